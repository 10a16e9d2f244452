/*
 * Starts creation of a CATIA BOM part in the background. executeOperation sets a status text and
 * passes the work to a new thread calling CMIUtil.createCATIABomPart with a new PdmStatus. It then
 * sets the session ready straight away, so it returns before the part is built. Errors before or
 * inside the thread end up only as logged warnings.
 */
package com.caltelix.cmi.commands.createcatiabompart;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

public class CMICreateCATIABomPartOperation extends AbstractAIFOperation
{
    /**
     * Logger for this class
     */
    private final Logger   logger   = Logger.getLogger(getClass());

    /**
     * Registry for this class
     */
    private final Registry registry = Registry.getRegistry(this.getClass());


    public CMICreateCATIABomPartOperation()
    {
        LogUtil.debug(logger, getClass().getName() + " initialized");
    }

    @Override
    public void executeOperation() throws Exception
    {
        LogUtil.debug(logger, "CMICreateCATIABomPartOperation started");

        try
        {
            final TCSession session = (TCSession)getSession();
            // With no session the creation is skipped entirely and a warning is logged.
            if (session != null)
            {
                // If the registry is null this throws, and the outer catch logs it; a null text
                // simply leaves setStatus uncalled.
                final String statusMessage = registry.getString("CMICreateCATIABomPart.STATUS");
                if (statusMessage != null)
                    session.setStatus(statusMessage);

                // execute operation
                final IPdmStatus pdmStatus = new PdmStatus();
                // pdmStatus is captured by the thread and not read again here, so its result does
                // not reach this method.
                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CMIUtil.createCATIABomPart(pdmStatus);
                        } catch (Exception e1) {
                            LogUtil.warn(logger, e1.toString());
                        }
                    }
                    });
                thread.start();

                // Runs right after start without waiting, so the session shows ready while the BOM
                // part may still be in progress.
                session.setReadyStatus();
            }
            else
            {
                LogUtil.warn(logger, "CMICreateCATIABomPartOperation failed: no session");
            }
        }
        catch(Exception e)
        {
            // Exceptions end here as warnings instead of propagating.
            LogUtil.warn(logger, e.toString());
        }

        LogUtil.debug(logger, "CMICreateCATIABomPartOperation finished");
    }

}
