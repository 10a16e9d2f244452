// Stand-in for the Eclipse platform's JettyConfigurator (the http service of a running OSGi framework): the
// host's part, handing on to Jetty (the class comment says what it serves).
package org.eclipse.equinox.http.jetty;

import java.net.InetSocketAddress;
import java.util.Dictionary;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.Servlet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Stand-in for the Eclipse platform's JettyConfigurator, whose real class needs a running OSGi
 * framework with the http service and http registry: the host's part. A server started here
 * serves, under the settings' context.path on http.host:http.port, the servlets and filters
 * contributed to org.eclipse.equinox.http.registry.servlets and .filters (alias, class), handing
 * on to Jetty.
 */
public class JettyConfigurator {

	private static final Map<String, Server> servers = new HashMap<String, Server>();

	public static synchronized void startServer(String id, Dictionary<String, ?> settings) throws Exception {
		Server server = new Server(new InetSocketAddress((String) settings.get("http.host"), (Integer) settings.get("http.port")));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath((String) settings.get("context.path"));
		context.getSessionHandler().setMaxInactiveInterval((Integer) settings.get("context.sessioninactiveinterval"));
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.equinox.http.registry.filters")) {
			Object filter = create(element);
			if (filter != null)
				context.addFilter(new FilterHolder((Filter) filter), pathSpec(element), EnumSet.of(DispatcherType.REQUEST));
		}
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.equinox.http.registry.servlets")) {
			Object servlet = create(element);
			if (servlet != null)
				context.addServlet(new ServletHolder((Servlet) servlet), pathSpec(element));
		}
		server.setHandler(context);
		server.start();
		servers.put(id, server);
	}

	public static synchronized void stopServer(String id) throws Exception {
		Server server = servers.remove(id);
		if (server != null)
			server.stop();
	}

	/** The contributed class, or null (printed) where it can't be created, as the http registry skips it. */
	private static Object create(IConfigurationElement element) {
		try {
			return element.createExecutableExtension("class");
		} catch (CoreException e) {
			System.out.println("http registry: " + e.getMessage());
			return null;
		}
	}

	/** An http registry alias as a Jetty path: the alias and everything below it. */
	private static String pathSpec(IConfigurationElement element) {
		String alias = element.getAttribute("alias");
		return alias.endsWith("/") ? alias + "*" : alias + "/*";
	}
}
