// Stand-in for the Teamcenter rich client API: the panel of a structure application (PSE, and in the
// stand-in also CME CC and MPP): one BOM panel, which is the active one.
package com.teamcenter.rac.pse;

import java.awt.BorderLayout;

import com.teamcenter.rac.aif.AbstractAIFUIApplicationPanel;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.pse.common.BOMPanel;
import com.teamcenter.rac.pse.common.BOMTreeTable;

public class AbstractPSEApplicationPanel extends AbstractAIFUIApplicationPanel {
	private final BOMPanel bomPanel;

	public AbstractPSEApplicationPanel(TCSession session) {
		super(new BorderLayout());
		bomPanel = new BOMPanel(session);
		add(bomPanel, BorderLayout.CENTER);
	}

	public BOMTreeTable getActiveBOMTreeTable() {
		return bomPanel.getTreeTable();
	}

	public BOMPanel[] getAllBOMPanels() {
		return new BOMPanel[] { bomPanel };
	}
}
