/*
 * Loads the direct BOM children of a CMITreeLineNode and attaches them as child nodes.
 * executeOperation reads the component captured in the constructor and passes the accepted BOM
 * lines to createChildNodes, which builds the new nodes. It stores those nodes as the operation
 * result, marks the parent loaded and queues a model notification on the Swing event thread. The
 * constructor needs a non-null node, since it reads the node's component at once.
 */
package com.caltelix.cmi.r2.application.treetable.expand;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.treetable.TreeTableModel;
import com.caltelix.cmi.commands.genericcommands.GenericExpandOperation;
import com.caltelix.cmi.r2.application.treetable.CMITreeLineNode;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class CMITreeTableExpandOperation extends GenericExpandOperation
{
    protected CMITreeLineNode treeNode;
    protected TCComponent component;
    private Logger logger = Logger.getLogger(this.getClass());

    public CMITreeTableExpandOperation(CMITreeLineNode treeNode)
    {
        super();
        this.treeNode = treeNode;
        // Captured once, so a later change to the node's component is not seen by this operation.
        this.component = treeNode.getComponent();
    }

    public void executeOperation() throws Exception
    {
        LogUtil.debug(logger, "Start CMITreeTableExpandOperation");
        // With no component, nothing is stored, the node stays unloaded and no event fires.
        if (this.component != null)
        {
            TCComponentBOMLine[] children = CMIUtil.getDirectChildren(this.component);
            if (children != null)
            {
                this.storeOperationResult(this.createChildNodes(children));
            }
            // The node is marked loaded even when getDirectChildren returned null, so an empty
            // result still counts as loaded.
            treeNode.setLoaded(true);
            this.notifyModelLater();
        }
    }

    private void notifyModelLater()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                TreeTableModel model = treeNode.getModel();
                // Looks at every child of the node, including any that were there before this
                // expansion, to choose between the expansion-complete and node-updated events.
                if (treeNode.children().hasMoreElements())
                {
                    model.fireExpansionComplete(treeNode);
                }
                else
                {
                    model.fireNodeUpdated(treeNode);
                }
            }
        });
    }

    /**
     * Skips components that are not BOM lines and lines that DatasetUtil.isCmiLine rejects.
     * Kept nodes are added to treeNode, and the array returns the same nodes in the same order.
     */
    private CMITreeLineNode[] createChildNodes(TCComponent[] components)
    {
        Vector<CMITreeLineNode> vector = new Vector<CMITreeLineNode>();
        for (int i = 0; i < components.length; ++i)
        {
            if (components[i] instanceof TCComponentBOMLine)
            {
                TCComponentBOMLine node = (TCComponentBOMLine) components[i];
                if (DatasetUtil.isCmiLine(node))
                {
                    // Each child shares the parent's check selection model.
                    CMITreeLineNode sonNode = new CMITreeLineNode(node, treeNode.getCheckSelectionModel(), false);
                    if (sonNode != null)
                    {
                        treeNode.add(sonNode);
                        vector.add(sonNode);
                    }

                }
            }
        }
        return vector.toArray(new CMITreeLineNode[vector.size()]);
    }
}
