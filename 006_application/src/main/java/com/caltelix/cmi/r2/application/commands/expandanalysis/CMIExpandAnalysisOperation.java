/*
 * Expands the selected tree nodes for analysis by handing them to a model expansion operation,
 * together with the dataset type read from the CMIAuxAnalysisDatasetType preference. While it runs
 * it shows a registry status text on the session, and it restores ready status afterwards even if
 * the expansion throws. Without a session it only logs a warning and expands nothing.
 */
package com.caltelix.cmi.r2.application.commands.expandanalysis;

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
 *	Generic expand command.
 */
public class CMIExpandAnalysisOperation extends AbstractAIFOperation {

	protected AbstractAIFApplication application;
	private final Logger logger = Logger.getLogger(this.getClass());
	private final Registry registry = Registry.getRegistry(getClass());
	/**
	 * Passed unchanged to the model operation; this class neither filters nor inspects them.
	 */
	private TreeTableNode[] nodes = null;

	// Concrete application operations need to implement the following constructors 
    public CMIExpandAnalysisOperation(AbstractAIFApplication app, TreeTableNode[] selectedNodes) {
        this.application = app;
        nodes = selectedNodes;
        LogUtil.debug(logger, this.getClass().getName() + " initialized");
    }

	@Override
    public void executeOperation() throws Exception {
        LogUtil.debug(logger, "CMIExpandAnalysisOperation started");

        TCSession tcSession = (TCSession)getSession();
        if (tcSession != null) {
            String message = registry.getString("CMIExpandAnalysis.STATUS");
            if (message != null) {
                tcSession.setStatus(message);
            }

            // The preference is read on every run, so a changed value takes effect without
            // recreating the operation.
            String datasetType = CmiPreferences.getStringPreference("CMIAuxAnalysisDatasetType");
            // The nested operation runs synchronously on the current thread through a direct
            // executeOperation call, so its exceptions propagate out of this method after the
            // finally block.
            CMIExpandModelOperation expandModelOperation = new CMIExpandModelOperation(tcSession, nodes, datasetType);
            try {
                expandModelOperation.executeOperation();
            } finally {
                // The status is reset once the model expansion has completed or failed.
                tcSession.setReadyStatus();
            }
        } else {
            LogUtil.warn(logger, "CMIExpandAnalysisOperation failed: no session");
        }

        LogUtil.debug(logger, "CMIExpandAnalysisOperation finished");
    }
}
