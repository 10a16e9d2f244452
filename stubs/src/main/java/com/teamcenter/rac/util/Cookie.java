// Stand-in for the Teamcenter rich client API: named user settings of a dialog, kept for the session.
package com.teamcenter.rac.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Cookie {
	private static final Map<String, Properties> saved = new HashMap<String, Properties>();

	private final String name;
	private final Properties values = new Properties();

	private Cookie(String name, Properties values) {
		this.name = name;
		this.values.putAll(values);
	}

	/** The cookie of that name; null when it does not exist and create is false. */
	public static synchronized Cookie getCookie(String name, boolean create) {
		Properties p = saved.get(name);
		if (p == null && !create)
			return null;
		return new Cookie(name, p == null ? new Properties() : p);
	}

	public int getNumber(String key, int defaultValue) {
		try {
			return Integer.parseInt(values.getProperty(key));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public boolean getBooleanTrue(String key) {
		return "true".equalsIgnoreCase(values.getProperty(key));
	}

	public void setString(String key, Object value) {
		values.setProperty(key, String.valueOf(value));
	}

	/** Keeps the values for the next getCookie of this name. */
	public void close() throws IOException {
		synchronized (Cookie.class) {
			Properties p = new Properties();
			p.putAll(values);
			saved.put(name, p);
		}
	}
}
