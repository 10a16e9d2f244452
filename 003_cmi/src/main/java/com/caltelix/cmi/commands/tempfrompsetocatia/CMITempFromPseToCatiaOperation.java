package com.caltelix.cmi.commands.tempfrompsetocatia;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.extensions.StatusFunctions;
import com.caltelix.cmi.r2.extensions.ToCatiaAdapterFunctions;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.r2.interfaces.win32.IWin32Adapter;
import com.caltelix.cmi.util.CommandRunner;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

/**
 * This is the operation class that contains the code for the {@link CMITempFromPseToCatiaCommand}.
 */
public class CMITempFromPseToCatiaOperation extends AbstractAIFOperation
{
    private final Logger logger = Logger.getLogger(this.getClass());
    private final Registry registry = Registry.getRegistry(this.getClass());

    public CMITempFromPseToCatiaOperation()
    {
        LogUtil.debug(logger, this.getClass().getName() + " initialized");
    }

    @Override
    public void executeOperation() throws Exception
    {
        LogUtil.debug(logger, "CMITempFromPseToCatiaOperation started");

        // A null session only gets a warning: no status is set and nothing is sent to CATIA.
        final TCSession session = ((TCSession) getSession());

        if (session != null)
        {
            // Set application element visual status
            String s = registry.getString("CMITempFromPseToCatia.STATUS");
            // With no registry entry for the key, the status text is left as it was.
            if (s != null)
            {
                session.setStatus(s);
            }

            // Start Catia only in case if "CMI_ADD_TEMP_READY" command
            // not presented in the queue of CMI commands
            try
            {
                if (StatusManager.addTempWorkingState())
                {
                    // In V4 mode only CATIA V4 is launched, and CMI_ADD_TEMP_READY is not started on
                    // that path.
                    if (CmiPreferences.isWorkWithCatiaV4())
                    {
                        ToCatiaAdapterFunctions.runV4AddTempFromPseToCatiaCommand();
                    }
                    else
                    {
                        // CMI_ADD_TEMP_READY is started right after this launch and only when a start
                        // was needed.
                        ToCatiaAdapterFunctions.runAddTempFromPseToCatiaCommand(StatusManager.getWorkingObjMgrFileFullPath());
                        CommandRunner.startApplication("CMI_ADD_TEMP_READY");
                    }
                }
            }
            finally
            {
                // Transfer temporary structure about PSE Application to Catia
                StatusManager.setStandardWorkingState();

                // Open balloon messages of actual CATIA session
                StatusFunctions.updateStatus();

                // Any failure here, including errors rather than exceptions, is only logged. The
                // busy status below is reset in any case, also when the CATIA calls above throw.
                try
                {
                    IWin32Adapter win32Adapter = ExtensionHandler.getWin32Adapter();
                    if (win32Adapter != null)
                    {
                        logger.info("calling allowSetForegroundWindow");
                        win32Adapter.allowSetForegroundWindow();
                    }
                }
                catch (Throwable th)
                {
                    LogUtil.warn(logger, "Throwable: " + th.getMessage());
                }

                // We are done reset busy flag
                session.setReadyStatus();
            }
        }
        else
        {
            LogUtil.warn(logger, "CMITempFromPseToCatiaOperation failed: no session");
        }

        LogUtil.debug(logger, "CMITempFromPseToCatiaOperation finished");
    }
}
