// Stand-in for the Teamcenter rich client API: a table whose first column is a tree. The rows are the
// visible rows of the JTree over the TreeTableModel; table and tree keep one selection.
package com.teamcenter.rac.treetable;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.teamcenter.rac.kernel.TCSession;

public class JTreeTable extends JTable {
	private final TCSession session;
	private TreeRenderer tree;
	private boolean syncing;

	public JTreeTable(TCSession session) {
		super();
		this.session = session;
		tree = new TreeRenderer();
		tree.setRowHeight(getRowHeight());
		tree.setCellRenderer(new TreeTableTreeCellRenderer(this));
		setDefaultRenderer(TreeTableModel.class, tree);
		setShowGrid(false);
		if (getModel() instanceof TreeTableModel)
			attach((TreeTableModel) getModel());
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			@Override
			public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
				TreeTableNode node = (TreeTableNode) e.getPath().getLastPathComponent();
				node.willExpand();
				if (node.getChildCount() == 0 && getTreeTableModel() != null)
					getTreeTableModel().expandNode(node);
			}

			@Override
			public void treeWillCollapse(TreeExpansionEvent e) {
			}
		});
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent e) {
				rowsChanged();
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent e) {
				rowsChanged();
			}
		});
		tree.addTreeSelectionListener(e -> {
			if (!syncing) {
				syncing = true;
				selectRowsFromTree();
				syncing = false;
			}
		});
		getSelectionModel().addListSelectionListener(e -> {
			if (!syncing) {
				syncing = true;
				tree.setSelectionRows(getSelectedRows());
				syncing = false;
			}
		});
		// clicks in the tree column go to the tree too: its handles expand and collapse (the table selects)
		MouseAdapter forward = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				toTree(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				toTree(e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				toTree(e);
			}
		};
		addMouseListener(forward);
	}

	private void toTree(MouseEvent e) {
		int column = columnAtPoint(e.getPoint());
		if (column < 0 || convertColumnIndexToModel(column) != 0)
			return;
		Rectangle cell = getCellRect(0, column, true);
		tree.setBounds(cell.x, 0, cell.width, getHeight());
		boolean was = syncing;
		syncing = true;
		tree.dispatchEvent(new MouseEvent(tree, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX() - cell.x,
				e.getY(), e.getClickCount(), e.isPopupTrigger(), e.getButton()));
		tree.setSelectionRows(getSelectedRows());
		syncing = was;
	}

	/** Before the context menu shows, a right-click selects the line under it unless it is selected already. */
	@Override
	public Point getPopupLocation(MouseEvent e) {
		int row = e == null ? -1 : rowAtPoint(e.getPoint());
		if (row >= 0 && !isRowSelected(row))
			setRowSelectionInterval(row, row);
		return super.getPopupLocation(e);
	}

	private void rowsChanged() {
		if (getTreeTableModel() != null)
			getTreeTableModel().fireTableDataChanged();
	}

	/** The tree shows the model with its root expanded, so the root's children are read first. */
	private void attach(TreeTableModel model) {
		if (model.getRoot() != null && model.getRoot().getChildCount() == 0)
			model.expandNode(model.getRoot());
		tree.setModel(model);
		model.tree = tree;
	}

	private void selectRowsFromTree() {
		clearSelection();
		int[] rows = tree.getSelectionRows();
		for (int i = 0; rows != null && i < rows.length; i++)
			if (rows[i] < getRowCount())
				addRowSelectionInterval(rows[i], rows[i]);
	}

	@Override
	public void setModel(TableModel model) {
		super.setModel(model);
		if (tree != null && model instanceof TreeTableModel)
			attach((TreeTableModel) model);
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		boolean was = syncing;
		syncing = true;
		super.tableChanged(e);
		if (tree != null)
			selectRowsFromTree();
		syncing = was;
	}

	@Override
	public void setRowHeight(int height) {
		super.setRowHeight(height);
		if (tree != null)
			tree.setRowHeight(height);
	}

	public TCSession getSession() {
		return session;
	}

	public JTree getTree() {
		return tree;
	}

	public TreeTableModel getTreeTableModel() {
		return getModel() instanceof TreeTableModel ? (TreeTableModel) getModel() : null;
	}

	public void setTreeCellRenderer(TreeCellRenderer renderer) {
		tree.setCellRenderer(renderer);
	}

	public void setRootVisible(boolean visible) {
		tree.setRootVisible(visible);
		if (!visible && getTreeTableModel() != null && getTreeTableModel().getRoot() != null)
			tree.expandPath(getTreeTableModel().getRoot().getTreePath());
	}

	public void addTreeSelectionListener(TreeSelectionListener l) {
		tree.addTreeSelectionListener(l);
	}

	public TreePath getPathForRow(int row) {
		return tree.getPathForRow(row);
	}

	public TreeTableNode getNodeForRow(int row) {
		TreePath path = tree.getPathForRow(row);
		return path == null ? null : (TreeTableNode) path.getLastPathComponent();
	}

	/** The selected nodes in row order; empty when nothing is selected. */
	public TreeTableNode[] getSelectedNodes() {
		List<TreeTableNode> nodes = new ArrayList<TreeTableNode>();
		for (int row : getSelectedRows()) {
			TreeTableNode node = getNodeForRow(row);
			if (node != null)
				nodes.add(node);
		}
		return nodes.toArray(new TreeTableNode[nodes.size()]);
	}

	/** Selects the nodes of the paths, expanding their parents so that they are rows. */
	public void setSelectionPaths(TreePath[] paths) {
		for (TreePath p : paths)
			if (p != null)
				tree.makeVisible(p);
		tree.setSelectionPaths(paths);
	}

	public void addSelectionPath(TreePath path) {
		tree.makeVisible(path);
		tree.addSelectionPath(path);
	}

	/** Shows the node expanded. */
	public void expandNode(TreeTableNode node) {
		tree.expandPath(node.getTreePath());
	}

	/** Collapses the selected nodes (the whole tree when none is selected) and everything below them. */
	public void collapseBelow() {
		TreeTableNode[] nodes = getSelectedNodes();
		TreeTableModel model = getTreeTableModel();
		if (nodes.length == 0 && model != null && model.getRoot() != null)
			nodes = new TreeTableNode[] { model.getRoot() };
		for (TreeTableNode node : nodes) {
			TreePath path = node.getTreePath();
			List<TreePath> expanded = new ArrayList<TreePath>();
			Enumeration<TreePath> e = tree.getExpandedDescendants(path);
			if (e != null)
				expanded.addAll(Collections.list(e));
			expanded.sort(Comparator.comparingInt(TreePath::getPathCount).reversed());
			for (TreePath p : expanded)
				if (p.getPathCount() > 1 || tree.isRootVisible())
					tree.collapsePath(p);
		}
	}

	/** All nodes of the model that are of the given class, depth first. */
	public TreeTableNode[] getAllNodes(Class<?> type) {
		List<TreeTableNode> nodes = new ArrayList<TreeTableNode>();
		TreeTableModel model = getTreeTableModel();
		if (model != null && model.getRoot() != null) {
			for (Enumeration<?> e = model.getRoot().preorderEnumeration(); e.hasMoreElements();) {
				Object node = e.nextElement();
				if (type.isInstance(node))
					nodes.add((TreeTableNode) node);
			}
		}
		return nodes.toArray(new TreeTableNode[nodes.size()]);
	}

	public int getAverageCharWidth() {
		FontMetrics fm = getFontMetrics(getFont());
		String sample = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		return Math.max(1, fm.stringWidth(sample) / sample.length());
	}

	/** The property of each column, in view order. */
	public String[] getColumnProperties() {
		String[] props = new String[getColumnModel().getColumnCount()];
		for (int i = 0; i < props.length; i++) {
			Object p = getTreeTableModel().getPropertyForIndex(getColumnModel().getColumn(i).getModelIndex());
			props[i] = p == null ? null : p.toString();
		}
		return props;
	}

	/** The width of each column in characters, in view order. */
	public int[] getColumnWidths() {
		int[] widths = new int[getColumnModel().getColumnCount()];
		int charWidth = getAverageCharWidth();
		for (int i = 0; i < widths.length; i++) {
			TableColumn column = getColumnModel().getColumn(i);
			widths[i] = column.getWidth() / charWidth;
		}
		return widths;
	}

	/** The renderer of the tree column: the tree itself, painted at the row asked for. */
	private class TreeRenderer extends JTree implements TableCellRenderer {
		private int visibleRow;

		TreeRenderer() {
			super((TreeModel) null);
			setShowsRootHandles(true);
		}

		@Override
		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		@Override
		public void paint(Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
				int row, int column) {
			setBackground(selected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/** The renderer of a node in the tree column: its text and the node's icon. */
	public static class TreeTableTreeCellRenderer extends DefaultTreeCellRenderer {
		protected final JTreeTable treeTable;

		public TreeTableTreeCellRenderer(JTreeTable treeTable) {
			this.treeTable = treeTable;
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean focus) {
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
			if (value instanceof TreeTableNode && ((TreeTableNode) value).cachedIcon != null)
				setIcon(((TreeTableNode) value).cachedIcon);
			return this;
		}
	}
}
