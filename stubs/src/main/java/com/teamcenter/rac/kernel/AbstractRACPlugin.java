// Stand-in for the Teamcenter rich client API: the base of a rich client plug-in's activator.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.services.IAspectService;
import com.teamcenter.rac.services.IAspectUIService;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public abstract class AbstractRACPlugin extends Plugin {
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}

	/** The plug-in's logic service. */
	public abstract IAspectService getLogicService();

	/** The plug-in's UI service. */
	public abstract IAspectUIService getUIService();
}
