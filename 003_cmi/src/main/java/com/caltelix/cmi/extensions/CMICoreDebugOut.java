/*
 * Routes debug and warning text from the IDebugOut interface to a log4j logger through LogUtil, at
 * debug and warn level respectively.
 */
package com.caltelix.cmi.extensions;

import com.caltelix.cmi.r2.interfaces.information.IDebugOut;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

public class CMICoreDebugOut implements IDebugOut {

	private Logger logger = Logger.getLogger(getClass());

	public void addDebugInfo(final String info) {
		LogUtil.debug(logger, info);
	}

	public void addWarnInfo(final String info) {
		LogUtil.warn(logger, info);
	}

}
