/*
 * Starts the send from the active desktop's current application. ReflectionHelper decides which
 * command string goes to CommandRunner: one for the explorer application and another for the
 * legacy mediator application. A registry status text is shown first, and the session is set back
 * to ready afterwards. A missing session, a missing current application, or an application of
 * neither kind is logged as a warning.
 */
package com.caltelix.cmi.commands.sendfromexplorertocatia;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.util.CommandRunner;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.ReflectionHelper;

import org.apache.log4j.Logger;

public class CMISendFromExplorerToCatiaOperation extends AbstractAIFOperation {

    private final Logger logger = Logger.getLogger(getClass());
    private final Registry registry = Registry.getRegistry(getClass());

    public CMISendFromExplorerToCatiaOperation() {
        LogUtil.debug(logger, getClass().getName() + " initialized");
    }

    @Override
    public void executeOperation() throws Exception {
        String methodName = "CMISendFromExplorerToCatiaOperation";
        LogUtil.debug(logger, methodName + " started");

        TCSession tcSession = (TCSession) getSession();
        if (tcSession != null) {
            String commandStatus = registry.getString("CMISendFromExplorerToCatia.STATUS");
            if (commandStatus != null) {
                tcSession.setStatus(commandStatus);
            }

            AIFDesktop aifDesktop = AIFDesktop.getActiveDesktop();
            // With no active desktop, no command starts and nothing is logged, but the session is
            // still set to ready below.
            if (aifDesktop != null) {
                AbstractAIFUIApplication aifUIApplication = aifDesktop.getCurrentApplication();
                if (aifUIApplication != null) {
                    // The explorer test runs first, so an application that passes both tests takes
                    // the FROM_EXPLORER branch.
                    if (ReflectionHelper.isExplorerApplication(aifUIApplication)) {
                        CommandRunner.startApplication("CMI_READ_CMD FROM_EXPLORER");
                    } else if (ReflectionHelper.isLegacyMediatorApplication(aifUIApplication)) {
                        CommandRunner.startApplication("CMI_READ_CMD FROM_MYTEAMCENTER");
                    } else {
                        // The application id is logged so the unmatched application type can be
                        // identified.
                        LogUtil.warn(logger, methodName + " failed: can not find explorer class: " + aifUIApplication.getApplicationId());
                    }
                } else {
                    LogUtil.warn(logger, methodName + " failed: can not find actual application.");
                }
            }

            // Reached on every path under a non-null session unless startApplication throws, so
            // the status text is replaced even when no command ran.
            getSession().setReadyStatus();
        } else {
            LogUtil.warn(logger, methodName + " failed: no session");
        }

        LogUtil.debug(logger, methodName + " finished");
    }
}
