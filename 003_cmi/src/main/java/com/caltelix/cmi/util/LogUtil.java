/*
 * Thin wrappers over log4j that fall back to this class's own logger when given null. They build
 * multi-line debug dumps of name/value sets, user-defined properties and vectors only when debug
 * logging is enabled, so the string work is skipped otherwise. Each dump goes out as a single
 * debug message.
 */
package com.caltelix.cmi.util;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmUserDefProperties;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogUtil {
	private static Logger logger = Logger.getLogger(LogUtil.class);

	public static void logNamedValueSet(Logger l, String message,	IPdmNameValueSet nvs) {
		Logger outLog = l;
		if (outLog == null) {
			outLog = logger;
		}
		if (outLog != null && outLog.isDebugEnabled() && nvs != null) {
			String outStr = "NamedValueSet: " + message + "\n";
      // Names are sorted in place before output, so the log lists them in String order; the raw
      // Vector must hold Strings, which the cast below also requires.
      Vector names = nvs.getNames();
      Collections.sort(names);
      Iterator ite = names.iterator();
      while (ite.hasNext()) {
        String key = (String)ite.next();
				outStr += "Name: [" + key + "], Value: [" + nvs.getValue(key) + "]\n";
      }
			outLog.debug(outStr);
    }
  }

  public static void logUserDefProperties(Logger l, IPdmUserDefProperties udps, String message) {
    Logger outLog = l;
    if (outLog == null) {
      outLog = logger;
    }
    if (outLog != null && outLog.isDebugEnabled() && udps != null) {
			String outStr = "Infos for " + message + "\n";
      Vector names = udps.getNames();
      Collections.sort(names);
      Iterator ite = names.iterator();
      while (ite.hasNext()) {
        String key = (String)ite.next();
        String vValue = udps.getValue(key);
        String vDisplay = udps.getDisplay(key);
				// Each line shows the display text and the stored value of one property.
				outStr += "Name: [" + key + "], Diplay: [" + vDisplay + "], Value: [" + vValue + "]\n";
      }
			outLog.debug(outStr);
    }
  }

	public static void logVector(Logger l, String message,	Vector<?> vec) {
    Logger outLog = l;
    if (outLog == null) {
      outLog = logger;
    }
    if (outLog != null && outLog.isDebugEnabled() && vec != null) {
			String outStr = "Vector: " + message + "\n";
      Iterator ite = vec.iterator();
      while (ite.hasNext()) {
        // Each element's toString becomes one line.
        outStr += ite.next().toString() + "\n";
      }
			outLog.debug(outStr);
    }
  }

  public static void debug(Logger l, String message) {
    Logger outLog = l;
    if (outLog == null) {
      outLog = logger;
    }
    if (outLog != null && outLog.isDebugEnabled() && message != null) {
			outLog.debug(message);
    }
  }

  /**
   * Messages are dropped when null or when WARN is not enabled for the chosen logger.
   */
  public static void warn(Logger l, String message) {
    Logger outLog = l;
    if (outLog == null) {
      outLog = logger;
    }
    if (outLog != null && outLog.isEnabledFor(Level.WARN) && message != null) {
			outLog.warn(message);
    }
  }

}
