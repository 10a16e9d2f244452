// Stand-in for the Teamcenter rich client API: the tree table of a BOM window's lines.
package com.teamcenter.rac.pse.common;

import java.util.ArrayList;
import java.util.List;

import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.psebase.common.AbstractViewableTreeTable;
import com.teamcenter.rac.treetable.TreeTableNode;

public class BOMTreeTable extends AbstractViewableTreeTable {
	public BOMTreeTable(TCSession session) {
		super(session);
	}

	public TCComponentBOMWindow getBOMWindow() {
		BOMLineNode root = getRootBOMLineNode();
		try {
			return root == null ? null : root.getBOMLine().window();
		} catch (TCException e) {
			return null;
		}
	}

	public Object getRoot() {
		return getTreeTableModel() == null ? null : getTreeTableModel().getRoot();
	}

	public BOMLineNode[] getSelectedBOMLineNodes() {
		List<BOMLineNode> list = new ArrayList<BOMLineNode>();
		for (TreeTableNode node : getSelectedNodes())
			if (node instanceof BOMLineNode)
				list.add((BOMLineNode) node);
		return list.toArray(new BOMLineNode[list.size()]);
	}

	/** The stand-in has no 3D viewer. */
	public Object getViewer() {
		return null;
	}
}
