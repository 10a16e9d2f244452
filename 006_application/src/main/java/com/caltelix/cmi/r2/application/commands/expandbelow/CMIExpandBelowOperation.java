package com.caltelix.cmi.r2.application.commands.expandbelow;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

/**
 * This Operation expands every node below all selected nodes.
 */
public class CMIExpandBelowOperation extends AbstractAIFOperation {

    protected AbstractAIFApplication application;
    private final Logger logger = Logger.getLogger(getClass());
    private final Registry registry = Registry.getRegistry(getClass());

    /**
     * Default constructor for this operation.
     * 
     * @param theApplication the CMI application
     */
    public CMIExpandBelowOperation(AbstractAIFApplication theApplication) {
        application = theApplication;
        LogUtil.debug(logger, getClass().getName() + " initialized");
    }

    /**
     * This method starts the expand operation.
     */
    @Override
    public void executeOperation() throws Exception {
        LogUtil.debug(logger, "CMIExpandBelowOperation started");
        // Without a session, nothing is expanded and only an error is logged. No exception reaches
        // the caller.
        TCSession session = (TCSession) getSession();

        if (session != null) {

            /*
             * inform the user about the expand-operation
             */
            String statusText = registry.getString("CMIExpandBelow.STATUS");
            // The null guard keeps a missing status text from being passed to setStatus.
            if (statusText != null) {
                session.setStatus(statusText);
            }

            // only a CMI application can expand below
            if (application instanceof CMIApplication) {
                ((CMIApplication) application).expandBelow();
            }

            // This is also reached when the application is no CMIApplication and nothing was
            // expanded. If expandBelow throws, it is skipped and the status text stays set.
            session.setReadyStatus();
        } else {
            LogUtil.warn(logger, "CMIExpandBelowOperation failed: no session");
        }
        LogUtil.debug(logger, "CMIExpandBelowOperation finished");
    }

}
