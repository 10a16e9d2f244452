// Stand-in for the Teamcenter rich client API: a session that shows a status text and runs operations.
package com.teamcenter.rac.aif.kernel;

import com.teamcenter.rac.aif.AbstractAIFOperation;

import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.log4j.Logger;

public abstract class AbstractAIFSession {
	private static final Logger logger = Logger.getLogger(AbstractAIFSession.class);
	private String status = "";
	private final Deque<AbstractAIFOperation> later = new ArrayDeque<AbstractAIFOperation>();
	private int running;

	public String getStatus() {
		return status;
	}

	public void setStatus(String text) {
		status = text == null ? "" : text;
		logger.debug("status: " + status);
	}

	public void setReadyStatus() {
		setStatus("Ready");
	}

	/** Runs the operation now, in the caller's thread; operations queued later run after it. */
	public void queueOperation(AbstractAIFOperation operation) {
		if (operation == null) {
			return;
		}
		synchronized (this) {
			running++;
		}
		try {
			operation.setSession(this);
			operation.executeModeless();
		} finally {
			AbstractAIFOperation next = null;
			synchronized (this) {
				running--;
				if (running == 0) {
					next = later.poll();
				}
			}
			if (next != null) {
				queueOperation(next);
			}
		}
	}

	/** Runs the operation once the operation running now has ended (at once when none runs). */
	public void queueOperationLater(AbstractAIFOperation operation) {
		synchronized (this) {
			if (running > 0) {
				later.add(operation);
				return;
			}
		}
		queueOperation(operation);
	}
}
