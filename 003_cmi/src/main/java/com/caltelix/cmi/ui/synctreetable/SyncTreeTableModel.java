package com.caltelix.cmi.ui.synctreetable;

import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAbstractObject;
import com.caltelix.cmi.ui.synctreetable.node.RootNode;
import com.caltelix.cmi.ui.synctreetable.node.SyncNode;

import java.util.Vector;

/**
 * Purpose: Customized Treemodel
 */
public class SyncTreeTableModel extends TreeTableModel {
	
	private static final long serialVersionUID = 1794206279285704523L;

	/**
	 * Constructor:
	 * 
	 * @param syncItems
	 */
	public SyncTreeTableModel(Vector<CMISyncAbstractObject> syncItems) {
		// The root is set on the model before expandFully, because expandFully asks the node for
		// its model to expand each level.
		super();
		// construct a "virtual" root node to be returned by getRoot();
		RootNode rootNode = new RootNode(syncItems);

		// bundle the root node into the model
		this.setRoot(rootNode);

		// expand the tree to the bottom automatically
		rootNode.expandFully();
	}

	// --- method ---------------------------------
	/**
	 * inserts a node directly below the root node
	 * 
	 * @param node
	 */
	public void addNode(SyncNode node) {
		// The root is always a RootNode, which is a SyncNode, so this cast holds.
		attachNode((SyncNode) this.getRoot(), node);
	}

	// --- method ---------------------------------
	/**
	 * attaches a node and its children to the given parent node
	 * 
	 * @param parent
	 * @param node
	 */
	public void attachNode(TreeTableNode parent, SyncNode node) {
		parent.add(node);

	}

	
	public Class<?> getColumnClass(int arg0) {
		return super.getColumnClass(arg0);
	}
	
	
	public int getColumnCount() {
		// There are zero columns until properties are registered; SyncTreeTable registers one per
		// column.
		return propertyNames == null ? 0 : propertyNames.length;
	}
	
	@Override
	public void expandNode(TreeTableNode node) {
		// Nodes that are not SyncNodes are left unexpanded. Each call attaches a fresh set of
		// children taken from getChildren.
		if (node instanceof SyncNode) {
			// we're filling the node with TreeTableNodes coming from
			// the SyncNode's children
			for (SyncNode child : ((SyncNode) node).getChildren()) {
				attachNode(node, (SyncNode) child);
			}
		}
	}

}
