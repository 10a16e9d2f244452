// Stand-in for the Teamcenter rich client API: a session that shows a status text and runs operations.
package com.teamcenter.rac.aif.kernel;

import com.teamcenter.rac.aif.AbstractAIFOperation;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Operations run one after the other. One queued from the Swing event thread (a menu) runs on the
 * session's worker thread, as the rich client runs it in the background; one queued from another
 * thread runs at once in that thread; one queued while an operation runs in the same thread runs
 * after that operation.
 */
public abstract class AbstractAIFSession {
	private static final Logger logger = Logger.getLogger(AbstractAIFSession.class);
	private volatile String status = "";
	private final ThreadLocal<Deque<AbstractAIFOperation>> later = new ThreadLocal<Deque<AbstractAIFOperation>>();
	private ExecutorService worker;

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

	public void queueOperation(AbstractAIFOperation operation) {
		if (operation == null) {
			return;
		}
		operation.setSession(this);
		if (SwingUtilities.isEventDispatchThread()) {
			synchronized (this) {
				if (worker == null) {
					worker = Executors.newSingleThreadExecutor(r -> {
						Thread t = new Thread(r, "operations");
						t.setDaemon(true);
						return t;
					});
				}
			}
			worker.submit(() -> run(operation));
		} else if (later.get() != null) {
			later.get().add(operation);
		} else {
			run(operation);
		}
	}

	public void queueOperationLater(AbstractAIFOperation operation) {
		queueOperation(operation);
	}

	private void run(AbstractAIFOperation operation) {
		Deque<AbstractAIFOperation> queued = new ArrayDeque<AbstractAIFOperation>();
		later.set(queued);
		try {
			for (AbstractAIFOperation op = operation; op != null; op = queued.poll()) {
				op.executeModeless();
			}
		} finally {
			later.remove();
		}
	}
}
