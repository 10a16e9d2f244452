package com.caltelix.cmi.r2.application.extensions;

import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.r2.application.applications.CMIApplicationPanel;
import com.caltelix.cmi.r2.implementation.CatiaSession;
import com.caltelix.cmi.r2.interfaces.information.IStatus;
import com.caltelix.cmi.util.MenuEnabler;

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
        CMIApplication app = CMIApplication.getCMIApplication();
        if ( app == null)
            return;

        CMIApplicationPanel view = (CMIApplicationPanel) app.getApplicationPanel();
        if ( view == null)
            return;

        view.updateUI();

        // A failure to enable the menu and toolbar is ignored, so the status text below is still
        // updated.
        try
        {
            MenuEnabler.enable("com.caltelix.cmi.extensions.CMIStatus.menuAndToolbar.enable");
        }
        catch (Exception e) {}

        // Modes are checked in priority order, and when several are active only the first match is
        // shown. If none matches, the previous text stays.
        if (CatiaSession.isIdle())
        {
            view.setStatusText("");
        }
        else if (CatiaSession.isAddTempActive())
        {
            view.setStatusText("AddTemp active");
        }
        else if (CatiaSession.isUsePdmStructureActive())
        {
            view.setStatusText("Use PDM Structure active");
        }
        else if (CatiaSession.isSaveAsGeometryActive())
        {
            view.setStatusText("SaveAs Geometry active");
        }
        else if (CatiaSession.isSaveAsDrawingActive())
        {
            view.setStatusText("SaveAs Drawing active");
        }
        else if (CatiaSession.isSaveAsCgmActive())
        {
            view.setStatusText("SaveAs cgm active");
        }
    }
}
