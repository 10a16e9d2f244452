package com.caltelix.cmi.r2.implementation.sync;

/**
 * A node is an invisible entity in a product model tree without presentation layer.
 * It has a specific type of relationship to a parent node and may have a single 
 * item as object or aggregate reference or a node may aggregate several items 
 * to behave a single entity. Nodes are addressed by a string that describes its 
 * whole path up to the root element
 * 
 */
public abstract class SyncNode extends SyncElement
{
	/**
	 * Constructor
	 * 
	 * @param name name of the node
	 */
	public SyncNode(String name)
	{
		// Adds no fields; a node's path is held by SyncObject and set through setPath.
		super(name);
	}
}
