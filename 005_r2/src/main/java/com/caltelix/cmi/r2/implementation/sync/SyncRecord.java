package com.caltelix.cmi.r2.implementation.sync;

/**
 * A stored structure or non structural tree
 * 
 * Special nodes that statically store configured tree structures for being 
 * sent to remote R2 product models
 * 
 */
public class SyncRecord extends SyncNode
{
	/**
	 * Constructor
	 * 
	 * @param name name of the record
	 */
	public SyncRecord(String name)
	{
		// Adds nothing to SyncNode; structure is kept only in inherited fields.
		super(name);
	}
}
