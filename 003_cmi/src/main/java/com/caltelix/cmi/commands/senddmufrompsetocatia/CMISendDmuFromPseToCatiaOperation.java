/*
 * Runs the DMU-from-PSE send. It shows a status text in the session, passes a fixed command string
 * to CommandRunner.startApplication, and then sets the session back to ready. Without a session it
 * only writes the start and finish debug lines.
 */
package com.caltelix.cmi.commands.senddmufrompsetocatia;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.util.CommandRunner;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

public class CMISendDmuFromPseToCatiaOperation extends AbstractAIFOperation {

    private final Logger logger = Logger.getLogger(getClass());
    private final Registry registry = Registry.getRegistry(getClass());

    public CMISendDmuFromPseToCatiaOperation() {
        LogUtil.debug(logger, getClass().getName() + " initialized");
    }

    @Override
    public void executeOperation() throws Exception {
        String methodName = "CMISendFromPseToCatiaOperation";
        LogUtil.debug(logger, methodName + " started");

        TCSession tcSession = (TCSession) getSession();
        if (tcSession != null) {
            // The status text comes from this class's registry. When the lookup yields null,
            // setStatus is skipped and the current status stays.
            String commandStatus = registry.getString("CMISendFromPseToCatia.STATUS");
            if (commandStatus != null) {
                tcSession.setStatus(commandStatus);
            }

            CommandRunner.startApplication("CMI_READ_CMD DMU_FROM_PSE");
            // Not reached if startApplication throws, because the exception leaves
            // executeOperation with the status text still shown.
            tcSession.setReadyStatus();
        }

        LogUtil.debug(logger, methodName + " finished");
    }
}
