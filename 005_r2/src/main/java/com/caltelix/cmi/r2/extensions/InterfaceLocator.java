/*
 * Lazily locates and caches one implementation per interface from Eclipse extension points,
 * creating each through its "class" attribute. Every getter checks its static field and, on first
 * use, queries Platform.getExtensionRegistry(), instantiates the extension and stores it, so later
 * calls return the same instance. The PDM view, CATIA adapter and Win32 adapter getters demand
 * exactly one registration, the user interface getter takes the first one, and getStatuses
 * collects all of them. A single-instance getter that finds nothing leaves its field null, so the
 * next call searches again; failures show up only on standard output or as stack traces.
 */
package com.caltelix.cmi.r2.extensions;

import com.caltelix.cmi.r2.interfaces.information.IStatus;
import com.caltelix.cmi.r2.interfaces.information.IUserInterface;
import com.caltelix.cmi.r2.interfaces.tocatia.IToCatiaAdapter;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;
import com.caltelix.cmi.r2.interfaces.win32.IWin32Adapter;

import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class InterfaceLocator {

	private static final String PDM_VIEW_EXTENSION_ID = "com.caltelix.cmi.r2.interfaces.CMIRIIPdmView"; //$NON-NLS-1$
	private static final String CLASS_ATTRIBUTE_PDM_VIEW = "class"; //$NON-NLS-1$
	/**
	 * Package-visible rather than private, so code in this package can set or reset the cached
	 * view directly.
	 */
	static IPdmView pdmView;
	
	private static final String TO_CATIA_ADAPTER_EXTENSION_ID = "com.caltelix.cmi.r2.interfaces.CMIRIIToCatiaAdapter"; //$NON-NLS-1$
	private static final String CLASS_ATTRIBUTE_TO_CATIA = "class"; //$NON-NLS-1$
	static IToCatiaAdapter toCatiaAdapter;

	private static final String STATUS_EXTENSION_ID = "com.caltelix.cmi.r2.interfaces.CMIRIIStatus"; //$NON-NLS-1$
	private static final String CLASS_ATTRIBUTE_STATUS = "class"; //$NON-NLS-1$
	/**
	 * Unlike the other caches this holds every registered status, and once created it is never
	 * reset, even if empty.
	 */
	private static Vector<IStatus> statuses;
	
	private static final String USER_INTERFACE_EXTENSION_ID = "com.caltelix.cmi.r2.interfaces.CMIRIIUserInterface"; //$NON-NLS-1$
	private static final String CLASS_ATTRIBUTE_USER_INTERFACE = "class"; //$NON-NLS-1$
	static IUserInterface userInterface;

	private static final String WIN32_ADAPTER_EXTENSION_ID = "com.caltelix.cmi.r2.interfaces.CMIRIIWin32Adapter"; //$NON-NLS-1$
	private static final String CLASS_ATTRIBUTE_WIN32 = "class"; //$NON-NLS-1$
	static IWin32Adapter win32Adapter;
	
	public static IPdmView getPdmView() {
		if (pdmView == null) {
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IConfigurationElement[] systemExtensionPointConfigurationElements = registry
					.getConfigurationElementsFor(PDM_VIEW_EXTENSION_ID);

			// Zero registrations, or more than one, count as an error: nothing is cached and null
			// is returned, and two registrations, for example, print a count of 2.
			if (systemExtensionPointConfigurationElements.length != 1) {
				System.out.println("Found not only one extension for PdmView, found " 
						+ systemExtensionPointConfigurationElements.length);
				return null;
			}
			// The loop runs once because the length is exactly 1; a CoreException leaves pdmView
			// null, so the method returns null.
			for (IConfigurationElement e : systemExtensionPointConfigurationElements) {
				if (e != null) {
					try {
						pdmView = (IPdmView) e.createExecutableExtension(CLASS_ATTRIBUTE_PDM_VIEW);
					} catch (CoreException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return pdmView; 
	}
	
	public static IToCatiaAdapter getToCatiaAdapter() {
		if (toCatiaAdapter == null) {
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IConfigurationElement[] systemExtensionPointConfigurationElements = registry
					.getConfigurationElementsFor(TO_CATIA_ADAPTER_EXTENSION_ID);

			if (systemExtensionPointConfigurationElements.length != 1) {
				System.out.println("Found not only one extension for ToCatiaAdapter, found " 
						+ systemExtensionPointConfigurationElements.length);
				return null;
			}
			for (IConfigurationElement e : systemExtensionPointConfigurationElements) {
				if (e != null) {
					try {
						toCatiaAdapter = (IToCatiaAdapter) e.createExecutableExtension(CLASS_ATTRIBUTE_TO_CATIA);
					} catch (CoreException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return toCatiaAdapter; 
	}
	
	public static Vector<IStatus> getStatuses() {
		if (statuses == null) {
			// The list is created before the lookup, so even with no registrations an empty list
			// is cached and the registry is not queried again.
			statuses = new Vector<IStatus>();
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IConfigurationElement[] systemExtensionPointConfigurationElements = registry.getConfigurationElementsFor(STATUS_EXTENSION_ID);

			// Each registration is instantiated on its own; one that fails is skipped and the rest
			// are still loaded.
			for (int i = 0 ; systemExtensionPointConfigurationElements != null && i < systemExtensionPointConfigurationElements.length ; ++i) {
				IConfigurationElement e = systemExtensionPointConfigurationElements[i];
				if (e != null) {
					try {
						IStatus status = (IStatus) e.createExecutableExtension(CLASS_ATTRIBUTE_STATUS);
						if (status != null) {
							// The status is added before updateStatus runs, so a status whose
							// first update throws stays in the list.
							statuses.add(status);
							
							status.updateStatus();
						}
						
					} catch (CoreException ex) {
						ex.printStackTrace();
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
		}
		return statuses; 
	}
	
	public static IUserInterface getUserInterface() {
		if (userInterface == null) {
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IConfigurationElement[] systemExtensionPointConfigurationElements = registry
					.getConfigurationElementsFor(USER_INTERFACE_EXTENSION_ID);

			// nur die erste Erweiterung wird verwendet
			for (int i = 0 ; systemExtensionPointConfigurationElements.length > 0 && i < 1 ; ++i) {
				IConfigurationElement e = systemExtensionPointConfigurationElements[i];
				if (e != null) {
					try {
						userInterface = (IUserInterface) e.createExecutableExtension(CLASS_ATTRIBUTE_USER_INTERFACE);
					} catch (CoreException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return userInterface; 
	}

	public static IWin32Adapter getWin32Adapter() {
		if (win32Adapter == null) {
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IConfigurationElement[] systemExtensionPointConfigurationElements = registry
					.getConfigurationElementsFor(WIN32_ADAPTER_EXTENSION_ID);

			if (systemExtensionPointConfigurationElements.length != 1) {
				System.out.println("Found not only one extension for Win32Adapter, found " 
				+ systemExtensionPointConfigurationElements.length);
				return null;
			}
			for (IConfigurationElement e : systemExtensionPointConfigurationElements) {
				if (e != null) {
					try {
						win32Adapter = (IWin32Adapter) e.createExecutableExtension(CLASS_ATTRIBUTE_WIN32);
					} catch (CoreException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return win32Adapter; 
	}
}
