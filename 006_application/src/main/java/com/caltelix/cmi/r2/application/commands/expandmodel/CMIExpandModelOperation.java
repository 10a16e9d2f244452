package com.caltelix.cmi.r2.application.commands.expandmodel;

import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.commands.genericcommands.GenericExpandOperation;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.r2.application.treetable.CMITreeLineNode;
import com.caltelix.cmi.r2.application.treetable.DatasetTreeLineNode;
import com.caltelix.cmi.util.LogUtil;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * This Operation expands any item in the tree found below a drawingmodel / canevamodel dataset.
 */
public class CMIExpandModelOperation extends GenericExpandOperation {

    protected BaseTreeNode[] expandNodes;
    protected TCSession session;
    protected String datasetType = null;
    private final Logger logger = Logger.getLogger(getClass());

    /**
     * Default constructor for this operation.
     * 
     * @param theSession the standard session
     * @param theNodes the tree-nodes to be expanded
     * @param theDatasetType the dataset type, which represents the model
     */
    public CMIExpandModelOperation(TCSession theSession, TreeTableNode[] theNodes, String theDatasetType) {
        session = theSession;
        datasetType = theDatasetType;

        // Entries that are no BaseTreeNode, including null entries, are dropped silently, so
        // expandNodes is never null. A null array throws a NullPointerException in the loop.
        Vector<BaseTreeNode> list = new Vector<>();
        for (TreeTableNode node : theNodes) {
            if (node instanceof BaseTreeNode) {
                list.add((BaseTreeNode) node);
            }
        }

        expandNodes = list.toArray(new BaseTreeNode[list.size()]);
        LogUtil.debug(logger, getClass().getName() + " initialized");
    }

    /**
     * This method starts the expand operation.
     */
    @Override
    public void executeOperation() throws Exception {
        LogUtil.debug(logger, "CMIExpandModelOperation started");

        // no nodes available?
        if (expandNodes == null) {
            return;
        }

        // Dataset nodes are not expanded. The others are handled in array order, and an exception
        // from one node stops the remaining ones.
        for (BaseTreeNode treeNode : expandNodes) {
            // skip dataset nodes
            if (!(treeNode instanceof DatasetTreeLineNode)) {
                // refresh and expand modelnode next
                if (treeNode instanceof BaseTreeNode) {
                    expandNode(treeNode);
                }
            }
        }
        LogUtil.debug(logger, "CMIExpandModelOperation finished");
    }

    /**
     * refresh the node and expand its model
     */
    protected void expandNode(BaseTreeNode expNode) throws Exception {

        // refresh this node and expand the model below
        if (expNode instanceof CMITreeLineNode) {
            ((CMITreeLineNode) expNode).refreshAndExpandModelSync(datasetType);
            // This runs after refreshAndExpandModelSync, and the change event is queued last, so
            // listeners see the refreshed properties.
            expNode.refreshProperties();
            fireNodeChanged(expNode);
        } else {
            // Other nodes only get their children refreshed. datasetType is not used for them, and
            // no change event is fired.
            expNode.refreshChildren();
        }
    }

    /*
     * notify the tree model about the refreshed node on the Swing thread
     */
    private void fireNodeChanged(final BaseTreeNode aNode) {
        if (aNode != null) {
            // Tree model events belong on the Swing event thread. invokeLater queues them, so they
            // may fire after executeOperation has returned.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    TreeTableModel treeModel = aNode.getModel();
                    if (treeModel != null) {
                        // This is checked when the runnable runs: a node with children reports a
                        // completed expansion, and a childless one only an update.
                        if (aNode.children().hasMoreElements()) {
                            treeModel.fireExpansionComplete(aNode);
                        } else {
                            treeModel.fireNodeUpdated(aNode);
                        }
                    }
                }
            });
        }
    }

}
