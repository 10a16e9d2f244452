package com.caltelix.cmi.r2.application.commands.expanddrawings;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.application.commands.expandmodel.CMIExpandModelOperation;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

/**
 * This Operation expands the drawing model datasets below the given nodes.
 */
public class CMIExpandDrawingsOperation extends AbstractAIFOperation {

    protected AbstractAIFApplication application;
    private final Logger logger = Logger.getLogger(getClass());
    private final Registry registry = Registry.getRegistry(getClass());
    /**
     * This array is handed unchanged to CMIExpandModelOperation, whose constructor loops over it,
     * so it must not be null.
     */
    private TreeTableNode[] nodes = null;

    /**
     * Default constructor for this operation.
     * 
     * @param theApplication the CMI application
     * @param theNodes the tree-nodes to be expanded
     */
    public CMIExpandDrawingsOperation(AbstractAIFApplication theApplication, TreeTableNode[] theNodes) {
        application = theApplication;
        nodes = theNodes;
        LogUtil.debug(logger, getClass().getName() + " initialized");
    }

    /**
     * This method starts the expand operation.
     */
    @Override
    public void executeOperation() throws Exception {
        LogUtil.debug(logger, "CMIExpandDrawingsOperation started");
        TCSession session = (TCSession) getSession();

        // Without a session, no expansion runs and only an error is logged; the caller gets no
        // exception.
        if (session != null) {

            /*
             * inform the user about the expand-operation
             */
            String statusText = registry.getString("CMIExpandDrawings.STATUS");
            // The null guard keeps a missing status text from being passed to setStatus.
            if (statusText != null) {
                session.setStatus(statusText);
            }

            /*
             * determine the dataset type for the drawingmodel
             */
            String drawingModelDatasetType = CmiPreferences.getStringPreference("CMIDrawingDatasetType");

            /*
             * start expanding
             */
            try {
                new CMIExpandModelOperation(session, nodes, drawingModelDatasetType).executeOperation();
            } finally {
                /*
                 * clear the status text once the expansion has completed or failed
                 */
                session.setReadyStatus();
            }
        } else {
            // This is logged at error level, but the operation still finishes normally and logs
            // its end below.
            LogUtil.warn(logger, "CMIExpandDrawingsOperation failed: no session");
        }
        LogUtil.debug(logger, "CMIExpandDrawingsOperation finished");
    }

}
