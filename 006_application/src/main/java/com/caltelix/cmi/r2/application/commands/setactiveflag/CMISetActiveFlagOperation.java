/*
 * A Teamcenter operation over the tree-table nodes given at construction. executeOperation returns
 * at once when the node array is null. Otherwise, with a session, it shows the registry's status
 * text, walks the nodes on the Swing event thread, and restores the ready status; without a
 * session it logs a warning. Only nodes that are BaseTreeNode instances are taken up inside the
 * loop.
 */
package com.caltelix.cmi.r2.application.commands.setactiveflag;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.util.LogUtil;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The operation for the active flag of the selected tree nodes
 */
public class CMISetActiveFlagOperation extends AbstractAIFOperation {
    private final Logger logger = Logger.getLogger(getClass());
    protected TreeTableNode[] nodes;
    private final Registry registry = Registry.getRegistry(getClass());

    protected TCSession session;

    public CMISetActiveFlagOperation(TCSession session, TreeTableNode[] nodes) {
        this.nodes = nodes;
        this.session = session;
        LogUtil.debug(this.logger, getClass().getName() + " initialized");
    }

    public void executeOperation() throws Exception {
        LogUtil.debug(this.logger, "CMISetActiveFlagOperation started");

        // A null array ends the run before any status text is set, so the session's status bar is
        // not touched.
        if (this.nodes == null) {
            return;
        }

        if (this.session != null) {
            final String status = this.registry.getString("CMISetActiveFlag.STATUS");
            if ((status != null) && (this.session != null)) {
                this.session.setStatus(status);
            }

            // invokeAndWait blocks this operation's thread until the loop has run on the event
            // thread. An exception from the loop comes back wrapped in InvocationTargetException
            // and leaves executeOperation before setReadyStatus.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    for (final TreeTableNode node : CMISetActiveFlagOperation.this.nodes) {
                        if (node instanceof BaseTreeNode) {
                            final BaseTreeNode baseNode = (BaseTreeNode) node;

                            // TODO implement the set Active flag
                        }
                    }
                }
            });

            this.session.setReadyStatus();
        } else {
            LogUtil.warn(this.logger, "CMISetActiveFlagOperation failed: no session");
        }
        LogUtil.debug(this.logger, "CMISetActiveFlagOperation finished");
    }
}
