/*
 * Cancels the current transfer by clearing the status message, removing temporary children from
 * the view in add-temp or PDM-structure working state, and returning to the standard working
 * state.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.extensions.StatusFunctions;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

public class CancelFromCatiaCommand extends GenericCommand
{
    public CancelFromCatiaCommand ()
    {
        super();
    }

    public void run ()
    {
        IPdmView pdmView = ExtensionHandler.getPdmView();
        if (pdmView != null)
        {
            pdmView.setStatusMessage("");
        }
        // The working state must be read before setStandardWorkingState below, or temporary
        // children would never be removed.
        if (pdmView != null && (StatusManager.addTempWorkingState() || StatusManager.usePdmStructureWorkingState()))
        {
            pdmView.removeAllTempChildren();
        }
        StatusManager.setStandardWorkingState();

        StatusFunctions.updateStatus();
    }
}
