package com.caltelix.cmi.r2.implementation.sync;

/**
 * Hierarchies are the name of the trees (hierarchies) defined for a model or variant
 * 
 */
public class SyncHierarchy extends SyncNode
{

	/**
	 * Constructor
	 * 
	 * @param name name of the hierarchy
	 */
	public SyncHierarchy(String name)
	{
		// The name passed here is the tree's name, stored by SyncObject.
		super(name);
	}

}
