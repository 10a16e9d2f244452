package com.caltelix.cmi.r2.extensions;

import com.caltelix.cmi.r2.interfaces.information.IStatus;

import java.util.Vector;

/**
 * To get the status interface and make the update of the status.
 */
public class StatusFunctions {

    /**
     * Update the status registrated in class of extension handler.
     */
    public static void updateStatus() {

        // The first call also creates the status extensions and runs their first update, so each
        // status is updated twice during that call.
        Vector<IStatus> statusVector = ExtensionHandler.getStatusVector();
        if (statusVector != null) {
            for (int i = 0; i < statusVector.size(); i++) {
                IStatus status = statusVector.get(i);
                if (status != null) {
                    status.updateStatus();
                }
            }
        }
    }
}
