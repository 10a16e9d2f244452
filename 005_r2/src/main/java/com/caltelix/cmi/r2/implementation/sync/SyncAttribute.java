package com.caltelix.cmi.r2.implementation.sync;

/**
 * To overwrite attribute values or override CI default choices
 * 
 */
public class SyncAttribute extends SyncEntry
{
	/**
	 * Constructor
	 * 
	 * @param name name of the attribute
	 */
	public SyncAttribute(String name)
	{
		// No state of its own; only the name reaches SyncObject.
		super(name);
	}
}
