package com.caltelix.cmi.r2.implementation.sync;

/**
 * Entries are a base for especific entries in trees such as variants and options
 * 
 *
 */
public abstract class SyncEntry extends SyncElement
{
	/**
	 * Constructor
	 * 
	 * @param name name of the entry
	 */
	public SyncEntry(String name)
	{
		// Adds nothing to SyncElement; subclasses differ only by their class.
		super(name);
	}
}
