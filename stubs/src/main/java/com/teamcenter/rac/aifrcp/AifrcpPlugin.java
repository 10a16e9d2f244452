// Stand-in for the Teamcenter rich client API: the host plug-in of the rich client; the services it offers
// are those of the active desktop.
package com.teamcenter.rac.aifrcp;

import com.teamcenter.rac.aif.AIFDesktop;

public class AifrcpPlugin {
	private static final AifrcpPlugin plugin = new AifrcpPlugin();

	public static AifrcpPlugin getDefault() {
		return plugin;
	}

	/** The active desktop when it offers the named service, else null. */
	public Object getService(String name) {
		AIFDesktop desktop = AIFDesktop.getActiveDesktop();
		try {
			return desktop != null && Class.forName(name).isInstance(desktop) ? desktop : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
