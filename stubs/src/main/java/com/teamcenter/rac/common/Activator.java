// Stand-in for the Teamcenter rich client API: the common plug-in. It takes the toggle properties the
// plug-ins set (such as SESSION_BUSY; nothing here reads them) and mediates the selection of the current
// application.
package com.teamcenter.rac.common;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.services.ISelectionMediatorService;

public class Activator {
	private static final Activator plugin = new Activator();

	public static Activator getDefault() {
		return plugin;
	}

	public void setToggleProperty(String key, boolean value, Object source) {
	}

	public ISelectionMediatorService getSelectionMediatorService() {
		return new ISelectionMediatorService() {
			@Override
			public AIFComponentContext[] getTargetContexts() {
				AbstractAIFUIApplication app = AIFUtility.getCurrentApplication();
				return app == null ? null : app.getTargetContexts();
			}
		};
	}
}
