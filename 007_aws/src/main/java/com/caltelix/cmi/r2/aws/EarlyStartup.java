/*
 * Implements Eclipse's early-startup hook with an empty constructor and an empty earlyStartup.
 */
package com.caltelix.cmi.r2.aws;

import org.eclipse.ui.IStartup;

public class EarlyStartup implements IStartup {

	public EarlyStartup() {
	}

	public void earlyStartup() {
	}
}
