package com.caltelix.cmi.r2.implementation.sync;

/**
 * A tree index is an index that is exclusively used in hierarchy trees. 
 * 
 */
public class SyncIndex extends SyncEntry
{
	
	/**
	 * Constructor
	 * 
	 * @param name name of the index
	 */
	public SyncIndex(String name)
	{
		// Carries no index data itself; all state comes from SyncElement.
		super(name);
	}
}
