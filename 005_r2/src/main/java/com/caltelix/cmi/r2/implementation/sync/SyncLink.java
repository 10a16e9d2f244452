package com.caltelix.cmi.r2.implementation.sync;

/**
 * A link is an entry 
 * 
 */
public class SyncLink extends SyncEntry
{
	/**
	 * Constructor
	 * 
	 * @param name name of the link
	 */
	public SyncLink(String name)
	{
		// Holds only inherited state; the name is the single constructor argument.
		super(name);
	}
}
