package com.caltelix.cmi.r2.extensions;

import com.caltelix.cmi.r2.interfaces.information.IStatus;
import com.caltelix.cmi.r2.interfaces.information.IUserInterface;
import com.caltelix.cmi.r2.interfaces.tocatia.IToCatiaAdapter;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;
import com.caltelix.cmi.r2.interfaces.win32.IWin32Adapter;

import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The Class is used to handle all available extensions.
 */
public class ExtensionHandler {

    // Save the instances of the plug-ins for optimization
    /** The Constant EXT_POINT_PDM_VIEW. */
    private static final String EXT_POINT_PDM_VIEW = "com.caltelix.cmi.r2.interfaces.CMIRIIPdmView";
    
    /** The Constant EXT_POINT_PDM_VIEW_ATT_CLASS. */
    private static final String EXT_POINT_PDM_VIEW_ATT_CLASS = "class";
    
    /** The view item. */
    static IPdmView viewItem = null;

    /** The Constant EXT_POINT_TO_CATIA_ADAPTER. */
    private static final String EXT_POINT_TO_CATIA_ADAPTER = "com.caltelix.cmi.r2.interfaces.CMIRIIToCatiaAdapter";
    
    /** The Constant EXT_POINT_TO_CATIA_ADAPTER_ATT_CLASS. */
    private static final String EXT_POINT_TO_CATIA_ADAPTER_ATT_CLASS = "class";
    
    /** The to catia adapter. */
    static IToCatiaAdapter toCatiaAdapter = null;

    /** The Constant EXT_POINT_STATUS. */
    private static final String EXT_POINT_STATUS = "com.caltelix.cmi.r2.interfaces.CMIRIIStatus";
    
    /** The Constant EXT_POINT_STATUS_ATT_CLASS. */
    private static final String EXT_POINT_STATUS_ATT_CLASS = "class";
    
    /** The status vector. */
    private static Vector<IStatus> statusVector = null;

    /** The Constant EXT_POINT_USERINTERFACE. */
    private static final String EXT_POINT_USERINTERFACE = "com.caltelix.cmi.r2.interfaces.CMIRIIUserInterface";
    
    /** The Constant EXT_POINT_USERINTERFACE_ATT_CLASS. */
    private static final String EXT_POINT_USERINTERFACE_ATT_CLASS = "class";
    
    /** The user interface. */
    static IUserInterface userInterface = null;

    /** The Constant EXT_POINT_WIN32_ADAPTER. */
    private static final String EXT_POINT_WIN32_ADAPTER = "com.caltelix.cmi.r2.interfaces.CMIRIIWin32Adapter";
    
    /** The Constant EXT_POINT_WIN32_ADAPTER_ATT_CLASS. */
    private static final String EXT_POINT_WIN32_ADAPTER_ATT_CLASS = "class";
    
    /** The win32 adapter. */
    static IWin32Adapter win32Adapter = null;

    /**
     * To get the implementation of the CMI R2 interface plug-in for the PDM view.
     *
     * @return the pdm view
     */
    public static IPdmView getPdmView() {
        
        // The adapter is created once and kept in a static field. Later calls return that same
        // instance without consulting the registry.
        if (viewItem == null) {
            //Get the implementation of the PDM item interface
            IConfigurationElement[] cePdmInfos = Platform.getExtensionRegistry().getConfigurationElementsFor(
                    EXT_POINT_PDM_VIEW);
            // Exactly one registered extension is required. With zero or several, null is returned
            // and nothing is cached, so the next call queries the registry again.
            if (cePdmInfos.length != 1) {
                System.out.println("Found not only one extension for PdmView, found " + cePdmInfos.length);
                return null;
            }
            //Create the viewItem for the instance of the class with the name of the extension file.
            final IConfigurationElement ce = cePdmInfos[0];
            if (ce != null) {
                try {
                    viewItem = (IPdmView) ce.createExecutableExtension(EXT_POINT_PDM_VIEW_ATT_CLASS);
                } catch (final CoreException aEx) {
                    // On a creation failure the trace is printed and null is returned. The field
                    // stays null, so the next call tries again.
                    aEx.printStackTrace();
                }
            }
        }
        return viewItem;
    }

