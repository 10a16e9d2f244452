package com.caltelix.cmi.extensions.guidata.psedata;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.pse.common.BOMLineNode;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.extensions.guidata.CMIAbstractTreeItem;
import com.caltelix.cmi.extensions.nonguidata.DatasetTreeItem;
import com.caltelix.cmi.r2.implementation.NodePathSet;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItemExt;
import com.caltelix.cmi.util.BomLineUtil;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

/**
 * Implementation of {@link IPdmTreeItem} for PSE items.
 */
public class CMIPseTreeItem extends CMIAbstractTreeItem implements IPdmTreeItemExt {

	/**
	 * Create new PSE tree item, for node with all direct children.
	 * 
	 * @param treeNode
	 *            node to be represented by tree item
	 */
	public CMIPseTreeItem(IPdmTreeItem parent, TreeTableNode treeNode) {
		// Top-level constructor; it takes no node index.
		super(parent, treeNode);
	}

	/**
	 * Create new PSE tree item, for non top level node.
	 * 
	 * @param treeNode
	 *            node to be represented by tree item
	 * @param nodeIndex
	 *            index of corresponding node within parent node
	 */
	public CMIPseTreeItem(IPdmTreeItem parent, TreeTableNode treeNode, int nodeIndex) {
		super(parent, treeNode, nodeIndex);
	}

	@Override
	protected void initialize() {
		// The logger is created for the runtime class of this item.
		logger = Logger.getLogger(this.getClass());
	}

	@Override
	protected IPdmTreeItem createSingleItem(TreeTableNode treeNode) {
		IPdmTreeItem newItem = null;
		if (treeNode != null) {
			// A null node gives no item rather than an item without a node.
			newItem = new CMIPseTreeItem(this, treeNode);
		}
		return newItem;
	}

	@Override
	protected IPdmTreeItem createBomLineItem(TreeTableNode treeNode, int nodeIndex) {
		IPdmTreeItem newItem = null;
		if (treeNode != null) {
			newItem = new CMIPseTreeItem(this, treeNode, nodeIndex);
		}
		return newItem;
	}

	@Override
	protected IPdmTreeItem createNodeItem(TreeTableNode treeNode) {
		// there is not yet any implemented tree item of this special type
		return null;
	}

	@Override
	protected IPdmTreeItem createDatasetItem(TCComponentDataset dataset) {
		return new DatasetTreeItem(this, dataset);
	}

	@Override
	protected boolean isNodeRelevant(TreeTableNode treeNode) {
		// Only BOM line nodes count; every other node type is left out.
		return treeNode != null && treeNode instanceof BOMLineNode;
	}

	@Override
	protected boolean isItemNode(TreeTableNode node) {
		// No node is treated as an item node here.
		return false;
	}

	@Override
	public TCComponentBOMLine getBomLine() {
		if (treeNode != null && treeNode instanceof BOMLineNode) {
			try {
				// Returns the packed line at nodeIndex; a TCException is logged and gives null, as
				// does a node that is not a BOM line node.
				return BomLineUtil.getPackedLine((BOMLineNode) treeNode, nodeIndex);
			} catch (TCException tc) {
				LogUtil.warn(logger, tc.getMessage());
			}
		}
		return null;
	}

	@Override
	public boolean isSelected(NodePathSet selection) {
		if (treeNode != null) {
			// The match is on the node's full path, so the same object under another parent path
			// is not selected. The selection must not be null.
			return selection.containsPath(treeNode.getPath());
		}
		return false;
	}
}
