package com.caltelix.cmi.commands.usepdmstructurefromexplorertocatia;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.extensions.CatiaLauncher;
import com.caltelix.cmi.r2.extensions.CatiaStartup;
import com.caltelix.cmi.r2.extensions.Win32AdapterProvider;
import com.caltelix.cmi.r2.implementation.CatiaSender;
import com.caltelix.cmi.r2.interfaces.win32.IWin32Adapter;
import com.caltelix.cmi.util.CommandRunner;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.ReflectionHelper;
import com.caltelix.cmi.util.SessionUtil;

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
            if (CatiaSender.needsCatiaStartForPdmStructure())
            {
                // Choose the start mode by the type of the current application
                AbstractAIFUIApplication activeApp = SessionUtil.getCurrentApplication();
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
                    CatiaLauncher.startForLegacyApplication(CatiaSender.getStartArguments());
                }
                else if (stdExplorerApp)
                {
                    CatiaLauncher.startForExplorer(CatiaSender.getStartArguments());
                }

                // This runs whenever a start was needed, even if neither check matched and no
                // launch call was made.
                CommandRunner.startApplication("CMI_USEPDMSTRUCTURE_READY");
            }
            // Transfer "tile Product" selection/assembly structure to Catia
            CatiaSender.transferStructure();

            // Open balloon messages of actual CATIA session
            CatiaStartup.openBalloonMessages();

            // Any failure here, including errors rather than exceptions, is only logged. The
            // transfer has already run, and the busy status below is still reset.
            try
            {
                IWin32Adapter win32Adapter = Win32AdapterProvider.getWin32Adapter();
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
        else
        {
            LogUtil.warn(logger, "CMIUsePdmStructureFromExplorerToCatiaOperation failed: no session");
        }

        LogUtil.debug(logger, "CMIUsePdmStructureFromExplorerToCatiaOperation finished");
    }
}
