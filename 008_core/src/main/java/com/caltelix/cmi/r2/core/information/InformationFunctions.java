/*
 * Passes information messages to every IInformation contributed through an Eclipse extension
 * point. The first call builds the shared listener vector from the registry and hands its message
 * to each listener as soon as that listener is created; later calls only walk the stored vector.
 */
package com.caltelix.cmi.r2.core.information;

import com.caltelix.cmi.r2.interfaces.information.IInformation;

import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * 
 * Functions which uses extensions for information messages.
 * 
 */
public class InformationFunctions {
	private static final String EXT_POINT_INFORMATION = "com.caltelix.cmi.r2.interfaces.CMIRIIInformation";
	private static final String ATT_CLASS = "class";
	
	private static Vector<IInformation> informationVector = null;
	
    // add an information text
    public static void addMessage(String infoMessage) {
    	// Discovery and delivery happen together here, and the vector is never rebuilt, so a
    	// listener that fails to load gets neither this nor any later message.
    	if (informationVector == null) {
        	informationVector = new Vector<IInformation>();
    		// get the extension registry
        	IExtensionRegistry reg = Platform.getExtensionRegistry();
        	// ask for extension point's configuration elements
        	IConfigurationElement[] ceInfos = reg.getConfigurationElementsFor(EXT_POINT_INFORMATION);
        	for (int i = 0; (ceInfos != null) && (i < ceInfos.length); i++) {
        		IConfigurationElement ce = ceInfos[i];
        		if (ce != null) {
        			try {
        				Object o = ce.createExecutableExtension(ATT_CLASS);
        		    	if (o != null) {
        		    		IInformation information = (IInformation)o;
        		    		informationVector.add(information);
        		    		// The listener is stored before delivery, so if this call throws it
        		    		// stays registered and still receives later messages.
        		    		information.addMessage(infoMessage);
        		    	}
        			} catch (CoreException aEx) {
        				aEx.printStackTrace();
        			} catch (Throwable t) {
        				t.printStackTrace();
        			}
        		}
        	}
    	} else {
	        for (int i = 0; i < informationVector.size(); i++) {
	        	IInformation information = informationVector.get(i);
	        	if (information != null) {
	        		information.addMessage(infoMessage);
	        	}
	        }
    	}
    }	
}
