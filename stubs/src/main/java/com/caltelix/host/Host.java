package com.caltelix.host;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Dictionary;
import java.util.List;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.eclipse.ui.IStartup;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Stand-in for the host program that loads the plug-ins: the Teamcenter rich client on its Eclipse
 * RCP/OSGi platform. It does the host's part without OSGi: builds the extension registry from each
 * part's plugin.xml, starts the bundles' activators with a BundleContext, then calls the
 * org.eclipse.ui.startup contributions. The http service's part is
 * org.eclipse.equinox.http.jetty.JettyConfigurator (stubs/).
 */
public class Host {

	/**
	 * The installed bundles in start order: bundle id (its plugin.xml is on the classpath as
	 * <id>/plugin.xml, see the pom's resources) and activator class. An activator that is not in
	 * the build yet is skipped.
	 */
	static final String[][] BUNDLES = {
		{ "com.caltelix.host", null },
		{ "com.caltelix.cmi.r2.interfaces", "com.caltelix.cmi.r2.interfaces.Activator" }, // 005_r2
		{ "com.caltelix.cmi.r2.core", "com.caltelix.cmi.r2.core.Activator" }, // 008_core
		{ "com.caltelix.cmi.r2.rac", null }, // 003_cmi with 004_cmi
		{ "com.caltelix.cmi.r2.application", "com.caltelix.cmi.r2.application.CMIApplicationActivator" }, // 006_application
		{ "com.caltelix.cmi.r2.aws", "com.caltelix.cmi.r2.aws.Activator" }, // 007_aws
		{ "com.caltelix.cmi.r2.translation", null }, // 009_translation
		{ "com.caltelix.cmi.r2.win32", null }, // 010_extensions
	};

	private static IExtensionRegistry registry;
	private static final List<BundleActivator> activators = new ArrayList<BundleActivator>();
	private static final List<BundleContext> contexts = new ArrayList<BundleContext>();
	/** The framework's service registry: per registration its class names, reference and service. */
	private static final List<Object[]> services = new ArrayList<Object[]>();

	public static void main(String[] args) throws Exception {
		start();
		Runtime.getRuntime().addShutdownHook(new Thread(Host::stop));
		// The desktop window opens here once the Teamcenter stand-in is in the build.
		System.out.println("Host: started");
	}

	/** Starts the platform once: registry, login, activators, early startup. */
	public static synchronized void start() throws Exception {
		if (registry != null)
			return;
		for (String folder : new String[] { System.getenv("CMIXMAP"), System.getenv("CMI_V4_XMAP") })
			if (folder != null)
				new File(folder).mkdirs();
		createRegistry();
		// Login to the stand-in PDM goes here: the rich client logs in before its plug-ins start.
		startBundles();
		earlyStartup();
	}

	/** Builds the extension registry from every bundle's plugin.xml and makes it the platform's. */
	private static void createRegistry() throws Exception {
		Object token = new Object();
		final IExtensionRegistry created = RegistryFactory.createRegistry(new RegistryStrategy(null, null), token, null);
		for (String[] bundle : BUNDLES) {
			URL xml = Host.class.getResource("/" + bundle[0] + "/plugin.xml");
			if (xml != null)
				try (InputStream in = xml.openStream()) {
					created.addContribution(in, ContributorFactorySimple.createContributor(bundle[0]), false, xml.toString(), null, token);
				}
		}
		RegistryFactory.setDefaultRegistryProvider(() -> created);
		registry = created;
	}

	private static void startBundles() {
		for (String[] bundle : BUNDLES) {
			if (bundle[1] == null)
				continue;
			try {
				BundleActivator activator = (BundleActivator) Class.forName(bundle[1]).getDeclaredConstructor().newInstance();
				BundleContext context = context(bundle[0]);
				activator.start(context);
				activators.add(0, activator);
				contexts.add(0, context);
				System.out.println("Host: bundle " + bundle[0] + " started");
			} catch (ClassNotFoundException e) {
				System.out.println("Host: bundle " + bundle[0] + " not in the build");
			} catch (Exception e) {
				System.out.println("Host: bundle " + bundle[0] + " failed to start");
				e.printStackTrace();
			}
		}
	}

	private static void earlyStartup() {
		for (IConfigurationElement element : registry.getConfigurationElementsFor("org.eclipse.ui.startup")) {
			try {
				((IStartup) element.createExecutableExtension("class")).earlyStartup();
			} catch (Exception e) {
				System.out.println("Host: early startup of " + element.getAttribute("class") + " failed: " + e);
			}
		}
	}

	/** Stops the started bundles in reverse order, as the platform does on exit. */
	public static synchronized void stop() {
		for (int i = 0; i < activators.size(); i++) {
			try {
				activators.get(i).stop(contexts.get(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activators.clear();
		contexts.clear();
	}

	/**
	 * A BundleContext and its Bundle answering what the activators ask: the bundle, its id and
	 * state, and the framework's service registry. Anything else is refused, so a new question
	 * shows.
	 */
	private static BundleContext context(final String bundleId) {
		final Object[] pair = new Object[2];
		InvocationHandler answer = (proxy, method, args) -> {
			switch (method.getName()) {
			case "getBundle":
				return pair[1];
			case "getBundleContext":
				return pair[0];
			case "getSymbolicName":
				return bundleId;
			case "getState":
				return Bundle.ACTIVE;
			case "registerService":
				services.add(new Object[] { names(args[0]), reference((Dictionary<?, ?>) args[2]), args[1] });
				return null;
			case "getServiceReference":
				for (Object[] service : services)
					if (((List<?>) service[0]).contains(names(args[0]).get(0)))
						return service[1];
				return null;
			case "getService":
				for (Object[] service : services)
					if (service[1] == args[0])
						return service[2];
				return null;
			case "ungetService":
				return true;
			case "addBundleListener": // no bundle events here: every bundle is started once, at the start
			case "removeBundleListener":
				return null;
			case "toString":
				return bundleId;
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			default:
				throw new UnsupportedOperationException("host: " + method);
			}
		};
		pair[0] = Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { BundleContext.class }, answer);
		pair[1] = Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { Bundle.class }, answer);
		return (BundleContext) pair[0];
	}

	/** The class names a service is registered or asked under: a name, names or a class. */
	private static List<String> names(Object clazz) {
		if (clazz instanceof String[])
			return Arrays.asList((String[]) clazz);
		return Collections.singletonList(clazz instanceof Class ? ((Class<?>) clazz).getName() : (String) clazz);
	}

	/** A service's reference, answering its registration properties. */
	private static ServiceReference<?> reference(final Dictionary<?, ?> properties) {
		return (ServiceReference<?>) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { ServiceReference.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getProperty":
						return properties == null ? null : properties.get(args[0]);
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return "service " + properties;
					default:
						throw new UnsupportedOperationException("host: " + method);
					}
				});
	}
}
