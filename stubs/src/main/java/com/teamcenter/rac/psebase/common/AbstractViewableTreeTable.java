// Stand-in for the Teamcenter rich client API: a tree table of BOM lines that a viewer can show.
package com.teamcenter.rac.psebase.common;

import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.pse.common.BOMLineNode;
import com.teamcenter.rac.treetable.JTreeTable;

public abstract class AbstractViewableTreeTable extends JTreeTable {
	protected AbstractViewableTreeTable(TCSession session) {
		super(session);
	}

	public BOMLineNode getRootBOMLineNode() {
		Object root = getTreeTableModel() == null ? null : getTreeTableModel().getRoot();
		return root instanceof BOMLineNode ? (BOMLineNode) root : null;
	}
}
