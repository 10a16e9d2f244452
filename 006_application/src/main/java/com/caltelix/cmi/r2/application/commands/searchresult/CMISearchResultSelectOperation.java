/*
 * Ticks the check boxes of the tree nodes that show a given set of BOM lines, then queues a
 * CMISearchResultExpandOperation for the same lines and table. As in the expand operation,
 * executeOperation only posts a Runnable to the Swing event thread and sets the ready status at
 * once. The Runnable checks the path of every node that the CMITreeTableModel returns for each
 * line. Only after that does it queue the expand step, so the paths are checked before any of them
 * is expanded.
 */
package com.caltelix.cmi.r2.application.commands.searchresult;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.r2.application.treetable.CMITreeTableModel;
import com.caltelix.cmi.r2.application.treetable.CheckableSelectionModel;
import com.caltelix.cmi.r2.application.treetable.TreeTableView;
import com.caltelix.cmi.util.LogUtil;

import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class CMISearchResultSelectOperation extends AbstractAIFOperation {
    private final Logger logger = Logger.getLogger(this.getClass());
    private final Registry registry = Registry.getRegistry(this.getClass());

    private TCComponentBOMLine[] lines = null;
    private TreeTableView treeTable = null;

    public CMISearchResultSelectOperation(final TCComponentBOMLine[] lines, final TreeTableView treeTable) {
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
            final String statusMessage = registry.getString("CMISearchResultSelectOperation.STATUS");
            if (statusMessage != null) {
                session.setStatus(statusMessage);
            }

            // execute
            try {
                // The try covers only the posting, so exceptions thrown inside the Runnable are
                // not caught here.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        /*
                         * check the tree paths of the found BOMLines, then queue their expansion
                         */
                        if (treeTable != null && lines != null) {
                            // Selection here is the table's check box model, not the row selection
                            // that the expand operation logs.
                            final CheckableSelectionModel selection = treeTable.getCheckSelectionModel();
                            final TreeTableModel model = treeTable.getTreeTableModel();
                            logger.info("BOMLines to select: [" + lines.length + "]");
                            // Only a CMITreeTableModel can map BOM lines to nodes; with another
                            // model nothing is checked, but the expand step is still queued below.
                            if (model instanceof CMITreeTableModel) {
                                for (final TCComponentBOMLine line : lines) {
                                    final List<BaseTreeNode> nodes = ((CMITreeTableModel) model)
                                            .getNodesForComponent(line);
                                    for (final BaseTreeNode node : nodes) {
                                        // Each node found for a line is checked, so a line shown
                                        // by three nodes ticks three paths.
                                        selection.checkPath(node.getTreePath());
                                    }
                                }
                            }

                            // This is the operation's own session, looked up again on the event
                            // thread; it is a new local, separate from the one in
                            // executeOperation.
                            final TCSession session = (TCSession) getSession();
                            if (session != null) {
                                final CMISearchResultExpandOperation operation = new CMISearchResultExpandOperation(
                                        lines, treeTable);
                                // The expand step runs as its own queued operation with the same
                                // lines and table, not inside this Runnable.
                                session.queueOperationLater(operation);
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
