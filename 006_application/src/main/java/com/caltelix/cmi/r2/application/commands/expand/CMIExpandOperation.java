/*
 * Runs an expand action against the host application. It shows a registry status text on the
 * session, calls the application's expand method when the application is a CMIApplication, and
 * then sets the session back to ready. Without a session it only logs a warning.
 */
package com.caltelix.cmi.r2.application.commands.expand;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

/**
 *	Generic expand command. The method calls pre-implemented function in CMIApplication.
 */
public class CMIExpandOperation extends AbstractAIFOperation {

	protected   AbstractAIFApplication application;
	private final Logger logger = Logger.getLogger(this.getClass());
	private final Registry registry = Registry.getRegistry(getClass());

	// Concrete application operations need to implement the following constructors
	public CMIExpandOperation(AbstractAIFApplication app) {
		application = app;
		LogUtil.debug(logger, this.getClass().getName() + " initialized");
	}

	@Override
	public void executeOperation() throws Exception {
		LogUtil.debug(logger, "CMIExpandOperation started");

		// The session comes from the operation itself, not from the stored application.
		TCSession tcSession = (TCSession) getSession();
		if (tcSession != null) {
			// The status is changed only when the registry returns a text for this key.
			String message = registry.getString("CMIExpand.STATUS");
			if (message != null) {
				tcSession.setStatus(message);
			}

			// Implement command operation by calling corresponding method in CMIApplication
			if (application instanceof CMIApplication) {
				((CMIApplication) application).expand();
			}
			// This runs after expand returns, and also when the application is not a
			// CMIApplication and no expansion ran.
			tcSession.setReadyStatus();

		} else {
			LogUtil.warn(logger, "CMIExpandOperation failed: no session");
		}

		LogUtil.debug(logger, "CMIExpandOperation finished");
	}
}
