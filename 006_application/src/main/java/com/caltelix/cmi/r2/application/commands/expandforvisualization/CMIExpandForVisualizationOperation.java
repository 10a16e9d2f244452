/*
 * Expands the given tree nodes with no depth limit (Integer.MAX_VALUE) by starting a
 * CMIExpandAllOperation through executeModeless, after putting a status text on the session. The
 * int passed as ageing days comes from a preference getter and stays -1 if that read fails.
 * Without a session nothing is expanded and only a warning is logged.
 */
package com.caltelix.cmi.r2.application.commands.expandforvisualization;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.application.commands.expandall.CMIExpandAllOperation;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

/**
 * This Operation expands the given nodes completely (modeless) for visualization.
 */
public class CMIExpandForVisualizationOperation extends AbstractAIFOperation {

    protected AbstractAIFApplication application;
    private final Logger logger = Logger.getLogger(getClass());
    private final Registry registry = Registry.getRegistry(getClass());
    /**
     * Passed unchanged to the expand-all operation; this class neither copies nor checks the
     * array.
     */
    private TreeTableNode[] nodes = null;

    /**
     * Default constructor for this operation.
     * 
     * @param theApplication the CMI application
     * @param theNodes the tree-nodes to be expanded
     */
    public CMIExpandForVisualizationOperation(AbstractAIFApplication theApplication, TreeTableNode[] theNodes) {
        application = theApplication;
        nodes = theNodes;
        LogUtil.debug(logger, getClass().getName() + " initialized");
    }

    /**
     * This method starts the expand operation.
     */
    @Override
    public void executeOperation() throws Exception {
        LogUtil.debug(logger, "CMIExpandForVisualizationOperation started");
        TCSession session = (TCSession) getSession();

        // Every step below needs the session, so a null session skips expansion entirely.
        if (session != null) {

            /*
             * inform the user about the expand-operation
             */
            String statusText = registry.getString("CMIExpandForVisualization.STATUS");
            // A null status text skips only the status update; the expansion still runs.
            if (statusText != null) {
                session.setStatus(statusText);
            }

            // get the insight ageing period
            int insightAgeingDays = -1;
            try {
                // If this throws TCException the value keeps its -1 default and the error is
                // logged only at debug level, so expansion is not aborted.
                insightAgeingDays = CmiPreferences.getRacExpandBelowBatchSize();
            } catch (TCException e) {
                LogUtil.debug(logger, e.toString());
            }

            // start expanding
            new CMIExpandAllOperation(session, nodes, Integer.MAX_VALUE, false, insightAgeingDays,
                    true, true, true).executeModeless();

            session.setReadyStatus();
        } else {
            LogUtil.warn(logger, "CMIExpandForVisualizationOperation failed: no session");
        }
        LogUtil.debug(logger, "CMIExpandForVisualizationOperation finished");
    }

}
