/*
 * Bundle activator that, on start, builds one CMIApplication and publishes that single object to
 * OSGi under the CMI UI, CMI logic, open and aspect-UI service names, then initializes it. A
 * static field holds the running activator from start until stop. The static service getters look
 * services up through that field, so they depend on the bundle having been started.
 */
package com.caltelix.cmi.r2.application;

import com.teamcenter.rac.kernel.AbstractRACPlugin;
import com.teamcenter.rac.services.IAspectUIService;
import com.teamcenter.rac.services.IOpenService;
import com.teamcenter.rac.util.OSGIUtil;
import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.r2.application.services.ICMIService;
import com.caltelix.cmi.r2.application.services.ICMIUIService;

import java.util.Hashtable;

import org.osgi.framework.BundleContext;

public class CMIApplicationActivator extends AbstractRACPlugin {
	public static final String PLUGIN_ID = "com.caltelix.cmi.r2.application";

	private static CMIApplicationActivator instance;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set before startApplication runs, so the getters that go through the static field can be
		// used from then on.
		instance = this;
		startApplication(context);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		instance = null;
		super.stop(context);
	}

	public static CMIApplicationActivator getDefault() {
		return instance;
	}

	protected void startApplication(BundleContext bc) {
		// The CMIApplication constructor stores itself in this static, so a repeated start finds
		// it set and registers nothing a second time.
		if (CMIApplication.getCMIApplication() == null) {
			CMIApplication app = null;
			Hashtable props = null;
			try {
				// instantiate the CMIApplication
				app = new CMIApplication();
				app.setApplicationId(CMIApplication.APPLICATION_ID);

				// register the application UI service 
				bc.registerService(com.caltelix.cmi.r2.application.services.ICMIUIService.class.getName(), app, null);

				// register the logic level services for the CMIApplication
				bc.registerService(com.caltelix.cmi.r2.application.services.ICMIService.class.getName(), app, null);
				// This table carries the perspective id for both the open service and the
				// perspective's aspect-UI service. A fresh table is made later for the view, so
				// the view id never lands in the perspective's properties.
				props = new Hashtable();
				props.put("perspectiveId", "com.caltelix.cmi.r2.application.perspectives.CMIPerspective");
				bc.registerService(IOpenService.class.getName(), app, props);

				// register the UI level service for CMIPerspective
				bc.registerService(IAspectUIService.class.getName(), app, props);

				// register the UI level service for CMIView 
				props = new Hashtable();
				props.put("viewId", "com.caltelix.cmi.r2.application.views.CMIView");
				bc.registerService(IAspectUIService.class.getName(), app, props);
			} catch (Exception ex) {
				ex.printStackTrace();
				// A failed registration skips initialize. Services registered before the failure
				// stay registered.
				return;
			}

			try {
				// Runs only after every registration succeeded. A failure here is only printed,
				// and the registered services remain in place.
				app.initialize();		    	
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static ICMIUIService getCMIUIService() {
		// Looks the service up through the static activator field, which stop sets back to null.
		return (ICMIUIService)OSGIUtil.getService( instance, ICMIUIService.class.getName() );
	}
	
	public static ICMIService getCMIService() {
		return (ICMIService)OSGIUtil.getService( instance, ICMIService.class.getName() );
	}

	@Override
	public ICMIService getLogicService() {
		return getCMIService();
	}

	@Override
	public ICMIUIService getUIService() {
		return getCMIUIService();
	}
}
