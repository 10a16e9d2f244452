/*
 * Tree item for a CMITreeLineNode below the root, supplying the factory and filter methods that
 * CMIAbstractTreeItem overrides. Child CMITreeLineNode objects are wrapped as further
 * CMIR2AppTreeItem instances, with or without an index, and DatasetTreeLineNode objects become
 * DatasetTreeItem instances built from their dataset. The flag getters read the wrapped node when
 * it is a BaseTreeNode. getBomLine resolves a BOM line through PackedLineResolver from the
 * inherited treeNode and nodeIndex.
 */
package com.caltelix.cmi.r2.application.extensions.guidata.cmir2data;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.extensions.guidata.CMIAbstractTreeItem;
import com.caltelix.cmi.extensions.nonguidata.DatasetTreeItem;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.r2.application.treetable.CMITreeLineNode;
import com.caltelix.cmi.r2.application.treetable.DatasetTreeLineNode;
import com.caltelix.cmi.r2.application.util.PackedLineResolver;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

public class CMIR2AppTreeItem extends CMIAbstractTreeItem implements IPdmTreeItem
{

	/**
	 * Unindexed variant, used for the root's children and by createSingleItem.
	 */
	public CMIR2AppTreeItem(IPdmTreeItem parent, CMITreeLineNode treeNode) {
		super(parent, treeNode);
	}

	/**
	 * Indexed variant. getBomLine passes nodeIndex to PackedLineResolver.
	 */
	public CMIR2AppTreeItem(IPdmTreeItem parent, CMITreeLineNode treeNode, int index) {
		super(parent, treeNode, index);
	}
	

    @Override
    protected void initialize() {
        // Sets the inherited logger, which getBomLine uses for its warning.
        logger = Logger.getLogger(getClass());
    }
	

	@Override
	protected IPdmTreeItem createSingleItem(TreeTableNode node) {
		// Only line nodes yield an item; null or any other node type gives null.
		if (node!=null && node instanceof CMITreeLineNode) {
			CMITreeLineNode lineNode = (CMITreeLineNode) node;
			return new CMIR2AppTreeItem(this, lineNode);
		}
		else return null;
	}

	@Override
	protected IPdmTreeItem createBomLineItem(TreeTableNode node,
			int index) {
		if (node!=null && node instanceof CMITreeLineNode) {
			CMITreeLineNode lineNode = (CMITreeLineNode) node;
			// The index is passed on so that the new item's getBomLine can pick a specific packed
			// line.
			return new CMIR2AppTreeItem(this, lineNode, index);
		}
		else return null;
	}

	@Override
	protected IPdmTreeItem createNodeItem(TreeTableNode node) {
		if (node!=null && node instanceof DatasetTreeLineNode) {
			DatasetTreeLineNode datasetTreeLineNode = (DatasetTreeLineNode) node;
			TCComponentDataset dataset = datasetTreeLineNode.getDataset();
			// Unlike the root's model children, this item is built from the dataset alone, without
			// the node's flags.
			return new DatasetTreeItem(this, dataset);
		}
		else return null;
	}

	@Override
	protected IPdmTreeItem createDatasetItem(TCComponentDataset dataset) {
		return new DatasetTreeItem(this, dataset);
	}

	@Override
	protected boolean isNodeRelevant(TreeTableNode node) {
		// Line nodes are the only relevant nodes; null fails the instanceof test and so is never
		// relevant.
		return (node!=null && node instanceof CMITreeLineNode);
	}

	@Override
	protected boolean isItemNode(TreeTableNode node) {
		// Only dataset nodes count as item nodes, matching what createNodeItem can wrap.
		return (node!=null && node instanceof DatasetTreeLineNode);
	}
	
	@Override
    public boolean isAddTemp()
    {
	    // A missing node or one that is not a BaseTreeNode reports false instead of throwing.
	    if (this.treeNode!=null && this.treeNode instanceof BaseTreeNode) {
	        return ((BaseTreeNode)this.treeNode).isAddTemp();
        }
	    else return false;
    }

    @Override
    public boolean isUsePdmStructure()
    {
        if (this.treeNode!=null && this.treeNode instanceof BaseTreeNode) {
            return ((BaseTreeNode)this.treeNode).isUsePdmStructure();
        }
        else return false;
    }
    
    public TCComponentBOMLine getBomLine() {
        try
        {
            // Non-line nodes have no BOM line, so null is returned.
            if (!(this.treeNode instanceof CMITreeLineNode)) return null;
            return PackedLineResolver.getPackedLine((CMITreeLineNode) this.treeNode, this.nodeIndex);
        }
        catch (TCException e)
        {
            // A TCException is logged as a warning rather than rethrown, so null here means either
            // no line node or a failed lookup.
            LogUtil.warn(logger, e.toString());
            return null;
        }
    }
}
