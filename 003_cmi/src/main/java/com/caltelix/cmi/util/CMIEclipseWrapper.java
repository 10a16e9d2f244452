/*
 * Looks up the Eclipse evaluation service interface by name at run time and, when it is present,
 * calls its requestEvaluation method through reflection. A missing class or a failed call is only
 * logged as a warning and never thrown to the caller. Neither method caches the class, so each
 * call repeats the lookup.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.aif.AIFDesktop;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Helper class for all Eclipse specific issues.
 */
public class CMIEclipseWrapper {

	private static Logger logger = Logger.getLogger(CMIEclipseWrapper.class);

	/**
	 * Checks if the Eclipse class for evaluation services exists.
	 * 
	 * @return true, if the class exists
	 */
	// CHECKSTYLE:OFF
	public static boolean IEvaluationService_exist() {
		Class<?> invokeClass = null;
		try {
			invokeClass = Class.forName("org.eclipse.ui.services.IEvaluationService");
		} catch (ClassNotFoundException e) {
			CMILogUtil.logWarnString(logger, "Failed to get org.eclipse.ui.services.IEvaluationService. " + e.getMessage());
			invokeClass = null;
		}
		if (invokeClass != null) {
			return true;
		}
		return false;
	}
	// CHECKSTYLE:ON

	/**
	 * Calls the Eclipse method to update commands.
	 */
	// CHECKSTYLE:OFF
	public static void IEvaluationService_requestEvaluation(String valueToUpdate) {
		Class<?> invokeClass = null;
		try {
			invokeClass = Class.forName("org.eclipse.ui.services.IEvaluationService");
		} catch (ClassNotFoundException e) {
			CMILogUtil.logWarnString(logger, "Failed to get org.eclipse.ui.services.IEvaluationService. " + e.getMessage());
			invokeClass = null;
		}
		if (invokeClass != null) {
			try {
				// The service comes from the active desktop's current application view site. A
				// null anywhere in that chain throws, is caught below and is only logged, so the
				// call does nothing.
				Object service = AIFDesktop.getActiveDesktop().getCurrentApplication().getApplicationView().getSite().getService(invokeClass);
				if (service != null) {
					Method invokeMethod = null;
					invokeMethod = invokeClass.getMethod("requestEvaluation", String.class);
					if (invokeMethod != null) {
						// The argument names what the service should re-evaluate; any exception
						// from the invoked method is caught and logged.
						invokeMethod.invoke(service, valueToUpdate);
					}
				}
			} catch (Exception e) {
				CMILogUtil.logWarnString(logger, "Failed to get/call method requestEvaluation. " + e.getMessage());
			}
		}
	}
	// CHECKSTYLE:ON

}
