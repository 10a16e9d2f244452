// Stand-in for the Teamcenter rich client API: access to the active desktop and its current application.
package com.teamcenter.rac.aifrcp;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;

public class AIFUtility {
	public static AIFDesktop getActiveDesktop() {
		return AIFDesktop.getActiveDesktop();
	}

	public static AbstractAIFUIApplication getCurrentApplication() {
		AIFDesktop desktop = AIFDesktop.getActiveDesktop();
		return desktop == null ? null : desktop.getCurrentApplication();
	}
}
