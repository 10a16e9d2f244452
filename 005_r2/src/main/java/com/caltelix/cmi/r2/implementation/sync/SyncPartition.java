package com.caltelix.cmi.r2.implementation.sync;

/**
 * A partition is a node or a set of nodes referred as an aggregate 
 * to another partition or item 
 * 
 */
public class SyncPartition extends SyncNode
{
	/**
	 * Constructor
	 * 
	 * @param name name of the partition
	 */
	public SyncPartition(String name)
	{
		// Adds no fields; aggregation to other partitions is not stored here.
		super(name);
	}
}
