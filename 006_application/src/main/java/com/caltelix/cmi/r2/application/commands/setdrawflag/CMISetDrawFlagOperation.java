/*
 * A Teamcenter operation over the tree-table nodes passed in at construction. A null node array
 * makes executeOperation return immediately. With a session, it shows the registry's status text,
 * visits each node on the Swing event thread, and sets the session back to ready; with no session
 * it logs a warning. Inside the loop, only BaseTreeNode instances are cast and taken up.
 */
package com.caltelix.cmi.r2.application.commands.setdrawflag;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.util.LogUtil;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The operation for the draw flag of the selected tree nodes
 */
public class CMISetDrawFlagOperation extends AbstractAIFOperation {
    private final Logger logger = Logger.getLogger(getClass());
    protected TreeTableNode[] nodes;
    private final Registry registry = Registry.getRegistry(getClass());

    protected TCSession session;

    public CMISetDrawFlagOperation(TCSession session, TreeTableNode[] nodes) {
        this.nodes = nodes;
        this.session = session;
        LogUtil.debug(this.logger, getClass().getName() + " initialized");
    }

    public void executeOperation() throws Exception {
        LogUtil.debug(this.logger, "CMISetDrawFlagOperation started");

        // Returning here skips both the status text and the start of the Swing work, so nothing on
        // the session changes.
        if (this.nodes == null) {
            return;
        }

        if (this.session != null) {
            String status = this.registry.getString("CMISetDrawFlag.STATUS");
            if (status != null) {
                this.session.setStatus(status);
            }

            // The calling thread waits in invokeAndWait until the node loop finishes on the event
            // thread. If the loop throws, the error arrives wrapped in InvocationTargetException
            // and setReadyStatus below is not reached.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    for (final TreeTableNode node : CMISetDrawFlagOperation.this.nodes) {
                        if (node instanceof BaseTreeNode) {
                            final BaseTreeNode baseNode = (BaseTreeNode) node;
                            // TODO implement the set Draw Flag
                        }
                    }
                }
            });

            this.session.setReadyStatus();
        } else {
            LogUtil.warn(this.logger, "CMISetDrawFlagOperation failed: no session");
        }
        LogUtil.debug(this.logger, "CMISetDrawFlagOperation finished");
    }
}
