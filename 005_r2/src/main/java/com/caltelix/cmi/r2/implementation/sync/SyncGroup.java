package com.caltelix.cmi.r2.implementation.sync;

/**
 * Group is a node without effectivity (i.e. with only empty set effectivity)
 * 
 */
public class SyncGroup extends SyncNode
{
	/**
	 * Constructor
	 * 
	 * @param name name of the group
	 */
	public SyncGroup(String name)
	{
		// No effectivity is stored here; only the class marks a group.
		super(name);
	}
}
