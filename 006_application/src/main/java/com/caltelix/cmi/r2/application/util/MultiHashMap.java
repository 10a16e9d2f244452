package com.caltelix.cmi.r2.application.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Maps each key to a list of values; duplicates are kept in insertion order. addValue returns the
 * stored list, so changing it changes the map.
 */
public class MultiHashMap<K, V> extends HashMap<K, List<V>> {

	private static final long serialVersionUID = -3759807404585572893L;

	public MultiHashMap() {
		super();
	}
	
	/**
	 * @param initialCapacity the inital capacity of the hashmap
	 */
	public MultiHashMap(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Store a value in the hashtable. Values are stored into a List for each key. If a key does not exists
	 * a new List is created for this key.
	 *
	 * @param key the hashtable key
	 * @param value the value
	 * @return a List of stored values
	 * @see #getAllValues()
	 */
	public List<V> addValue(K key, V value) {
		List<V> currentValueList = super.get(key);

		if (currentValueList == null) {
			// no values for this key -> create a new list and add it with value to the hashtable

			currentValueList = new ArrayList<V>();
			currentValueList.add(value);
			super.put(key, currentValueList);

		} else {
			// values for this key found -> add the new value to the list
			currentValueList.add(value);
		}

        return currentValueList;
	}

	/**
	 * Get all the values that are mapped to the given keys. If a key is not present the method will not return
	 * entries to this key
	 *
	 * @param keys the keys to get values
	 * @return a list of values
	 * @see #addValue(Object, Object)
	 */
	public List<V> get(K... keys) {
		List<V> values = new ArrayList<V>();

		if (keys == null) {
			return values;
		}

		for (K key : keys) {
			// Resolves to HashMap.get(Object), because non-varargs overloads are chosen first, so
			// there is no recursion. A key given twice adds its values twice.
			List<V> val = get(key);
			if (val != null) {
				values.addAll(val);
			}
		}
		return values;
	}

	/**
	 * Get all stored values. This are all values to all keys.
	 *
	 * @return a list of values
	 * @see #addValue(Object, Object)
	 */
	public List<V> getAllValues() {
		List<V> values = new ArrayList<V>();

		// A value stored under two keys appears twice.
		for(List<V> v : this.values()) {
			values.addAll(v);
		}

		return values;
	}

	
	/**
	 * Remove a value from the hashtable. The value is removed from all keys.
	 * 
	 * @param value the value to remove
	 */
	public void removeValue(V value)	{
	    // Removes one occurrence per key; keys whose list empties stay in the map.
	    for(List<V> v : this.values()) {
			v.remove(value);
		}
	}
	
	/**
	 * Removes a value from the hashtable. The value is removed from all keys;
	 * keys left without values are removed as well.
	 * 
	 * @param value
	 *            the value to remove
	 */
	public void removeValue2(V value) 	 {
		Set<K> vKeySet = keySet();
		// Keys are copied first so that remove(key) does not disturb iteration over keySet.
		Object[] k = vKeySet.toArray(new Object[vKeySet.size()]);
		List<V> v = null;
		for (Object key : k) {
			v = get(key);
			if (v != null) {
				// Removes only the first occurrence under each key.
				v.remove(value);
				if (v.size() == 0) {
					remove(key);
				}
			}
		}
	}

	/**
	 * Remove a list of values from the hashtable. The values are removed from
	 * all keys.
	 * 
	 * @param values
	 *            the list of values to remove
	 */
	public void removeValue3(Enumeration<?> values) {
		// removeAll drops every occurrence of each value, unlike removeValue2.
		List<?> valueList = Collections.list(values);
		Set<K> vKeySet = keySet();
		Object[] k = vKeySet.toArray(new Object[vKeySet.size()]);
		List<V> v = null;
		for (Object key : k) {
			v = get(key);
			if (v != null) {
				v.removeAll(valueList);
				if (v.size() == 0) {
					remove(key);
				}
			}
		}
	}
}
