package com.caltelix.cmi.r2.implementation;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmUserDefProperties;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Specifies the special properties, which do not belong to conceptual objects. 
 * The structure contains only string values. The first coordinate contains the 
 * display text, the second coordinate contains the value.
 */
public class PdmUserDefProperties extends Hashtable<String, String[]> implements IPdmUserDefProperties
{
	private static final long serialVersionUID = 1L;

	/**
	 * Indexes into the two-element array stored for each name.
	 */
	static final int DISPLAY_COLUMN = 0;
	static final int VALUE_COLUMN = 1;

	public PdmUserDefProperties()
	{
	}
	
	/**
	 * Returns true if a field with name "name" exists.
	 */
	public boolean containsName(String name)
	{
		if(name == null || name.length() == 0)
		{
			return false;
		}
		return containsKey(name);
	}
		
	/**
	 * Returns the display text of the field with name "name", or an empty string if it does not exist.
	 */
	public String getDisplay(String name)
	{
		// name must not be null, because Hashtable.containsKey throws NullPointerException on
		// null.
		String retVal = "";
		if (containsKey(name))
		{
			retVal = get(name)[DISPLAY_COLUMN];
			if(retVal == null) 
			{
				retVal = "";
			}
		}
		
		return retVal;	
	}
 		
	/**
	 * Returns the value of the field with name "name", or an empty string if it does not exist.
	 */
	public String getValue(String name)
	{
		if (name == null || name.length() == 0)
		{
			return "";
		}

		String retVal = "";
		if (containsKey(name))
		{
			retVal = get(name)[VALUE_COLUMN];
			if(retVal == null) 
			{
				retVal = "";
			}
		}
		
		return retVal;	
	}
	
	/**
	 * Store the field with name "name" with "display" on the first coordinate and "value" on the second coordinate.
	 */
	public void set(String name, String display, String value)
	{
		if (name == null || name.length() == 0)
		{
			return;
		}

		// Stores a new two-element array with nulls mapped to "", replacing any earlier entry for
		// the name.
		String stringsToSet[] = new String[2];
		
		if(display != null)
		{		
			stringsToSet[DISPLAY_COLUMN] = display;
		}
		else
		{			
			stringsToSet[DISPLAY_COLUMN] = "";
		}

		if(value != null)
		{
			stringsToSet[VALUE_COLUMN] = value;
		}
		else
		{
			stringsToSet[VALUE_COLUMN] = "";
		}
		put(name, stringsToSet);
	}
	
	/**
	 *  Return names of presented fields.
	 */
	public Vector<String> getNames()
	{
		Vector<String> names = new Vector<String>();
		Enumeration<String> e = keys();
		while (e.hasMoreElements())
		{
			names.add(e.nextElement());
		}
		return names;
	}	
}
