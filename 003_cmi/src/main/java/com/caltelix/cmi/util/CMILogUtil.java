package com.caltelix.cmi.util;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmUserDefProperties;

import java.util.Collections;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * utility methods used at various places (in general helper methods used for debugging)
 */
public class CMILogUtil {

	// logger
	private static Logger logger = Logger.getLogger(CMILogUtil.class);

	/**
	 * log a NameValueSet
	 * 
	 * @param loggerToUse
	 *            the logger class (if none the default logger is used)
	 * @param info
	 *            additional information about the NameValueSet
	 * @param nvSet
	 *            the NameValueSet
	 */
	public static void logNvSet(Logger loggerToUse, String info, IPdmNameValueSet nvSet) {
		// A null logger falls back to this class's own logger, so callers may pass null.
		Logger debugLogger = loggerToUse;
		if (null == debugLogger) {
			debugLogger = logger;
		}

		// The debug check comes first so names are only fetched, sorted and joined when debug
		// output is on. A null set logs nothing.
		if ((null != debugLogger) && (debugLogger.isDebugEnabled()) && (null != nvSet)) {
			String dStr = "NamedValueSet: " + info + "\n";
			Vector<String> names = nvSet.getNames();
			// Sorting by name gives the same order on every call, so two dumps of one set can be
			// compared line by line.
			Collections.sort(names);
			for (String name : names) {
				String value = nvSet.getValue(name);
				dStr = dStr + "Name: [" + name + "], Value: [" + value + "]\n";
			}
			debugLogger.debug(dStr);
		}
	}

	/**
	 * log a IPdmUserDefProperties object
	 * 
	 * @param loggerToUse
	 *            the logger class (if none the default logger is used)
	 * @param userDefProps
	 * @param info
	 *            additional information about the corresponding object
	 */
	public static void logUserDefProps(Logger loggerToUse, IPdmUserDefProperties userDefProps, String info) {
		Logger debugLogger = loggerToUse;
		if (null == debugLogger) {
			debugLogger = logger;
		}

		if ((null != debugLogger) && (debugLogger.isDebugEnabled()) && (null != userDefProps)) {
			String dStr = "Infos for " + info + "\n";
			Vector<String> names = userDefProps.getNames();
			Collections.sort(names);
			for (String name : names) {
				String value = userDefProps.getValue(name);
				String display = userDefProps.getDisplay(name);
				dStr = dStr + "Name: [" + name + "], Diplay: [" + display + "], Value: [" + value + "]\n";
			}
			debugLogger.debug(dStr);
		}
	}

	/**
	 * log a Vector
	 * 
	 * @param loggerToUse
	 *            the logger class (if none the default logger is used)
	 * @param info
	 *            additional information about the Vector
	 * @param vector
	 */
	public static void logVector(Logger loggerToUse, String info, Vector<?> vector) {
		Logger debugLogger = loggerToUse;
		if (null == debugLogger) {
			debugLogger = logger;
		}

		// Each element's toString() is written on its own line, in the order the vector holds
		// them.
		if ((null != debugLogger) && (debugLogger.isDebugEnabled()) && (null != vector)) {
			String dStr = "Vector: " + info + "\n";
			for (Object object : vector) {
				String string = object.toString();
				dStr = dStr + string + "\n";
			}
			debugLogger.debug(dStr);
		}
	}

	/**
	 * prints a debug string
	 * 
	 * @param loggerToUse
	 * @param string
	 */
	public static void logDebugString(Logger loggerToUse, String string) {
		Logger debugLogger = loggerToUse;
		if (null == debugLogger) {
			debugLogger = logger;
		}

		// A null string logs nothing rather than logging "null".
		if ((null != debugLogger) && (debugLogger.isDebugEnabled()) && (null != string)) {
			debugLogger.debug(string);
		}
	}

	/**
	 * print a string as a warning to logfile
	 * 
	 * @param loggerToUse
	 * @param string
	 */
	public static void logWarnString(Logger loggerToUse, String string) {
		Logger warnLogger = loggerToUse;
		if (null == warnLogger) {
			warnLogger = logger;
		}

		// Log4j 1.x Logger has no isWarnEnabled(), so the level is tested with
		// isEnabledFor(Level.WARN).
		if ((null != warnLogger) && (warnLogger.isEnabledFor(Level.WARN)) && (null != string)) {
			warnLogger.warn(string);
		}
	}

}
