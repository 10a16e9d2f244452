package com.caltelix.cmi.r2.implementation.sync;

import java.util.Vector;

/**
 * Abstract container as a basis for collections of elements
 * 
 */
public abstract class SyncContainer extends SyncObject
{
	/**
	 * Keeps insertion order; duplicates and nulls are added as given.
	 */
	private Vector<SyncItem> children = new Vector<SyncItem>();
	
	/**
	 * Constructor
	 * 
	 * @param name name of the element
	 */
	public SyncContainer(String name)
	{
		super(name);
	}
	
	/**
	 * Add child to container
	 * 
	 * @param child child element
	 */
	public void addChild( SyncItem child )
	{
		children.add( child );
	}
	
	/**
	 * Get children
	 * 
	 * @return array of children
	 */
	public SyncItem[] getChildren()
	{
		// A new array is built on each call, so changing it leaves the container untouched.
		return children.toArray(new SyncItem[children.size()]);
	}
}
