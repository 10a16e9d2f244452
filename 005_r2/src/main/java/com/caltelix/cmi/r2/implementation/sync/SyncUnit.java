package com.caltelix.cmi.r2.implementation.sync;

/**
 * A unit is an object of a schema that yields the value of 
 * a variant key attribute. 
 * 
 */
public class SyncUnit extends SyncEntry
{
	
	/**
	 * Constructor
	 * 
	 * @param name name of the unit
	 */
	public SyncUnit(String name)
	{
		// Holds no value itself; only the name and inherited fields are kept.
		super(name);
	}

}
