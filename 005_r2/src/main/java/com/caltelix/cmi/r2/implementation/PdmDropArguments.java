package com.caltelix.cmi.r2.implementation;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmDropArguments;

/**
 * Specifies the arguments for PDM DropObject operation.
 */
public class PdmDropArguments implements IPdmDropArguments
{
	/**
	 * childIdItem is not set by the constructor and stays null until setChildIdItem is called.
	 */
	PdmId			relIdObject		= null;
	PdmId			childIdObject	= null;
	ObjMgrObject	objMgrObject	= null;
	Object			childIdItem		= null;
	
	/**
	 * Constructor of PdmDropArguments.
	 */
	public PdmDropArguments(PdmId relIdObjectHelp, PdmId childIdObjectHelp, ObjMgrObject objMgrObjectHelp)
	{
		relIdObject		= relIdObjectHelp;
		childIdObject	= childIdObjectHelp;
		objMgrObject	= objMgrObjectHelp;
	}

	/**
	 * Gets an ID of the child. It is an interface to the PDM specific representation of the child.
	 */
	public PdmId getChildIdObject()
	{
		return childIdObject;
	}	
	
	/**
	 * Gets an item, it is a tree item corresponding to a node of the children.
	 */
	public Object getChildIdItem()
	{
		return childIdItem;
	}
	
	/**
	 * Sets an item, it is a tree item corresponding to a node of the children.
	 */
	public void setChildIdItem(Object childIdItemHelp)
	{
		childIdItem = childIdItemHelp;
	}		

	/**
	 * Gets an ID of occurrence.
	 */
	public String getOccId()
	{
		String occId = null;

		// With no relation ID the occurrence ID is null rather than empty.
		if (relIdObject != null)
		{			
			occId = relIdObject.getObid();
		}

		return occId;
	}

	/**
	 * Gets the object manager object.
	 */
	public ObjMgrObject getObjMgrObject()
	{
		return objMgrObject;
	}
	
	/**
	 * clearUnusedDatas to minimize memory usage
	 */
    public void clearUnusedEntries()
    {
    	// After this, every getter returns null, getOccId included.
    	relIdObject     = null;
    	childIdObject	= null;
    	objMgrObject	= null;
    	childIdItem     = null;
    }

}
