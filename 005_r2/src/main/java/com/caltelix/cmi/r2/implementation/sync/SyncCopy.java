package com.caltelix.cmi.r2.implementation.sync;

/**
 * A copy is an item with its restricted property set such as name and 
 * optional relationship properties. A copy may become a root because 
 * its orignal does no longer exist. A copy may also be the predecessor  
 * history object of an item.
 * 
 * A copy always refers to an item
 * 
 */
public class SyncCopy extends SyncItem
{
	/**
	 * Constructor
	 * 
	 * @param name name of the copy
	 * @param parent parent object
	 */
	public SyncCopy(String name, SyncObject parent)
	{
		// The parent is stored unchecked, and the instance stays null until setInstance.
		super(name,parent);
	}
}
