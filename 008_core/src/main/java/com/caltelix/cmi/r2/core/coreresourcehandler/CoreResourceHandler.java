/*
 * Looks up translated message strings through an IResourceHandler that a plug-in contributes to an
 * Eclipse extension point. getResourceHandler creates that handler on first use and caches it in a
 * static field that all callers share, and both getResourceString overloads obtain it there before
 * delegating. If the handler cannot be created the field stays null, so the registry lookup is
 * repeated on the next call. Both overloads report problems through their return value, giving
 * back an exception message or a fixed diagnostic text instead of throwing.
 */
package com.caltelix.cmi.r2.core.coreresourcehandler;

import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.interfaces.resourcehandler.IResourceHandler;

import java.util.MissingResourceException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class CoreResourceHandler {
	private static final String EXT_POINT_RESOURCE_HANDLER = "com.caltelix.cmi.r2.interfaces.CMIRIIResourceHandler"; //$NON-NLS-1$
	private static final String ATT_CLASS = "class"; //$NON-NLS-1$

	private static IResourceHandler resourceHandler = null;

	/**
	 * Yields a handler only when exactly one extension is registered; with two contributions it
	 * logs "[2]" and returns null, and a CoreException during creation is printed and also leads
	 * to a null result.
	 */
	private static IResourceHandler getResourceHandler() {
		if (resourceHandler == null) {
			final IConfigurationElement[] ceResourceHandler = Platform.getExtensionRegistry()
					.getConfigurationElementsFor(EXT_POINT_RESOURCE_HANDLER);
			if (ceResourceHandler == null) {
				DebugOutFunctions.addDebugInfo("resource handler is null"); //$NON-NLS-1$
				return null;
			} else if (ceResourceHandler.length != 1) {
				DebugOutFunctions.addDebugInfo("found not exactly one extension for resource handler: [" + ceResourceHandler.length + "]"); //$NON-NLS-1$
				return null;
			} else {
				final IConfigurationElement ce = ceResourceHandler[0];
				if (ce != null) {
					try {
						// Instantiates the class named by the extension's "class" attribute and
						// caches it for all later lookups.
						resourceHandler = (IResourceHandler) ce.createExecutableExtension(ATT_CLASS);
					} catch (final CoreException ex) {
						ex.printStackTrace();
					}
				}
			}
		}

		return resourceHandler;
	}

	/**
	 * retrieve the translation for a message via the registered resource handler.
	 */
	public static String getResourceString(final String resourceKey) {
		final IResourceHandler resHandler = getResourceHandler();
		String resourceValue = null;
		String msg = null;

		if (resHandler != null) {
			try {
				resourceValue = resHandler.getResourceString(resourceKey);
			} catch (final MissingResourceException e) {
				// A missing key is reported by returning the exception's text as the result, so
				// the caller always receives a String.
				msg = e.getLocalizedMessage();
				// Falls back to getMessage() when the localized text is null or empty; the result
				// can still be null if both are.
				if (msg == null || msg.length() < 1) {
					msg = e.getMessage();
				}
				return msg;

			} catch (final RuntimeException e) {
				msg = e.getLocalizedMessage();
				if (msg == null || msg.length() < 1) {
					msg = e.getMessage();
				}
				return msg;
			}

			if (resourceValue != null) {
				// get properties successful
				return resourceValue;
			}

			// Reached when the handler returned null for the key, for example a key it does not
			// know without throwing.
			return "CMI_RII_MSG : CoreResourceHandler issue : unable to retrieve resource data for key [" + resourceKey + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else {
			return "CMI_RII_MSG : CoreResourceHandler error : failed to instanciate resource handler"; //$NON-NLS-1$
		}
	}

	/**
	 * Forwards the params to the handler for substitution; a call with only a key binds to the
	 * single-argument overload, because Java prefers the non-varargs method.
	 */
	public static String getResourceString(final String resourceKey, final String... params) {
		final IResourceHandler resHandler = getResourceHandler();
		String resourceValue = null;
		String msg = null;

		if (resHandler != null) {
			try {
				// get properties
				resourceValue = resHandler.getResourceString(resourceKey, params);
			} catch (final MissingResourceException e) {
				msg = e.getLocalizedMessage();
				if (msg == null || msg.length() < 1) {
					msg = e.getMessage();
				}
				return msg;

			} catch (final RuntimeException e) {
				msg = e.getLocalizedMessage();
				if (msg == null || msg.length() < 1) {
					msg = e.getMessage();
				}
				return msg;
			}

			if (resourceValue != null) {
				// get properties successful
				return resourceValue;
			}

			return "CMI_RII_MSG : CoreResourceHandler issue : unable to retrieve resource data for key [" + resourceKey + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else {
			return "CMI_RII_MSG : CoreResourceHandler error : failed to instanciate resource handler"; //$NON-NLS-1$
		}
	}
}
