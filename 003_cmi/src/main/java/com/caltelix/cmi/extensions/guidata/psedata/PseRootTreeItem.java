package com.caltelix.cmi.extensions.guidata.psedata;

import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class represents the visual root items of the PSE (Product Structure Editor) of Teamcenter.
 * 
 *
 */
public class PseRootTreeItem implements IPdmTreeItem {

	/** array of tree nodes, which should be handled */
	private TreeTableNode[] nodes;

	/**
	 * Created tree item for PSE root node hierarchy.
	 * 
	 * @param nodes				nodes to be added
	 */
	public PseRootTreeItem(TreeTableNode[] nodes) {
		// The array is kept as given, not copied.
		this.nodes = nodes;
	}
	
	/**
	 * Create tree item hierarchy for single node.
	 * 
	 * @param node	node to be added to tree item
	 */
	public PseRootTreeItem(TreeTableNode node) {
		nodes = new TreeTableNode[] { node };
	}
	
	@Override
	public IPdmTreeItem[] getAllChildren() {
		List<IPdmTreeItem> allChildren = new ArrayList<IPdmTreeItem>();

		// The result lists each node followed by all its descendants. Two nodes A and B, where A
		// has child a1, give [A, a1, B].
		for (int i = 0; i < nodes.length; i++) {
			// The instanceof test is false for null, so null entries in the array are skipped.
			if (nodes[i] instanceof TreeTableNode) {
				TreeTableNode treeNode = (TreeTableNode) nodes[i];
				IPdmTreeItem newItem = new CMIPseTreeItem(this, treeNode);
				allChildren.add(newItem);
				// include sub items
				allChildren.addAll(Arrays.asList(newItem.getAllChildren()));
			}
		}
		return allChildren.toArray(new IPdmTreeItem[0]);
	}

	@Override
	public IPdmTreeItem[] getAllDirectChildren() {
		// A null node array gives null, not an empty array.
		if (nodes == null) {
			return null;
		}

		// The result has the same length as the node array, so index i matches node i; null nodes
		// leave a null entry.
		IPdmTreeItem[] allChildren = new IPdmTreeItem[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] instanceof TreeTableNode) {
				TreeTableNode treeNode = (TreeTableNode) nodes[i];
				allChildren[i] = new CMIPseTreeItem(this, treeNode);
			}
		}
		return allChildren;
	}

	@Override
	public String getClassName() {
		return "TreeRootClassName";
	}

	@Override
	public String getDbName() {
		return "TcUP";
	}

	@Override
	public IPdmTreeItem[] getDesTabChildren() {
		return null;
	}

	@Override
	public IPdmTreeItem[] getCacheCgrChildren() {
		return null;
	}

	@Override
	public String getDisplayName() {
		return "TreeRootDisplayName";
	}

	@Override
	public IPdmTreeItem[] getModelChildren() {
		return null;
	}

	@Override
	public IPdmTreeItem[] getCacheCgrRelevantModelChildren() {
		return null;
	}

	@Override
	public String getObid() {
		return null;
	}

	@Override
	public IPdmTreeItem getParent() {
		return null;
	}

	@Override
	public String getRelClassName() {
		return "TreeRootRelClassName";
	}

	@Override
	public String getRelDbName() {
		return "TcUP";
	}

	@Override
	public String getRelObid() {
		return null;
	}

	@Override
	public boolean isAddTemp() {
		return false;
	}

	@Override
	public boolean isUsePdmStructure() {
		return false;
	}

	@Override
	public boolean isChecked() {
		return false;
	}

	@Override
	public boolean isRootObject() {
		return true;
	}

}
