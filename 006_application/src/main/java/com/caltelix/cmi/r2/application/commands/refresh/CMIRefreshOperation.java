/*
 * Reloads the selected tree nodes from Teamcenter and then tells the tree table to repaint them.
 * For each BaseTreeNode, the node's properties and children are reloaded and the BOM window of a
 * BOM line component is refreshed. A node-updated event is then posted with invokeLater, so the
 * model is notified on the Swing event thread. Nodes of other types are skipped, and the session
 * status text is set before the loop and reset to ready after it.
 */
package com.caltelix.cmi.r2.application.commands.refresh;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.r2.application.treetable.CMITreeTableModel;
import com.caltelix.cmi.util.LogUtil;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * <h1>CMIRefreshOperation</h1>
 */
public class CMIRefreshOperation extends AbstractAIFOperation {
    private final Logger logger = Logger.getLogger(this.getClass());
    private final Registry registry = Registry.getRegistry(this.getClass());

    protected TreeTableNode[] nodes;
    protected TCSession session;

    /**
     * @param session
     *            Teamcenter session
     * @param nodes
     *            tree nodes to refresh
     */
    public CMIRefreshOperation(final TCSession session, final TreeTableNode[] nodes) {
        this.nodes = nodes;
        this.session = session;
        LogUtil.debug(logger, this.getClass().getName() + " initialized");
    }

    /**
     * @see com.teamcenter.rac.aif.AbstractAIFOperation#executeOperation()
     */
    @Override
    public void executeOperation() throws Exception {
        LogUtil.debug(this.logger, "CMIRefreshOperation started");
        // A null selection ends the run at once, without the finished log line and without
        // touching the status text.
        if (nodes == null) {
            return;
        }

        if (this.session != null) {
            // set status text
            final String statusMessage = registry.getString("CMIRefresh.STATUS");
            if (statusMessage != null) {
                this.session.setStatus(statusMessage);
            }

            for (final TreeTableNode node : nodes) {
                if (node instanceof BaseTreeNode) {
                    final BaseTreeNode lineNode = (BaseTreeNode) node;
                    lineNode.refreshProperties();
                    lineNode.refreshChildren();
                    final TCComponent component = lineNode.getComponent();
                    // Only BOM line components have a window, and the whole window is refreshed
                    // once per selected node, so two selected lines from the same window refresh
                    // it twice.
                    if (component instanceof TCComponentBOMLine) {
                        final TCComponentBOMWindow window = ((TCComponentBOMLine) component).window();
                        if (window != null) {
                            window.refresh();
                        }
                    }
                    final CMITreeTableModel model = lineNode.getModel();
                    if (model != null) {
                        // The update event runs later on the Swing event thread, possibly after
                        // setReadyStatus; lineNode and model are final so that the anonymous
                        // Runnable can capture them.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                ((TreeTableModel) model).fireNodeUpdated(lineNode);
                            }
                        });
                    }
                }
            }

            this.session.setReadyStatus();
        } else {
            LogUtil.warn(this.logger, "CMIRefreshOperation failed: no session");
        }
        LogUtil.debug(this.logger, "CMIRefreshOperation finished");
    }
}