    /**
     * To get the implementation of the CMI R2 interface plug-in for CATIA adapter.
     * 
     *
     * @return the to catia adapter
     */
    public static IToCatiaAdapter getToCatiaAdapter() {

        // This uses the same create-once caching as getPdmView.
        if (toCatiaAdapter == null) {
            // Get the implementation of the CATIA adapter interface
            IConfigurationElement[] cePdmInfos = Platform.getExtensionRegistry().getConfigurationElementsFor(
                    EXT_POINT_TO_CATIA_ADAPTER);
            // Exactly one extension is required. Otherwise null is returned uncached and the
            // lookup repeats on the next call.
            if (cePdmInfos.length != 1) {
                System.out.println("Found not only one extension for ToCatiaAdapter, found " + cePdmInfos.length);
                return null;
            }
            // Create the catiaAdapter for the instance of the class with the name of the extension file.
            final IConfigurationElement ce = cePdmInfos[0];
            if (ce != null) {
                try {
                    toCatiaAdapter = (IToCatiaAdapter) ce.createExecutableExtension(EXT_POINT_TO_CATIA_ADAPTER_ATT_CLASS);
                } catch (final CoreException aEx) {
                    // A failed creation leaves the field null, so the next call retries.
                    aEx.printStackTrace();
                }
            }
        }
        return toCatiaAdapter;
    }

    /**
     * To get the implementations of the CMI R2 interface plug-in for the status.
     * 
     *
     * @return the status vector
     */
    public static Vector<IStatus> getStatusVector() {

        // Unlike the single adapters, the vector is cached as soon as it exists, even when empty
        // or only partly filled. Extensions that failed here are never retried.
        if (statusVector == null) {
            statusVector = new Vector<IStatus>();
            //Get the implementation of the status interface
            final IConfigurationElement[] ceStatus = Platform.getExtensionRegistry().getConfigurationElementsFor(
                    EXT_POINT_STATUS);
            //Create a status item for each extension found.
            for (int i = 0; ceStatus != null && i < ceStatus.length; i++) {
                final IConfigurationElement ce = ceStatus[i];
                //call the class of status item and call the instance to update the status
                if (ce != null) {
                    try {
                        IStatus status = (IStatus) ce.createExecutableExtension(EXT_POINT_STATUS_ATT_CLASS);
                        if (status != null) {
                            // Each status is added before its first update, so a status whose
                            // update throws still stays in the vector.
                            statusVector.add(status);
                            status.updateStatus();
                        }
                    } catch (CoreException aEx) {
                        aEx.printStackTrace();
                    } catch (Throwable t) {
                        // Any failure from creating or first updating one extension is printed and
                        // skipped, so the remaining extensions still load.
                        t.printStackTrace();
                    }
                }
            }
        }
        return statusVector;
    }

    /**
     * To get the implementation of the CMI R2 interface plug-in for user Interface.
     *
     * @return the user interface
     */
    public static IUserInterface getUserInterFace() {

        // This uses the same create-once caching as the other adapters.
        if (userInterface == null) {
            // Get the implementation of the user interface interface
            IConfigurationElement[] ceUserInterface = Platform.getExtensionRegistry().getConfigurationElementsFor(
                    EXT_POINT_USERINTERFACE);
            // Use the first element of the list of extensions
            if (ceUserInterface.length > 0) {
                // Unlike the other adapters, several extensions are accepted here. Only the first
                // is used and the rest are ignored. With none, null is returned and the lookup
                // repeats on the next call.
                final IConfigurationElement ce = ceUserInterface[0];
                if (ce != null) {
                    try {
                        userInterface = (IUserInterface) ce.createExecutableExtension(EXT_POINT_USERINTERFACE_ATT_CLASS);
                    } catch (CoreException aEx) {
                        aEx.printStackTrace();
                    }
                }
            }
        }
        return userInterface;
    }

    /**
     * To get the implementation of the CMI R2 interface plug-in for the adapter to win32 interface.
     * 
     *
     * @return the win32 adapter
     */
    public static IWin32Adapter getWin32Adapter() {

        if (win32Adapter == null) {
            // Get the implementation of the adapter to win32 interface
            IConfigurationElement[] cePdmInfos = Platform.getExtensionRegistry().getConfigurationElementsFor(
                    EXT_POINT_WIN32_ADAPTER);
            // This uses the same exactly-one rule as the view and toCATIA adapter. Any other count
            // gives null without caching.
            if (cePdmInfos.length != 1) {
                System.out.println("Found not only one extension for Win32Adapter, found " + cePdmInfos.length);
                return null;
            }
            // Create the win32Adapter for the instance of the class with the name of the extension file.
            final IConfigurationElement ce = cePdmInfos[0];
            if (ce != null) {
                try {
                    win32Adapter = (IWin32Adapter) ce.createExecutableExtension(EXT_POINT_WIN32_ADAPTER_ATT_CLASS);
                } catch (final CoreException aEx) {
                    // A failed creation leaves the field null, so the next call retries.
                    aEx.printStackTrace();
                }
            }
        }
        return win32Adapter;
    }
}
