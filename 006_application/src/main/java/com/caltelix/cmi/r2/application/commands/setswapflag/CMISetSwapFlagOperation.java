/*
 * A Teamcenter operation over the tree-table nodes handed in at construction. A null node array
 * ends executeOperation at once. With a session, it sets the registry's status text, runs over the
 * nodes on the Swing event thread, and restores the ready status. Without a session, the run goes
 * straight to the closing debug message. Only BaseTreeNode instances are taken up in the loop.
 */
package com.caltelix.cmi.r2.application.commands.setswapflag;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.util.LogUtil;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The operation to set the swap flag
 */
public class CMISetSwapFlagOperation extends AbstractAIFOperation {
    private final Logger logger = Logger.getLogger(getClass());
    protected TreeTableNode[] nodes;

    private final Registry registry = Registry.getRegistry(getClass());

    protected TCSession session;

    public CMISetSwapFlagOperation(TCSession session, TreeTableNode[] nodes) {
        this.nodes = nodes;
        this.session = session;
        LogUtil.debug(this.logger, getClass().getName() + " initialized");
    }

    public void executeOperation() throws Exception {
        LogUtil.debug(this.logger, "CMISetSwapFlagOperation started");
        if (this.nodes == null) {
            return;
        }

        if (this.session != null) {
            String status = this.registry.getString("CMISetSwapFlag.STATUS");
            if (status != null) {
                this.session.setStatus(status);
            }

            // invokeAndWait holds this thread until the loop is done on the event thread. An
            // exception in the loop comes back as InvocationTargetException and skips
            // setReadyStatus.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    for (final TreeTableNode node : CMISetSwapFlagOperation.this.nodes) {
                        if (node instanceof BaseTreeNode) {
                            final BaseTreeNode baseNode = (BaseTreeNode) node;

                            // TODO implement the set swap flag
                        }
                    }
                }
            });

            this.session.setReadyStatus();
        }

        LogUtil.debug(this.logger, "CMISetSwapFlagOperation finished");
    }
}
