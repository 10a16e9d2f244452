/*
 * Forwards debug and warning messages to every IDebugOut contributed through an Eclipse extension
 * point. The listeners are created once, on the first call to either public method, and kept in a
 * shared static vector that both methods then walk; addDebugInfo and addWarnInfo differ only in
 * which listener method they call.
 */
package com.caltelix.cmi.r2.core.information;

import com.caltelix.cmi.r2.interfaces.information.IDebugOut;

import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * 
 * Functions which uses extensions for debug information.
 * 
 */
public class DebugOutFunctions {
	private static final String EXT_POINT_DEBUG_OUT = "com.caltelix.cmi.r2.interfaces.CMIRIIDebugOut";
	private static final String ATT_CLASS = "class";
	
	/**
	 * Stays null until the first message arrives; once set it is never rebuilt, so contributions
	 * that appear in the registry later are not picked up.
	 */
	private static Vector<IDebugOut> debugOutVector = null;
	
    // get debug listeners from extension
    private static void getDebugListeners() {
    	// Assigned before the registry lookup so that even with no contributions the vector is
    	// non-null and the lookup runs only once.
    	debugOutVector = new Vector<IDebugOut>();
    	// get the extension registry
    	IExtensionRegistry reg = Platform.getExtensionRegistry();
    	// ask for extension point's configuration elements
    	IConfigurationElement[] ceInfos = reg.getConfigurationElementsFor(EXT_POINT_DEBUG_OUT);
    	for (int i = 0; (ceInfos != null) && (i < ceInfos.length); i++) {
    		IConfigurationElement ce = ceInfos[i];
    		if (ce != null) {
    			try {
    				// Instantiates the class named by the element's "class" attribute.
    				Object o = ce.createExecutableExtension(ATT_CLASS);
    		    	if (o != null) {
                        IDebugOut debugOut = (IDebugOut)o;
                        debugOutVector.add(debugOut);
    		    	}
    			} catch (CoreException aEx) {
    				aEx.printStackTrace();
    			} catch (Throwable t) {
    				// A contribution whose class is not an IDebugOut fails the cast above and
    				// lands here, so it is skipped without stopping the remaining listeners.
    				t.printStackTrace();
    			}
    		}
    	}
    }

    // show debug message
    public static void addDebugInfo(String debugMessage) {
    	if (debugOutVector == null) {
    		getDebugListeners();
    	}
    	for (int i = 0; (debugOutVector != null) && (i < debugOutVector.size()); i++) {
	    	IDebugOut debugOut = debugOutVector.get(i);
	    	if (debugOut != null) {
	    		debugOut.addDebugInfo(debugMessage);
	    	}
    	}
    }

    // show warn message
    public static void addWarnInfo(String warnMessage) {
    	if (debugOutVector == null) {
    		getDebugListeners();
    	}
    	for (int i = 0; (debugOutVector != null) && (i < debugOutVector.size()); i++) {
	    	IDebugOut debugOut = debugOutVector.get(i);
	    	if (debugOut != null) {
	    		debugOut.addWarnInfo(warnMessage);
	    	}
    	}
    }

}
