// Stand-in for the Teamcenter rich client API: posts a message to the user. It never blocks the caller: with a
// display it opens a modal dialog over the active window (a dialog the user works in, else the given parent),
// later on the event thread; without one (headless) it logs the message. Every posted text is kept in POSTED,
// so a run (or a test) can read the messages back.
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MessageBox {
	private static final Logger logger = Logger.getLogger(MessageBox.class);

	/** The types the callers pass. */
	public static final int ERROR = 1;
	public static final int INFORMATION = 2;
	public static final int WARNING = 4;

	/** Every posted message text, oldest first. */
	public static final List<String> POSTED = Collections.synchronizedList(new ArrayList<String>());

	public static String getLastMessage() {
		synchronized (POSTED) {
			return POSTED.isEmpty() ? null : POSTED.get(POSTED.size() - 1);
		}
	}

	public static void post(String message, String title, int type) {
		post(null, message, title, type);
	}

	public static void post(Exception e) {
		post(e, true);
	}

	public static void post(Exception e, boolean withDetails) {
		logger.error("Posted exception", e);
		String text = e.getMessage() != null ? e.getMessage() : e.toString();
		post(null, text, e.getClass().getSimpleName(), ERROR);
	}

	public static void post(Object parent, String message, String title, int type) {
		POSTED.add(message);
		Level level = type == ERROR ? Level.ERROR : type == WARNING ? Level.WARN : Level.INFO;
		logger.log(level, title + ": " + message);
		if (GraphicsEnvironment.isHeadless())
			return;
		final int kind = type == ERROR ? JOptionPane.ERROR_MESSAGE
				: type == WARNING ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
				Component owner = active != null ? active : parent instanceof Component ? (Component) parent : null;
				JDialog dialog = new JOptionPane(message, kind).createDialog(owner, title);
				dialog.setVisible(true);
			}
		});
	}
}
