package com.caltelix.cmi.r2.core.information;

import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.interfaces.information.IUserInterface;

/**
 * 
 * Functions to show a user interface (e.g. a message dialog), by using extension.
 * 
 */
public class UserInterfaceFunctions {
	
    // show a message dialog
    public static void showMessage(String title, String message, IUserInterface.MessageType messageType) {
    	// With no user interface extension the message is dropped without notice.
    	IUserInterface actUserInterface = ExtensionHandler.getUserInterFace();
    	if (actUserInterface != null) {
    		actUserInterface.showMessage(title, message, messageType);
    	}
    }

    // ask for yes/no
    public static IUserInterface.YesNo askYesNo(String title, String message) {
    	IUserInterface actUserInterface = ExtensionHandler.getUserInterFace();
    	if (actUserInterface != null) {
    		return actUserInterface.askYesNo(title, message);
    	}
       	// Null means no user interface was found, not an answer. Callers must check for it before
       	// reading a YesNo value.
       	return null;
    }

}
