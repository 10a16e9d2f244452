/*
 * Finds the single Eclipse extension contributed to the adapter extension point, creates an
 * instance of the class it names and caches that object in a static field for later calls.
 */
package com.caltelix.cmi.extensions;

import com.caltelix.cmi.interfaces.ITcVersionAdapter;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class TcVersionAdapterLoader {

	// Extension point that provides the TcVersionAdapter implementation
	private final static String adapterExtensionId = "com.caltelix.cmi.r2.rac.CMIRIITcVersionAdapter";
	
	// Attribute of the extension that names the implementing class
	private final static String executableAttribute = "class";
	
	/**
	 * Stays null after any failure, so the next getAdapter call repeats the registry lookup.
	 */
	static ITcVersionAdapter adapter = null;
	
	public static ITcVersionAdapter getAdapter() {
				
		
		if (adapter == null) {
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IConfigurationElement[] configurationElements = 
				registry.getConfigurationElementsFor(adapterExtensionId);

			// Zero or several contributions both print the count and return null without caching
			// anything.
			if (configurationElements.length != 1) {
				System.out.println("Found not only one extension for TcVersionAdapter, " +
						"found " + configurationElements.length);
				return null;
			}

			IConfigurationElement configurationElement = configurationElements[0];
			Object executableObject = null;
			if (configurationElement != null) {
				try {
					// Creates an instance of the class named by the class attribute; a
					// CoreException is printed and leaves adapter null.
					executableObject = configurationElement.createExecutableExtension(executableAttribute);
					adapter = (ITcVersionAdapter) executableObject;
				} catch (CoreException e) {
					e.printStackTrace();
				}
				
			}
		}
		return adapter;
	}
}
