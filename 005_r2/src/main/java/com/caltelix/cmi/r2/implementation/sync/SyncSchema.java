package com.caltelix.cmi.r2.implementation.sync;

/**
 * A schema is an entry in a tree index that relates to a collection of values 
 * and holds a collection of units. 
 * 
 */
public class SyncSchema extends SyncEntry
{
	
	/**
	 * Constructor
	 * 
	 * @param name name of the schema
	 */
	public SyncSchema(String name)
	{
		// No value or unit collections are held here, only inherited state.
		super(name);
	}

}
