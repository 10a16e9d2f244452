// Stand-in for the Eclipse workbench's entry point, which answers only a running workbench (none runs without
// the rich client): this class shadows the jar's (target/classes comes first on the class path) and answers
// the host's workbench stand-in (com.caltelix.host.Host), which runs when the host has a display.
package org.eclipse.ui;

import com.caltelix.host.Host;

public final class PlatformUI {
	private PlatformUI() {
	}

	/** The running workbench; without one (no display) it fails, as before the workbench starts. */
	public static IWorkbench getWorkbench() {
		IWorkbench workbench = Host.getWorkbench();
		if (workbench == null)
			throw new IllegalStateException("no workbench runs: the host has no display");
		return workbench;
	}
}
