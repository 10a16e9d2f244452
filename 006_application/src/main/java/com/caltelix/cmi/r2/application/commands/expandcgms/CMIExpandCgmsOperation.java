package com.caltelix.cmi.r2.application.commands.expandcgms;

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
 * This Operation expands the CGM model datasets below the given nodes.
 */
public class CMIExpandCgmsOperation extends AbstractAIFOperation {

    protected AbstractAIFApplication application;
    private final Logger logger = Logger.getLogger(getClass());
    private final Registry registry = Registry.getRegistry(getClass());
    /**
     * This array is handed unchanged to CMIExpandModelOperation, whose constructor iterates it, so
     * a null array fails there with a NullPointerException.
     */
    private TreeTableNode[] nodes = null;

    /**
     * Default constructor for this operation.
     * 
     * @param theApplication the CMI application
     * @param theNodes the tree-nodes to be expanded
     */
    public CMIExpandCgmsOperation(AbstractAIFApplication theApplication, TreeTableNode[] theNodes) {
        application = theApplication;
        nodes = theNodes;
        LogUtil.debug(logger, getClass().getName() + " initialized");
    }

    /**
     * This method starts the expand operation.
     */
    @Override
    public void executeOperation() throws Exception {
        LogUtil.debug(logger, "CMIExpandCgmsOperation started");
        TCSession session = (TCSession) getSession();

        // Without a session, nothing is expanded and the failure is only logged, not thrown.
        if (session != null) {

            /*
             * inform the user about the expand-operation
             */
            String statusText = registry.getString("CMIExpandCgms.STATUS");
            // The null guard keeps a missing status text from reaching setStatus.
            if (statusText != null) {
                session.setStatus(statusText);
            }

            /*
             * determine the dataset type for the canevamodel
             */
            String canevamodelDatasetType = CmiPreferences.getStringPreference("CMICgmDatasetType");

            /*
             * start expanding
             */
            try {
                new CMIExpandModelOperation(session, nodes, canevamodelDatasetType).executeOperation();
            } finally {
                // The status is reset once the model expansion has completed or failed.
                session.setReadyStatus();
            }
        } else {
            LogUtil.warn(logger, "CMIExpandCgmsOperation failed: no session");
        }
        LogUtil.debug(logger, "CMIExpandCgmsOperation finished");
    }

}
