// Stand-in for the Teamcenter rich client API: a panel showing one BOM window in a BOM tree table.
package com.teamcenter.rac.pse.common;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCSession;

public class BOMPanel extends JPanel {
	private final BOMTreeTable table;

	public BOMPanel(TCSession session) {
		super(new BorderLayout());
		table = new BOMTreeTable(session);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public BOMTreeTable getTreeTable() {
		return table;
	}

	/** Shows the structure below the top line, its first level expanded. */
	public void open(TCComponentBOMLine topLine) {
		BOMTreeTableModel model = new BOMTreeTableModel(topLine);
		table.setModel(model);
		table.expandNode(model.getRoot());
	}
}
