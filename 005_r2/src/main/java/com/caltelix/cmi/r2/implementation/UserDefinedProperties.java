/*
 * Maps each property name to a two-element array with the display string at index 0 and the value
 * at index 1. set stores empty strings in place of null parts and ignores empty names. The getters
 * return an empty string for unknown names, so callers need no null checks.
 */
package com.caltelix.cmi.r2.implementation;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmUserDefProperties;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Hashtable/Map to store names, values, and display properties
 * 
 */
public class UserDefinedProperties extends Hashtable<String, String[]>
		implements IPdmUserDefProperties {

	private static final long serialVersionUID = 1L;

	static final int DISPLAY_INDEX = 0;
	static final int VALUE_INDEX = 1;
	
	public UserDefinedProperties(){
		super();
	}
	
	public boolean containsName(String name) {
	    boolean res = false;
	    if ( (name == null || name.length() == 0)) {
	        return res;
	    }
		return containsKey(name);
	}
	 
	public String getDisplay(String name) {
	    String res = "";
	    // The name must not be null, because Hashtable.containsKey throws NullPointerException for
	    // a null key; getValue checks for that case first.
	    if (containsKey(name)) {
	        res = get(name)[DISPLAY_INDEX];
	        if (res == null)
	            res = "";
	    }
		return res;
	}

	public String getValue(String name) {
	    if ( name == null || name.length() == 0) {
            return "";
        }
        String res = "";
        if (containsKey(name)) {
            res = get(name)[VALUE_INDEX];
            if (res == null)
                res = "";
        }
        return res;
	}

	public void set(String name, String display, String value) {
	    
		if ( name == null || name.length() == 0) {
		    return;
		}
		
		String[] val = new String[2];
		if (display != null) {
			val[DISPLAY_INDEX] = display;
		} else {
			val[DISPLAY_INDEX] = "";
		}
		if (value != null) {
			val[VALUE_INDEX] = value;
		} else {
			val[VALUE_INDEX] = "";
		}
		
		// An existing name gets a new array, so its display and value are replaced together.
		put(name, val);
	}
	
	public Vector<String> getNames() {
		Vector<String> s = new Vector<String>();
		
		// Copies the keys into a new vector in the table's unspecified enumeration order; later
		// changes to the table do not affect it.
		Enumeration<String> e = keys();
		while (e.hasMoreElements()) {
			s.add(e.nextElement());
		}
		
		return s;
	}
}
