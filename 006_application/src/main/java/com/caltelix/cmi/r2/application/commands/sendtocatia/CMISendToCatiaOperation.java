/*
 * Runs the send step as a Teamcenter operation. When a session is present, it shows a status text
 * read from this class's registry, starts the external application keyed CMI_READ_CMD through
 * CommandRunner, and then sets the session back to ready. When there is no session, it only logs a
 * warning. Debug messages mark the start and the end of the run.
 */
package com.caltelix.cmi.r2.application.commands.sendtocatia;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.util.CommandRunner;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

public class CMISendToCatiaOperation extends AbstractAIFOperation {
    private final Logger logger = Logger.getLogger(this.getClass());
    private final Registry registry = Registry.getRegistry(this.getClass());

    public CMISendToCatiaOperation() {
        LogUtil.debug(this.logger, this.getClass().getName() + " initialized");
    }

    public void executeOperation() throws Exception {
        LogUtil.debug(this.logger, "CMISendToCatiaOperation started");
        final TCSession session = (TCSession) getSession();
        if (session != null) {
            // When getString returns null, the status bar text is left as it was.
            final String status = this.registry.getString("CMISendToCatia.STATUS");
            if (status != null) {
                session.setStatus(status);
            }
            CommandRunner.startApplication("CMI_READ_CMD");
            // Reached only if startApplication returns normally; if it throws, the exception
            // leaves executeOperation and the ready status is not set.
            session.setReadyStatus();
        } else {
            LogUtil.warn(this.logger, "CMISendToCatiaOperation failed: no session");
        }
        LogUtil.debug(this.logger, "CMISendToCatiaOperation finished");
    }
}
