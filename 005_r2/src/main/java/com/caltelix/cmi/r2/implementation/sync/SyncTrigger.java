package com.caltelix.cmi.r2.implementation.sync;

/**
 * Synchronization Trigger
 * 
 */
public class SyncTrigger extends SyncItem
{
	/**
	 * Constructor
	 * 
	 * @param name name of the trigger
	 * @param parent
	 */
	public SyncTrigger(String name, SyncObject parent)
	{
		// The parent is passed unchecked to SyncItem, where it stays fixed.
		super(name, parent );
	}
}
