// Stand-in for the Teamcenter rich client API: the tree table of a BOM window's lines, with a check box per line
// that checks it for the viewer (what a DMU transfer sends).
package com.teamcenter.rac.pse.common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.psebase.common.AbstractViewableTreeTable;
import com.teamcenter.rac.treetable.TreeTableNode;

public class BOMTreeTable extends AbstractViewableTreeTable {
	public BOMTreeTable(TCSession session) {
		super(session);
		setTreeCellRenderer(new TreeTableTreeCellRenderer(this) {
			private final JCheckBox box = new JCheckBox();
			private final JPanel cell = new JPanel(new BorderLayout());
			{
				box.setOpaque(false);
				cell.setOpaque(false);
				cell.add(box, BorderLayout.WEST);
				cell.add(this, BorderLayout.CENTER);
			}

			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
					boolean focus) {
				super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
				box.setSelected(value instanceof BOMLineNode node && node.getChecked());
				return cell;
			}
		});
		// a click on a line's check box checks or unchecks the line
		final int boxWidth = new JCheckBox().getPreferredSize().width;
		getTree().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				TreePath path = getTree().getPathForLocation(e.getX(), e.getY());
				if (path != null && path.getLastPathComponent() instanceof BOMLineNode node && e.getX() < getTree().getPathBounds(path).x + boxWidth) {
					node.toggleChecked();
					repaint();
				}
			}
		});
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
