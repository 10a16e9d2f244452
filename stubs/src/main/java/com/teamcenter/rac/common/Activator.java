// Stand-in for the Teamcenter rich client API: the common plug-in. It keeps the toggle properties the
// plug-ins set (such as SESSION_BUSY) and mediates the selection of the current application.
package com.teamcenter.rac.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.services.ISelectionMediatorService;

public class Activator {
	private static final Activator plugin = new Activator();
	private final Map<String, Boolean> toggles = new ConcurrentHashMap<String, Boolean>();

	public static Activator getDefault() {
		return plugin;
	}

	public void setToggleProperty(String key, boolean value, Object source) {
		toggles.put(key, value);
	}

	public boolean getToggleProperty(String key) {
		return Boolean.TRUE.equals(toggles.get(key));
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
