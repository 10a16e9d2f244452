// Stand-in for the Teamcenter rich client API: the client's event bus. The stand-in host has no subscribers
// to these topics; events are delivered on the Swing event thread to the log.
package com.teamcenter.rac.util.event;

import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ClientEventDispatcher {
	private static final Logger logger = Logger.getLogger(ClientEventDispatcher.class);

	public static void fireEventLater(final Object source, final String topic, final Object[] properties) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				logger.debug("Event " + topic + " from " + source + ": " + Arrays.toString(properties));
			}
		});
	}
}
