// Stand-in for the Teamcenter rich client API: finds an OSGi service through the bundle context of a plug-in.
package com.teamcenter.rac.util;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import com.teamcenter.rac.aifrcp.AifrcpPlugin;

public class OSGIUtil {
	/**
	 * @param plugin a started plug-in (its bundle's context is asked) or the host plug-in
	 * @param service the service's interface or its name
	 * @return the service, or null when the plug-in or the service is missing
	 */
	public static Object getService(Object plugin, Object service) {
		String name = service instanceof Class ? ((Class<?>) service).getName() : String.valueOf(service);
		if (plugin instanceof AifrcpPlugin)
			return ((AifrcpPlugin) plugin).getService(name);
		try {
			Bundle bundle = (Bundle) plugin.getClass().getMethod("getBundle").invoke(plugin);
			BundleContext context = bundle == null ? null : bundle.getBundleContext();
			ServiceReference<?> ref = context == null ? null : context.getServiceReference(name);
			return ref == null ? null : context.getService(ref);
		} catch (Exception e) {
			return null;
		}
	}
}
