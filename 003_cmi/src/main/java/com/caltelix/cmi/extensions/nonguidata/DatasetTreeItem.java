/*
 * Adapts the guidata DatasetTreeItem for non-GUI use: nodes are built from a dataset or from a
 * tree-table node, addTemp and usePdmStructure default to false, and createChildItem builds the
 * same subclass, so a whole subtree stays of this type. A node built straight from a dataset is
 * always checked, while one built from a tree-table node takes its checked state from that node.
 */
package com.caltelix.cmi.extensions.nonguidata;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import org.apache.log4j.Logger;

public class DatasetTreeItem extends
		com.caltelix.cmi.extensions.guidata.DatasetTreeItem {

	@Override
	protected void initialize() {
		// Points the inherited logger at this runtime class.
		logger = Logger.getLogger(getClass());
	}

	@Override
	protected IPdmTreeItem createChildItem(TCComponentDataset dataset) {
		return new DatasetTreeItem(this, dataset);
	}

	public DatasetTreeItem(IPdmTreeItem parent, TCComponentDataset dataset) {
		super(parent);
		this.dataset = dataset;
		this.checked = true;
		this.addTemp = false;
		this.usePdmStructure = false;
	}
	
	public DatasetTreeItem(IPdmTreeItem parent, TreeTableNode node) {
		super(parent);
		// The node's user object must be a TCComponentDataset, or the cast throws
		// ClassCastException.
		this.dataset = (TCComponentDataset) node.getUserObject();
		this.checked = node.getChecked();
		this.addTemp = false;
		this.usePdmStructure = false;
	}
	
	public DatasetTreeItem(IPdmTreeItem parent, TreeTableNode node, boolean addTemp, boolean usePdmStructure) {
		super(parent);
		this.dataset = (TCComponentDataset) node.getUserObject();
		this.checked = node.getChecked();
		this.addTemp = addTemp;
		this.usePdmStructure = usePdmStructure;
	}
	
}
