/*
 * Refreshes the client's status display. The CMI application panel is repainted and the menu and
 * toolbar enablement expression is re-evaluated, then the panel's status text is set from the
 * first StatusManager working state that is active.
 */
package com.caltelix.cmi.r2.application.extensions;

import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.r2.application.applications.CMIApplicationPanel;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.r2.interfaces.information.IStatus;
import com.caltelix.cmi.util.EvaluationServiceBridge;

/**
 * Class provides the interface for the status information for the client.
 */
public class CMIStatus implements IStatus
{
    /**
     * Update all status information
     */
    public void updateStatus()
    {
        // With no application or panel, nothing is updated.
        CMIApplication app = CMIApplication.getCMIApplication();
        if ( app == null)
            return;

        CMIApplicationPanel view = (CMIApplicationPanel) app.getApplicationPanel();
        if ( view == null)
            return;

        view.updateUI();

        try
        {
            // A failure here is ignored, so the status text is still set.
            EvaluationServiceBridge.evaluateWithService("com.caltelix.cmi.extensions.CMIStatus.menuAndToolbar.enable");
        }
        catch (Exception e) {}

        // The first true check wins. If none of the checked states is active, the previous status
        // text is kept.
        if (StatusManager.standardWorkingState())
        {
            view.setStatusText("");
        }
        else if (StatusManager.addTempWorkingState())
        {
            view.setStatusText("AddTemp active");
        }
        else if (StatusManager.usePdmStructureWorkingState())
        {
            view.setStatusText("Use PDM Structure active");
        }
        else if (StatusManager.saveAsCatPartWorkingState())
        {
            view.setStatusText("SaveAs Geometry active");
        }
        else if (StatusManager.saveAsCatDrawingWorkingState())
        {
            view.setStatusText("SaveAs Drawing active");
        }
        else if (StatusManager.saveAsCgmWorkingState())
        {
            view.setStatusText("SaveAs cgm active");
        }
    }
}
