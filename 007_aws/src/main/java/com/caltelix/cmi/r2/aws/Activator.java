/*
 * Starts an embedded Jetty HTTP server when the OSGi bundle starts and stops it when the bundle
 * stops. start first starts the http registry bundle if it is only resolved. It then reads the
 * port from CMI_RII_WEB_PORT and registers the server on localhost with context path /CMIRII. stop
 * shuts down the server by the same id, PLUGIN_ID plus ".jetty", so the two ids must stay equal.
 * getDefault returns the instance that is running, or null after stop.
 */
package com.caltelix.cmi.r2.aws;

import java.util.Dictionary;
import java.util.Hashtable;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.equinox.http.jetty.JettyConfigurator;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class Activator extends Plugin {

  public static final String PLUGIN_ID = "com.caltelix.cmi.r2.aws";
	
	private static Activator plugin;
	private static final String DEFAULT_PORT = "17080";
	
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;

		// Make sure the http registry is active before the server is configured
		Bundle b = Platform.getBundle("org.eclipse.equinox.http.registry");
		// Only a RESOLVED bundle is started here. START_TRANSIENT keeps that start from being
		// recorded for the next framework launch.
		if (b != null && b.getState() == Bundle.RESOLVED) {
			b.start(Bundle.START_TRANSIENT);
		}

		String port = System.getenv("CMI_RII_WEB_PORT");
    if (port == null || port.isEmpty()) {
      System.out.println("Environment variable CMI_RII_WEB_PORT not defined.");
      port = DEFAULT_PORT;
      System.out.println("using default port " + port);
    }

		Integer portNumber;
		try {
			portNumber = Integer.valueOf(port);
		} catch (NumberFormatException e) {
			System.out.println("Environment variable CMI_RII_WEB_PORT is not a number.");
			port = DEFAULT_PORT;
			System.out.println("using default port " + port);
			// Reparsing the constant default cannot throw, so portNumber is always set after this
			// block.
			portNumber = Integer.valueOf(port);
		}

		Dictionary<String, Object> settings = new Hashtable<String, Object>();

		// Own context on non default port: Default is "/"
		settings.put("http.enabled", Boolean.TRUE);
		settings.put("http.port", portNumber);
		settings.put("http.host", "localhost");
		settings.put("https.enabled", Boolean.FALSE);
		settings.put("context.path", "/CMIRII");
		settings.put("context.sessioninactiveinterval", 1800);

		try {
			// Start to listen: With context path CMIRII
			JettyConfigurator.startServer(PLUGIN_ID + ".jetty", settings);
			System.out.println("Port " + port + " initialized.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);

		try {
			JettyConfigurator.stopServer(PLUGIN_ID + ".jetty");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static Activator getDefault() {
		return plugin;
	}
}
