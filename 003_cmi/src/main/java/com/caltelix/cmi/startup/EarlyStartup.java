package com.caltelix.cmi.startup;

import com.caltelix.cmi.r2.interfaces.Activator;

import org.eclipse.ui.IStartup;

/**
 * This class implements the early startup handler.
 *
 * 
 */
public class EarlyStartup implements IStartup {

	@Override
	public void earlyStartup() {

		// Request the loading.
		Activator.requestLoading();
		// This is a second Activator class, fully qualified because the interfaces Activator
		// already holds the simple name.
		com.caltelix.cmi.r2.core.Activator.requestLoading();
	}

}
