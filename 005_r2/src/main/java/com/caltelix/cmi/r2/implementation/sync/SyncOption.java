package com.caltelix.cmi.r2.implementation.sync;

/**
 * To overwrite option values or override CI default choices
 * 
 */
public class SyncOption extends SyncEntry
{
	/**
	 * Constructor
	 * 
	 * @param name name of the option
	 */
	public SyncOption(String name)
	{
		// Adds no state; it differs from SyncAttribute only by its class.
		super(name);
	}
}
