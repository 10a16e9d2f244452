/*
 * Root of a tree of IPdmTreeItem views over an array of BaseTreeNode, which has no parent and
 * reports fixed class, database and relation names. The child getters build wrappers on each call:
 * CMITreeLineNode entries become CMIR2AppTreeItem objects with this root as parent, and
 * DatasetTreeLineNode entries become DatasetTreeItem objects carrying the node's flags. The
 * direct-child getters return arrays aligned index by index with the node array. getAllChildren
 * instead flattens the whole tree into a gap-free array.
 */
package com.caltelix.cmi.r2.application.extensions.guidata.cmir2data;

import com.caltelix.cmi.extensions.nonguidata.DatasetTreeItem;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.r2.application.treetable.CMITreeLineNode;
import com.caltelix.cmi.r2.application.treetable.DatasetTreeLineNode;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CMIR2AppRootTreeItem implements IPdmTreeItem
{

    /**
     * Top-level nodes in display order; the index of each entry is the index of its wrapper in the
     * aligned child arrays.
     */
    private BaseTreeNode[] nodes;


    /**
     * The array is stored as passed, not copied, so later changes made by the caller show up in
     * wrappers built afterwards.
     */
    public CMIR2AppRootTreeItem(BaseTreeNode[] nodes)
    {
        this.nodes = nodes;
    }

    @Override
    public IPdmTreeItem[] getAllChildren()
    {
        // A list is used because the final size depends on how many descendants each line item
        // contributes.
        List<IPdmTreeItem> allChildren = new ArrayList<IPdmTreeItem>();
        for (int i = 0; i < this.nodes.length; i++)
        {
            CMITreeLineNode cmiTreeLineNode = null;
            BaseTreeNode node = this.nodes[i];
            // Nodes of any other type, including dataset nodes, are skipped here, so the result
            // never holds null slots.
            if (node instanceof CMITreeLineNode)
            {
                cmiTreeLineNode = (CMITreeLineNode) node;
                IPdmTreeItem cmiR2AppTreeItem = new CMIR2AppTreeItem(this, cmiTreeLineNode);
                allChildren.add(cmiR2AppTreeItem);
                // Each line item is followed at once by whatever its own getAllChildren returns,
                // giving depth-first order: for nodes [A, dataset, B] the result is A, A's
                // descendants, B, B's descendants.
                allChildren.addAll(Arrays.asList(cmiR2AppTreeItem.getAllChildren()));
            }
        }
        return allChildren.toArray(new IPdmTreeItem[0]);
    }
    
    @Override
    public IPdmTreeItem[] getAllDirectChildren()
    {
        if (this.nodes==null) return null;
        // The array is as long as the node array and keeps positions: for nodes [line, dataset,
        // line] it returns [item, null, item], so callers must skip null entries.
        IPdmTreeItem[] allDirectChildren = new IPdmTreeItem[this.nodes.length];
        for (int i = 0; i < this.nodes.length; i++)
        {
            CMITreeLineNode cmiTreeLineNode = null;
            BaseTreeNode node = this.nodes[i];
            if (node instanceof CMITreeLineNode)
            {
                cmiTreeLineNode = (CMITreeLineNode) node;
                IPdmTreeItem cmiR2AppTreeItem = new CMIR2AppTreeItem(this, cmiTreeLineNode);
                allDirectChildren[i] = cmiR2AppTreeItem;
            }
        }
        return allDirectChildren;
    }

    @Override
    public String getClassName()
    {
        return "TreeRootClassName";
    }

    @Override
    public String getDbName()
    {
        return "TcUP";
    }

    @Override
    public IPdmTreeItem[] getDesTabChildren()
    {
        return null;
    }

    @Override
    public IPdmTreeItem[] getCacheCgrChildren()
    {
        if (this.nodes==null) return null;
        // Built exactly like getAllDirectChildren, with the same null slots for non-line nodes.
        IPdmTreeItem[] cacheCgrChildren = new IPdmTreeItem[this.nodes.length];
        for (int i = 0; i < this.nodes.length; i++)
        {
            CMITreeLineNode cmiTreeLineNode = null;
            BaseTreeNode node = this.nodes[i];
            if (node instanceof CMITreeLineNode)
            {
                cmiTreeLineNode = (CMITreeLineNode) node;
                IPdmTreeItem cmiR2AppTreeItem = new CMIR2AppTreeItem(this, cmiTreeLineNode);
                cacheCgrChildren[i] = cmiR2AppTreeItem;
            }
        }
        return cacheCgrChildren;
    }

    @Override
    public String getDisplayName()
    {
        return "TreeRootDisplayName";
    }

    @Override
    public IPdmTreeItem[] getModelChildren()
    {
        if (this.nodes==null) return null;
        // The inverse of the line-item filter: for nodes [line, dataset, line] the result is
        // [null, datasetItem, null].
        IPdmTreeItem[] modelChildren = new IPdmTreeItem[this.nodes.length];
        for (int i = 0; i < this.nodes.length; i++)
        {
            DatasetTreeLineNode nodeWithDataset = null;
            BaseTreeNode node = this.nodes[i];
            if (node instanceof DatasetTreeLineNode)
            {
                nodeWithDataset = (DatasetTreeLineNode) node;
                // The add-temp and use-PDM-structure flags are read from the node and passed into
                // the dataset item.
                IPdmTreeItem datasetTreeItem = new DatasetTreeItem(this, nodeWithDataset,nodeWithDataset.isAddTemp(),nodeWithDataset.isUsePdmStructure());
                modelChildren[i] = datasetTreeItem;
            }
        }
        return modelChildren;

    }

    @Override
    public IPdmTreeItem[] getCacheCgrRelevantModelChildren()
    {
        return null;
    }

    @Override
    public String getObid()
    {
        return null;
    }

    @Override
    public IPdmTreeItem getParent()
    {
        return null;
    }

    @Override
    public String getRelClassName()
    {
        return "TreeRootRelClassName";
    }

    @Override
    public String getRelDbName()
    {
        return "TcUP";
    }

    @Override
    public String getRelObid()
    {
        return null;
    }

    public boolean isRootObject()
    {
        return true;
    }

    @Override
    public boolean isChecked()
    {
        return false;
    }
    
    @Override
    public boolean isAddTemp()
    {
        return false;
    }

    @Override
    public boolean isUsePdmStructure()
    {
        return false;
    }

}
