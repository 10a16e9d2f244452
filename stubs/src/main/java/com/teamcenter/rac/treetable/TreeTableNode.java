// Stand-in for the Teamcenter rich client API: a node of a tree table; its model is the one whose root it
// hangs under.
package com.teamcenter.rac.treetable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class TreeTableNode extends DefaultMutableTreeNode {
	protected Icon cachedIcon;

	/** set on the root node by TreeTableModel.setRoot */
	TreeTableModel treeTableModel;

	public TreeTableNode() {
		super();
	}

	public TreeTableModel getModel() {
		Object root = getRoot();
		return root instanceof TreeTableNode ? ((TreeTableNode) root).treeTableModel : null;
	}

	/** The text of a column; the tree column shows toString(). */
	public String getProperty(String name) {
		return toString();
	}

	public boolean getChecked() {
		return false;
	}

	/** Called by the tree before it shows the node expanded; a node whose children are not read yet may veto it. */
	public void willExpand() throws ExpandVetoException {
	}

	public TreePath getTreePath() {
		return new TreePath(getPath());
	}

	public Iterator<TreeTableNode> childIterator() {
		List<TreeTableNode> list = new ArrayList<TreeTableNode>();
		for (Enumeration<?> e = children(); e.hasMoreElements();) {
			Object child = e.nextElement();
			if (child instanceof TreeTableNode)
				list.add((TreeTableNode) child);
		}
		return list.iterator();
	}

	/** Loads the children through the model and shows the node expanded. */
	public void expandNode() {
		TreeTableModel model = getModel();
		if (model != null) {
			model.expandNode(this);
			model.fireExpansionComplete(this);
		}
	}

	public void expandFully() {
		expandNode();
		for (Iterator<TreeTableNode> it = childIterator(); it.hasNext();)
			it.next().expandFully();
	}

	public void collapseNode() {
		TreeTableModel model = getModel();
		if (model != null && model.tree != null)
			model.tree.collapsePath(getTreePath());
	}

	public boolean isNodeExpanded() {
		TreeTableModel model = getModel();
		return model != null && model.tree != null && model.tree.isExpanded(getTreePath());
	}
}
