/*
 * Links CMI components to the client's open-items navigation section. The add and remove helpers
 * post deferred Open or Close events on the CMI application panel. They skip this when no CMI
 * application exists, when it is shutting down, or when it already reports the component as
 * opened. The lookup helper walks from the active desktop to its task pane and returns the
 * open-items section only while the CMI perspective is showing.
 */
package com.caltelix.cmi.r2.application.util;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.LeftHandNavigationPane;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.aif.navigationpane.ITaskPane;
import com.teamcenter.rac.aif.navigationpane.ITaskPaneSection;
import com.teamcenter.rac.common.taskpane.OpenItemsSection;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.util.event.ClientEventDispatcher;
import com.caltelix.cmi.r2.application.applications.CMIApplication;

import java.util.List;

public class CMIApplicationUtil {
    public static void addToOpenSection(Object thisObject, TCComponent component) {
        CMIApplication app = CMIApplication.getCMIApplication();
        
        if (app != null && !app.isShuttingDown() && !app.isComponentOpened(component)) {
            // fireEventLater defers the dispatch. The payload alternates a type key and its value,
            // here the component and the owning application.
            ClientEventDispatcher.fireEventLater(app.getApplicationPanel(), "com/teamcenter/rac/aifrcp/component/Open",
                new Object[] { InterfaceAIFComponent.class, component,
                               AbstractAIFUIApplication.class, app });
        }
    }
    

    public static void removeFromOpenSection(Object thisObject, TCComponent component) {
        CMIApplication app = CMIApplication.getCMIApplication();
        
        // Uses the same guard as addToOpenSection before posting the close event.
        if (app != null && !app.isShuttingDown() && !app.isComponentOpened(component)) {
            ClientEventDispatcher.fireEventLater(app.getApplicationPanel(), "com/teamcenter/rac/aifrcp/component/Close",
                new Object[] { InterfaceAIFComponent.class, component,
                               AbstractAIFUIApplication.class, app });
        }
    }

    public static OpenItemsSection getCMIViewIOpenItemsSection() {
        AIFDesktop desktop = AIFDesktop.getActiveDesktop();
        LeftHandNavigationPane lhp = null;
        // Any step from the desktop to the task pane may be absent, and any gap ends in a null
        // result.
        if(desktop !=null) {
            lhp = desktop.getLeftHandNavigationPane();
        }
            
        if(lhp !=null) {
            ITaskPane taskPaneObject = lhp.getTaskPane();    
            if(taskPaneObject != null) {
                String perspID = taskPaneObject.getID();    
                // The perspective ID is compared ignoring case; any other perspective yields null.
                if(perspID.equalsIgnoreCase("com.caltelix.cmi.r2.application.perspectives.CMIPerspective")) {
                    List<ITaskPaneSection> applicationTaskPaneSections = taskPaneObject.getTaskPaneSections();    
                    for(int j=0;applicationTaskPaneSections!=null && j<applicationTaskPaneSections.size();j++) {    
                        ITaskPaneSection applicationTaskPaneSection = applicationTaskPaneSections.get(j);    
                        // The first OpenItemsSection in the pane's section order is returned.
                        if(applicationTaskPaneSection instanceof OpenItemsSection) {    
                            return (OpenItemsSection)applicationTaskPaneSection;
                        }
                    }
                }
            }
        }
        return null;    
    }
    
}
