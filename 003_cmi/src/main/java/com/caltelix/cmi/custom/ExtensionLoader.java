/*
 * Shared base for the custom-extension classes. loadExtension looks up an Eclipse extension point
 * in the platform extension registry and instantiates the class named by the given attribute of
 * its first element. Subclasses also get a shared logger, a registry, and two helpers that log
 * name-value sets and user-defined properties through LogUtil.
 */
package com.caltelix.cmi.custom;

import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmUserDefProperties;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/*
 * This is the class to load the implementation of Custom Interface(s)
 * 
 */

public class ExtensionLoader {

	protected static Logger logger = Logger.getLogger(ExtensionLoader.class);
	protected static Registry registry = Registry
	        .getRegistry(ExtensionLoader.class);

	protected static void logNameValueSet(IPdmNameValueSet nameValueSet, String typeName) {
		LogUtil.logNamedValueSet(logger, typeName, nameValueSet);
	}

	protected static void logUserDefProperties(IPdmUserDefProperties userDefProperties, String typeName) {
		LogUtil.logUserDefProperties(logger, userDefProperties, typeName);
	}

	protected static Object loadExtension(String extensionPoint,
	        String extensionClassAttribute) {
		Object extension = null;
		IConfigurationElement elements[] = Platform.getExtensionRegistry()
		        .getConfigurationElementsFor(extensionPoint);
		// No contributions yields null, the same value as a failed instantiation, so callers
		// cannot tell the two cases apart.
		if (elements.length == 0) {
			return null;
		}
		if (elements.length > 1) {
			LogUtil.warn(logger, "found more than one extension for extension point: [" + extensionPoint + "]");
		}
		LogUtil.debug(logger, "found extension for extension point: [" + extensionPoint + "]");
		// With several contributions only the first is used, in the order the extension registry
		// returns them.
		IConfigurationElement element = elements[0];
		if (element != null) {
			// Any failure, Errors included, is logged only at debug level and leads to a null
			// return.
			try {
				extension = element.createExecutableExtension(extensionClassAttribute);
			} catch (CoreException ex) {
				LogUtil.debug(logger, ex.getMessage());
			} catch (Throwable t) {
				LogUtil.debug(logger, t.getMessage());
			}
		}
		return extension;
	}
}
