package com.caltelix.cmi.commands.usepdmstructurefromexplorertocatia;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.extensions.StatusFunctions;
import com.caltelix.cmi.r2.extensions.ToCatiaAdapterFunctions;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.r2.interfaces.win32.IWin32Adapter;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.CommandRunner;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.ReflectionHelper;

import org.apache.log4j.Logger;

/**
 * This is the operation class that contains the code for the {@link CMIUsePdmStructureFromExplorerToCatiaCommand}.
 */
public class CMIUsePdmStructureFromExplorerToCatiaOperation extends AbstractAIFOperation
{
    private final Logger logger = Logger.getLogger(this.getClass());
    private final Registry registry = Registry.getRegistry(this.getClass());

    public CMIUsePdmStructureFromExplorerToCatiaOperation()
    {
        LogUtil.debug(logger, this.getClass().getName() + " initialized");
    }

    @Override
    public void executeOperation() throws Exception
    {
        LogUtil.debug(logger, "CMIUsePdmStructureFromExplrerToCatiaOperation started");

        // A null session only gets a warning: no status is set and nothing is sent to CATIA.
        final TCSession session = ((TCSession) getSession());

        if (session != null)
        {
            // Set application element visual status
            String s = registry.getString("CMIUsePdmStructureFromExplorerToCatia.STATUS");
            // With no registry entry for the key, the status text is left as it was.
            if (s != null)
            {
                session.setStatus(s);
            }

            // Start Catia only in case if "CMI_USEPDMSTRUCTURE_READY" not presented in the queue of CMI commands
            try
            {
                if (StatusManager.usePdmStructureWorkingState())
                {
                    // Choose the start mode by the type of the current application
                    AbstractAIFUIApplication activeApp = CMIUtil.getCurrentApplication();
                    boolean stdExplorerApp = false;
                    // Legacy is the default, so when no current application is found CATIA is started
                    // in legacy mode.
                    boolean legacyApp = true;

                    if (activeApp != null)
                    {
                        stdExplorerApp = ReflectionHelper.isExplorerApplication(activeApp);
                        legacyApp = ReflectionHelper.isLegacyMediatorApplication(activeApp);
                    }

                    // Legacy is checked first, so an application that passes both checks starts in
                    // legacy mode.
                    if (legacyApp)
                    {
                        ToCatiaAdapterFunctions.runUsePdmStructureFromMyTeamcenterToCatiaCommand(StatusManager.getWorkingObjMgrFileFullPath());
                    }
                    else if (stdExplorerApp)
                    {
                        ToCatiaAdapterFunctions.runUsePdmStructureFromExplorerToCatiaCommand(StatusManager.getWorkingObjMgrFileFullPath());
                    }

                    // This runs whenever a start was needed, even if neither check matched and no
                    // launch call was made.
                    CommandRunner.startApplication("CMI_USEPDMSTRUCTURE_READY");
                }
            }
            finally
            {
                // Transfer "tile Product" selection/assembly structure to Catia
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
                getSession().setReadyStatus();
            }
        }
        else
        {
            LogUtil.warn(logger, "CMIUsePdmStructureFromExplorerToCatiaOperation failed: no session");
        }

        LogUtil.debug(logger, "CMIUsePdmStructureFromExplorerToCatiaOperation finished");
    }
}
