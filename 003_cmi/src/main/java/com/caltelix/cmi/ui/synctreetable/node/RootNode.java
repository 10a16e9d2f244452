package com.caltelix.cmi.ui.synctreetable.node;

import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAbstractObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxFileObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncItemObject;
import com.caltelix.cmi.ui.synctreetable.SyncTreeTable;

import java.util.Vector;

import javax.swing.Icon;

/**
 * Purpose: generic node with hintless display properties
 */
public class RootNode extends SyncNode {
	
	private static final long serialVersionUID = 691530238352257252L;
	
	private Vector<CMISyncAbstractObject> syncItems;


	/**
	 * Constructor: 
	 *
	 */
	public RootNode(Vector<CMISyncAbstractObject> syncItems) {
		this.syncItems = syncItems;
	}
	
    // --- method ---------------------------------
    /**
     * returns a icon identifying the context's type
     *
     * @return Icon
     */
	public Icon getTypeIcon() {
		return registry.getImageIcon("RootNode.ICON");
	}

    /**
     * returns "ROOT" for the name column key, otherwise an empty string
     *
     * @param name
     * @return String
     */
	public String getProperty(String name) {
		String result;
		// Only the name column shows "ROOT"; SyncTreeTable hides the root row.
		if (SyncTreeTable.nameKey.equals(name))
			result = "ROOT";
		else
			result = "";
		return result;
	}

    /**
     * This class comprises a ordered vector of SyncTreeTableNodes, that is
     * all its elements are sorted upon addition. This sorts the displayed tree
     * and alleviates the need for sorting multiple rows.
     *
     */
	class ChildList extends Vector<SyncNode>{
		private static final long serialVersionUID = -7554019784429832326L;

        // --- method ---------------------------------
        /**
         * inserts a node before the first element with a greater positive
         * sort order, or appends it otherwise
         *
         * @param idx 
         * @param node
         */
		public void insertSorted(int idx, SyncNode node){
			// An idx of zero or less appends. Otherwise the node goes before the first element
			// with a positive sort order above idx, and equal orders keep their arrival order.
			// Example: orders [3, 5] plus 4 give [3, 4, 5].
			if (idx > 0) {
				for (int i=0; i<size(); i++) {
					SyncNode current = (SyncNode)get(i);
					if (current != null) {
						int size = current.getSortOrder();
						if (size > 0) {
							if (size > idx) {
								add(i, node);
								return;
							}
						}
					}
				}
			}
			add(node);
		}
	}
	
    /**
     * returns the children that will form the first level of nodes; sync
     * targets without an operation are skipped, the others are sorted by
     * their sort order
     *
     * @return Vector<SyncNode>
     */
	public Vector<SyncNode> getChildren(){
		ChildList v = new ChildList();
		// syncItems must not be null.
		for (CMISyncAbstractObject item : syncItems) {
			int sort;
			// Targets with operation NONE are not shown.
			if (item.getOperation() == CMIOperationType.NONE) {
				continue;
			}
			sort = item.getCatiaSyncLineNumber();
			// Targets that are neither an item nor a dataset node are dropped.
			if (item instanceof CMISyncItemObject) {
				v.insertSorted(sort, new ItemNode(null, (CMISyncItemObject)item));
			}
			else if (item instanceof CMISyncAuxFileObject) {
				v.insertSorted(sort, new ComponentNode(null, (CMISyncAuxFileObject)item));
			}
		}
		return v;
	}

	public int getSortOrder() {
		// Non-positive, so insertSorted never uses the root as an anchor.
		return -2;
	}
}
