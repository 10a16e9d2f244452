/*
 * Makes the tree nodes that show a given set of BOM lines visible in a tree table by expanding
 * their ancestors. executeOperation only posts the work to the Swing event thread. There, the
 * Runnable looks up every node for each BOM line in the CMITreeTableModel and calls
 * JTree.makeVisible on its path. Because the work is posted, the ready status is set before the
 * tree changes. The search result select operation queues this operation after it has checked the
 * same lines.
 */
package com.caltelix.cmi.r2.application.commands.searchresult;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.r2.application.treetable.CMITreeTableModel;
import com.caltelix.cmi.r2.application.treetable.TreeTableView;
import com.caltelix.cmi.util.LogUtil;

import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class CMISearchResultExpandOperation extends AbstractAIFOperation {
    private final Logger logger = Logger.getLogger(this.getClass());
    private final Registry registry = Registry.getRegistry(this.getClass());

    /**
     * Both fields are read only inside the posted Runnable; a null in either makes the Runnable do
     * nothing.
     */
    private TCComponentBOMLine[] lines = null;
    private TreeTableView treeTable = null;

    public CMISearchResultExpandOperation(final TCComponentBOMLine[] lines, final TreeTableView treeTable) {
        this.lines = lines;
        this.treeTable = treeTable;
    }

    @Override
    public void executeOperation() throws Exception {
        LogUtil.debug(logger, "CMISearchResultSelectOperation started");
        // Get Session
        final TCSession session = (TCSession) this.getSession();
        if (session != null) {
            // set status text
            final String statusMessage = registry.getString("CMISearchResultExpandOperation.STATUS");
            if (statusMessage != null) {
                session.setStatus(statusMessage);
            }

            // execute
            try {
                // The try covers only the posting of the Runnable; an exception raised while it
                // runs happens later on the event thread and is not caught here.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        /*
                         * make the tree nodes of the found BOMLines visible
                         */
                        if (treeTable != null && lines != null) {
                            final JTree tree = treeTable.getTree();
                            final TreeTableModel model = treeTable.getTreeTableModel();
                            logger.info("BOMLines to select: [" + lines.length + "]");
                            // With any other model type no node is expanded, though the line count
                            // is still logged and the selection count may be too.
                            if (model instanceof CMITreeTableModel) {
                                for (final TCComponentBOMLine line : lines) {
                                    // A BOM line can map to more than one node, and each returned
                                    // node is handled; an empty list expands nothing for that
                                    // line.
                                    final List<BaseTreeNode> nodes = ((CMITreeTableModel) model)
                                            .getNodesForComponent(line);
                                    for (final BaseTreeNode node : nodes) {
                                        final TreePath path = node.getTreePath();
                                        // Nodes that return no tree path are skipped rather than
                                        // passed to makeVisible.
                                        if (path != null) {
                                            tree.makeVisible(path);
                                        }
                                    }
                                }
                            }

                            // The guard avoids asking the table for its selected nodes when info
                            // logging is off.
                            if (logger.isInfoEnabled()) {
                                final TreeTableNode[] selection = treeTable.getSelectedNodes();
                                logger.info("selected BOMLines: [" + selection.length + "]");
                            }
                        }
                    }
                });
            } catch (final Exception e) {
                LogUtil.warn(logger, e.getMessage());
            }

            // set status ready
            session.setReadyStatus();
        } else {
            LogUtil.warn(logger, "CMISearchResultSelectOperation failed: no session");
        }
        LogUtil.debug(logger, "CMISearchResultSelectOperation finished");
    }
}
