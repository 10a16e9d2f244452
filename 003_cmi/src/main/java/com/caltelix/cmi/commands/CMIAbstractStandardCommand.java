/*
 * Base for commands whose work runs as an operation. A subclass creates the operation from the
 * stored application, and executeCommand queues it on the application's session.
 */
package com.caltelix.cmi.commands;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

public abstract class CMIAbstractStandardCommand extends AbstractAIFCommand {

    protected AbstractAIFApplication application    = null;
    protected final Logger           logger         = Logger.getLogger(getClass());


    public CMIAbstractStandardCommand(AbstractAIFApplication application) {
        this.application = application;
        LogUtil.debug(logger, getClass().getName() + " initialized");
    }


    /**
     * Returning null queues nothing, but the superclass command still runs.
     */
    public abstract AbstractAIFOperation getOperation(AbstractAIFApplication application);


    @Override
    protected void executeCommand() throws Exception {
        AbstractAIFSession session = application.getSession();
        // Without a session, neither the operation is queued nor super.executeCommand called. This
        // differs from the dialog command base.
        if (session!= null) {
            AbstractAIFOperation op = getOperation(application);
            if (op != null) {
                // The operation is handed to the session's queue, not run inside this call.
                session.queueOperation(op);
            }
            super.executeCommand();
        }
    }
}
