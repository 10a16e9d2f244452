// Stand-in for the Teamcenter rich client API: a command a menu runs. executeModeless runs it at once in the
// caller's thread; called on the Swing event thread (a menu click) it runs in a thread of its own, so that
// its operations may wait for the event thread. A failure is shown in a message box.
package com.teamcenter.rac.aif;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import com.teamcenter.rac.util.MessageBox;

public abstract class AbstractAIFCommand {
	private static final Logger logger = Logger.getLogger(AbstractAIFCommand.class);

	public AbstractAIFCommand() {
	}

	protected void executeCommand() throws Exception {
	}

	public void executeModeless() {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					executeCommand();
				} catch (Exception e) {
					logger.error("command " + getClass().getName() + " failed", e);
					MessageBox.post(e);
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			new Thread(run, getClass().getSimpleName()).start();
		else
			run.run();
	}
}
