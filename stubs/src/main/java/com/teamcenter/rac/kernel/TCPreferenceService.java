// Stand-in for the Teamcenter rich client API: preferences by scope; the data file sets them at site scope.
package com.teamcenter.rac.kernel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Scopes as the callers number them: 1 user, 2 role, 3 group, 4 site. A value set at a more
 * specific scope hides the others. Changes stay in memory.
 */
public class TCPreferenceService {
	public static final int USER = 1;
	public static final int SITE = 4;
	private final Map<Integer, Map<String, String[]>> scopes = new LinkedHashMap<Integer, Map<String, String[]>>();

	TCPreferenceService() {
		for (int scope = 1; scope <= 4; scope++) {
			scopes.put(scope, new LinkedHashMap<String, String[]>());
		}
	}

	private synchronized String[] values(String name) {
		for (Map<String, String[]> scope : scopes.values()) {
			String[] v = scope.get(name);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	public String getStringValue(String name) {
		String[] v = values(name);
		return v == null || v.length == 0 ? null : v[0];
	}

	public String[] getStringValues(String name) {
		String[] v = values(name);
		return v == null ? null : v.clone();
	}

	public int getIntegerValue(String name) {
		String v = getStringValue(name);
		try {
			return v == null ? 0 : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public synchronized void setString(int scope, String name, String value) throws TCException {
		setStringArray(scope, name, new String[] { value });
	}

	public synchronized void setStringArray(int scope, String name, String[] values) throws TCException {
		Map<String, String[]> map = scopes.get(scope);
		if (map == null) {
			throw new TCException("Unknown preference scope " + scope + ".");
		}
		map.put(name, values == null ? new String[0] : values.clone());
	}

	/** The preference as set at that scope; null when it is not set there. */
	public synchronized PreferenceObject getPreferenceUsage(String name, int scope) {
		Map<String, String[]> map = scopes.get(scope);
		String[] v = map == null ? null : map.get(name);
		return v == null ? null : new PreferenceObject(name, scope);
	}
}
