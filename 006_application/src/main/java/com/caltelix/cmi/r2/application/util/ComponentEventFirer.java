/*
 * Posts open and close requests for components to the RAC client event dispatcher, and finds the
 * Open Items section of the navigation pane. Both event methods read the current CMIApplication
 * and do nothing when it is absent or shutting down. Otherwise they fire the event later on the
 * application's panel, so delivery happens after the call returns. The payload is an array of
 * alternating type and value entries that names the component and the application.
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

public class ComponentEventFirer {

	public static void openComponent(Object source, TCComponent component) {
		CMIApplication cmiApp = CMIApplication.getCMIApplication();
		// Skips components the application already reports as opened, so repeated opens do not
		// post duplicate Open events.
		if (cmiApp != null && !cmiApp.isShuttingDown() && !cmiApp.isComponentOpened(component)) {
			ClientEventDispatcher.fireEventLater(cmiApp.getApplicationPanel(), 
					"com/teamcenter/rac/aifrcp/component/Open",
					new Object[] {InterfaceAIFComponent.class, component, 
								 AbstractAIFUIApplication.class, cmiApp});
		}
	}
	
	public static void closeComponent(Object source, TCComponent component) {
		CMIApplication cmiApp = CMIApplication.getCMIApplication();
		if (cmiApp != null && !cmiApp.isShuttingDown() && !cmiApp.isComponentOpened(component)) {
			ClientEventDispatcher.fireEventLater(cmiApp.getApplicationPanel(), 
					"com/teamcenter/rac/aifrcp/component/Close",
					new Object[] {InterfaceAIFComponent.class, component, 
								AbstractAIFUIApplication.class, cmiApp});
		}
	}
	
	public static OpenItemsSection getOpenItemsSection() {
		AIFDesktop desktop = AIFDesktop.getActiveDesktop();
		if (desktop != null) {
			LeftHandNavigationPane lhnPane = desktop.getLeftHandNavigationPane();
			if (lhnPane != null) {
				ITaskPane taskPane = lhnPane.getTaskPane();
				// Only the task pane of the CMI perspective is searched. Under any other
				// perspective, or when the desktop, pane or section list is missing, the method
				// returns null.
				if (taskPane != null && taskPane.getID().equalsIgnoreCase("com.caltelix.cmi.r2.application.perspectives.CMIPerspective")) {
					List sections = taskPane.getTaskPaneSections();
					for (int i = 0; (sections != null && i < sections.size()); ++i) {
						ITaskPaneSection section = (ITaskPaneSection) sections.get(i);
						if (section instanceof OpenItemsSection) {
							return (OpenItemsSection) section;
						}
					}
				}
			}
		}
		return null;
	}
}
