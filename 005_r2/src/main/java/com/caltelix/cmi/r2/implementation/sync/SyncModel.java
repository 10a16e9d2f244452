package com.caltelix.cmi.r2.implementation.sync;

/**
 * Model is a top level node 
 * 
 *
 */
public class SyncModel extends SyncNode
{
	/**
	 * Constructor
	 * 
	 * @param name name of the model
	 */
	public SyncModel(String name)
	{
		// Nothing here enforces top-level placement; it is a plain SyncNode.
		super(name);
	}
}
