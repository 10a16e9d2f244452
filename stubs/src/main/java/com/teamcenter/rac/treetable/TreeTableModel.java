// Stand-in for the Teamcenter rich client API: the model of a tree table, a tree of TreeTableNodes whose
// visible rows (those of the JTree showing it) are the table's rows. Column 0 is the tree column; the other
// columns show the node property named for their model index.
package com.teamcenter.rac.treetable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import com.teamcenter.rac.util.Utilities;

public class TreeTableModel extends AbstractTableModel implements TreeModel {
	protected String[] propertyNames;

	private TreeTableNode root;
	private final EventListenerList treeListeners = new EventListenerList();
	private final List<ExpansionCompleteListener> expansionListeners = new ArrayList<ExpansionCompleteListener>();
	/** the tree that shows this model's rows, set by JTreeTable */
	JTree tree;

	public TreeTableModel() {
		super();
	}

	// --- tree -------------------------------------------------------------------------------------

	@Override
	public TreeTableNode getRoot() {
		return root;
	}

	public void setRoot(TreeTableNode node) {
		root = node;
		if (node != null)
			node.treeTableModel = this;
		fireStructureChanged(node);
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((TreeNode) parent).getChildAt(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((TreeNode) parent).getChildCount();
	}

	@Override
	public boolean isLeaf(Object node) {
		return ((TreeNode) node).isLeaf();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return ((TreeNode) parent).getIndex((TreeNode) child);
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		treeListeners.add(TreeModelListener.class, l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		treeListeners.remove(TreeModelListener.class, l);
	}

	/** Loads the children of a node; the base model has nothing to load. */
	public void expandNode(TreeTableNode node) {
	}

	/** Takes back the expansion that showed the node: the node leaves its parent, with what lies below it. */
	public void deexpand(TreeTableNode node) {
		TreeTableNode parent = (TreeTableNode) node.getParent();
		if (parent != null) {
			parent.remove(node);
			fireStructureChanged(parent);
		}
	}

	public void addExpansionCompleteListener(ExpansionCompleteListener l) {
		expansionListeners.add(l);
	}

	/** The node's children have changed: the tree is told, then the listeners show it expanded. */
	public void fireExpansionComplete(final TreeTableNode node) {
		Utilities.onEventThread(new Runnable() {
			@Override
			public void run() {
				fireStructureChanged(node);
				for (ExpansionCompleteListener l : new ArrayList<ExpansionCompleteListener>(expansionListeners))
					l.expansionComplete(node);
			}
		});
	}

	/** The node (and maybe its children) changed; expanded rows below it stay expanded. */
	public void fireNodeUpdated(TreeTableNode node) {
		fireStructureChanged(node);
	}

	public void fireNodePropertyChange(TreeTableNode node, String property) {
		fireNodeUpdated(node);
	}

	public void fireTreeNodesInserted(Object source, TreeNode[] path, int[] indices, Object[] children) {
		fireTree(new TreeModelEvent(source, path, indices, children), 0);
	}

	public void fireTreeNodesRemoved(Object source, TreeNode[] path, int[] indices, Object[] children) {
		fireTree(new TreeModelEvent(source, path, indices, children), 1);
	}

	/** Tells the tree that the node's subtree changed; expanded and selected rows under it stay so. */
	private void fireStructureChanged(final TreeTableNode node) {
		if (node == null || node.getRoot() != root) {
			fireTree(new TreeModelEvent(this, new Object[] { root }), 2);
			return;
		}
		Utilities.onEventThread(new Runnable() {
			@Override
			public void run() {
				TreePath path = node.getTreePath();
				List<TreePath> expanded = new ArrayList<TreePath>();
				TreePath[] selected = tree == null ? null : tree.getSelectionPaths();
				if (tree != null && tree.isExpanded(path)) {
					expanded.add(path);
					for (Enumeration<TreePath> e = tree.getExpandedDescendants(path); e != null && e.hasMoreElements();)
						expanded.add(e.nextElement());
				}
				fireTree(new TreeModelEvent(TreeTableModel.this, path), 2);
				for (TreePath p : expanded)
					if (isValid(p))
						tree.expandPath(p);
				for (int i = 0; selected != null && i < selected.length; i++)
					if (isValid(selected[i]))
						tree.addSelectionPath(selected[i]);
			}
		});
	}

	private boolean isValid(TreePath p) {
		TreeTableNode n = (TreeTableNode) p.getLastPathComponent();
		return n.getRoot() == root && n.getTreePath().equals(p);
	}

	private void fireTree(final TreeModelEvent event, final int kind) {
		Utilities.onEventThread(new Runnable() {
			@Override
			public void run() {
				for (TreeModelListener l : treeListeners.getListeners(TreeModelListener.class)) {
					if (kind == 0)
						l.treeNodesInserted(event);
					else if (kind == 1)
						l.treeNodesRemoved(event);
					else
						l.treeStructureChanged(event);
				}
				// a hidden root always shows its children
				if (tree != null && root != null && !tree.isRootVisible())
					tree.expandPath(new TreePath(root));
				fireTableDataChanged();
			}
		});
	}

	// --- table ------------------------------------------------------------------------------------

	public String[] getProperties() {
		return propertyNames;
	}

	public String[] getPropertyNames() {
		return propertyNames;
	}

	public Object getPropertyForIndex(int index) {
		return propertyNames == null || index < 0 || index >= propertyNames.length ? null : propertyNames[index];
	}

	public void setPropertyForIndex(String property, int index) {
		if (propertyNames == null)
			propertyNames = new String[0];
		if (index >= propertyNames.length)
			propertyNames = Arrays.copyOf(propertyNames, index + 1);
		propertyNames[index] = property;
	}

	/** Whether the tree column shows state marks over the icons; this model shows none. */
	public boolean getShowsStateIcons() {
		return false;
	}

	@Override
	public int getColumnCount() {
		return propertyNames == null ? 0 : propertyNames.length;
	}

	@Override
	public String getColumnName(int column) {
		Object name = getPropertyForIndex(column);
		return name == null ? "" : name.toString();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == 0 ? TreeTableModel.class : Object.class;
	}

	@Override
	public int getRowCount() {
		return tree == null ? 0 : tree.getRowCount();
	}

	public TreeTableNode getNodeForRow(int row) {
		TreePath path = tree == null ? null : tree.getPathForRow(row);
		return path == null ? null : (TreeTableNode) path.getLastPathComponent();
	}

	@Override
	public Object getValueAt(int row, int column) {
		TreeTableNode node = getNodeForRow(row);
		if (node == null || column == 0)
			return node;
		Object property = getPropertyForIndex(column);
		return property == null ? null : node.getProperty(property.toString());
	}
}
