/*
 * Process-wide cache of two maps, one for strings and one for arbitrary objects, held in a lazily
 * created single instance that every static method uses. Keys are free-form, but
 * removeObjectsWithPrefix treats "." as the separator after a prefix.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCException;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public class PropertyCache {
	private HashMap<String, String> stringCache = null;
	
	private HashMap<String, Object> objectCache = null;
	
	private static PropertyCache instance = null;

	
	/**
	 * Creates the instance on the first call; later calls return the same one.
	 */
	public static PropertyCache getInstance() {
		if (instance == null) {
			instance = new PropertyCache();
		} 
		return instance;
	}

	PropertyCache() {
		stringCache = new HashMap<String, String>();
		objectCache = new HashMap<String, Object>();
	}

	/**
	 * Pairs names and objects by index, so objects needs at least as many elements as names; an
	 * existing name is overwritten.
	 */
	public static void putObjects(Vector<String> names, Vector<Object> objects)
		throws TCException {

		PropertyCache cache = PropertyCache.getInstance();
		if (cache != null) {
			for (int i = 0; i < names.size(); i++) {
				String name = (String)names.elementAt(i);
				Object obj = objects.elementAt(i);
				cache.objectCache.put(name, obj);
			}
		}
	}

	public static Object getObject(String propertyName) throws TCException {
		PropertyCache cache = PropertyCache.getInstance();
		if (cache != null) {
			return cache.objectCache.get(propertyName);
		}
		return null;
	}

	public static void removeObjectsWithPrefix(String prefix) throws TCException {

		PropertyCache cache = PropertyCache.getInstance();
		if (cache != null) {
			Set keys = cache.objectCache.keySet();
			if (keys != null) {
				// Keys are copied to an array first, so removing entries does not disturb an
				// iteration over the live key set.
				String keyNames[] = (String[])keys.toArray(new String[0]);
				if (keyNames != null) {
					for (int i = 0; i < keyNames.length; i++) {
						String key = keyNames[i];
						// Prefix "part" removes "part.x" but neither "part" nor "partx".
						if (key != null && key.startsWith(prefix + ".")) {
							cache.objectCache.remove(key);
						}
					}
				}
			}
		}
	}

	public static boolean isFlagSet(String key) throws TCException {

		boolean ret = false;
		
		PropertyCache cache = PropertyCache.getInstance();
		if (cache != null) {
			String value = (String)cache.stringCache.get(key);
			// Only the exact string "true" counts; "TRUE" or a missing key gives false.
			if (value != null && value.equals("true")) {
				ret = true;
			}
		}
		return ret;
	}

	public static void putString(String name, String value)
		throws TCException {

		PropertyCache cache = PropertyCache.getInstance();
		if (cache != null) {
			cache.stringCache.put(name,value);
		}
	}

}
