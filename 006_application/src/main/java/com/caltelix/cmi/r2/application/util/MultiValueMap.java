/*
 * Maps each key to a list of values. It is built on HashMap, so the inherited get and put work on
 * whole lists while the added methods add, gather and remove single values.
 */
package com.caltelix.cmi.r2.application.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MultiValueMap<K,V> extends HashMap<K, List<V>> {
	
	private static final long serialVersionUID = -3759807404585572893L;
	
	public MultiValueMap() {
    	super();
    }
    
    public MultiValueMap(int size) {
    	super(size);
    }
	
    /**
     * Creates the list on first use of a key and returns the live list held in the map, so later
     * changes to it show in the map.
     */
    public List<V> addValue(K key, V value) {
    	List<V> list = super.get(key);
    	if (list == null) {
    		list = new ArrayList<V>();
    		list.add(value);
    		super.put(key, list);
    	}
    	else {
    		list.add(value);
    	}
    	return list;
    }
    
    /**
     * Concatenates the lists in argument order. A null array or unknown keys add nothing, and a
     * key passed twice contributes its values twice.
     */
    public List<V> getValues(K... keys) {
    	List<V> completeList = new ArrayList<V>();
    	if (keys != null) {
	    	for (K key:keys) {
	    		List<V> subList = get(key);
	    		if (subList != null) {
	    			completeList.addAll(subList);
	    		}
	    	}
    	}
    	return completeList;
    }
    
    public List<V> getAllValues() {
    	List<V> completeList = new ArrayList<V>();
    	for (List<V> subList:values()) {
    		completeList.addAll(subList);
    	}
    	return completeList;
    }
    
    public void removeFromAllLists(V valueToRemove) {
    	for (List<V> subList:values()) {
    		subList.remove(valueToRemove);
    	}
    }

    public void removeValue(V valueToRemove) {
    	Set<K> keys = keySet();
    	// Keys are copied first so that remove(key) inside the loop does not alter the key set
    	// being iterated. For example, {a=[1,2], b=[2]} after removeValue(2) becomes {a=[1]}.
    	K[] allKeys = keys.toArray((K[]) new Object[keys.size()]);
    	for (K key : allKeys) {
    		List<V> list = get(key);
    		if (list != null) {
	    		list.remove(valueToRemove);
	    		if (list.size() == 0) {
	    			remove(key);
	    		}
    		}
    	}
    }

    public void removeValues(Enumeration<?> keyList) {
    	// The enumeration holds values, not keys: matching values are removed from every list and
    	// emptied keys are dropped.
    	List<?> list = Collections.list(keyList);
    	Set<K> keys = keySet();
    	K[] allKeys = keys.toArray((K[]) new Object[keys.size()]);
    	for (K key : allKeys) {
    		List<V> valueList = get(key);
    		if (valueList != null) {
	    		valueList.removeAll(list);
	    		if (valueList.size() == 0) {
	    			remove(key);
	    		}
    		}
    	}
    }

}
