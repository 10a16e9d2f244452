package com.caltelix.cmi.r2.implementation.sync;

/**
 * Relationships between nodes of different trees
 * 
 */
public class SyncBinding extends SyncNode
{
	/**
	 * Constructor
	 * 
	 * @param name name of the binding
	 */
	public SyncBinding(String name)
	{
		// Adds no fields; a binding is a SyncNode under its own class.
		super(name);
	}
}
