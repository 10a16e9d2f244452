// Stand-in for the Teamcenter rich client API: a unit of work that a session runs.
package com.teamcenter.rac.aif;

import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.kernel.TCSession;

import org.apache.log4j.Logger;

public abstract class AbstractAIFOperation {
	private static final Logger logger = Logger.getLogger(AbstractAIFOperation.class);
	private final String name;
	private AbstractAIFSession session;

	public AbstractAIFOperation() {
		this(null);
	}

	public AbstractAIFOperation(String name) {
		this.name = name;
	}

	public abstract void executeOperation() throws Exception;

	/** Runs the operation now; a failure is logged, as the rich client reports it without throwing. */
	public void executeModeless() {
		try {
			executeOperation();
		} catch (Exception e) {
			logger.error("operation " + (name != null ? name : getClass().getName()) + " failed", e);
		}
	}

	public AbstractAIFSession getSession() {
		return session != null ? session : TCSession.getCurrent();
	}

	public void setSession(AbstractAIFSession session) {
		this.session = session;
	}

	/** Nothing here reads an operation's result. */
	public void storeOperationResult(Object result) {
	}
}
