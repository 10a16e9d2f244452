/*
 * Shows the About dialog while the session status line shows a registry message, then sets the
 * session ready again. Without a session, only a warning is logged.
 */
package com.caltelix.cmi.commands.about;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

public class CMIAboutOperation extends AbstractAIFOperation {

    private final Logger  logger   = Logger.getLogger(getClass());
    private final Registry  registry = Registry.getRegistry(getClass());


    public void executeOperation() throws Exception {
        LogUtil.debug(logger, "CMIAboutOperation started");

        // retrieve session
        TCSession session = (TCSession)getSession();
        if (session != null) {
            // If the registry returns null for this key, the status line is left as it was.
            String message = registry.getString("CMIAbout.STATUS");
            if (message != null) {
                session.setStatus(message);
            }
            (new CMIAboutDialog()).run();
            session.setReadyStatus();
        } else {
            LogUtil.warn(logger, "CMIAboutOperation failed: no session");
        }

        LogUtil.debug(logger, "CMIAboutOperation finished");
    }
}
