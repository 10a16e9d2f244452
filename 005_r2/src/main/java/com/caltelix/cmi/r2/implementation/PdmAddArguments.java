package com.caltelix.cmi.r2.implementation;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmAddArguments;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;

/**
 * Specifies the arguments for PDM AddObject operation.
 */
public class PdmAddArguments implements IPdmAddArguments
{
	/**
	 * childIdItem and instanceObject are not set by the constructor and stay null until their
	 * setters are called.
	 */
	PdmId			childIdObject	= null;
	PdmNameValueSet catiaProperties	= null;
	ObjMgrObject	objMgrObject	= null;
	Object			childIdItem		= null;
	
	IPdmInstanceObject instanceObject = null;
	
	/**
	 * Constructor of PdmAddArguments.
	 */
	public PdmAddArguments(PdmId childIdObjectHelp, PdmNameValueSet catiaPropertiesHelp, ObjMgrObject objMgrObjectHelp)
	{
		childIdObject		= childIdObjectHelp;
		catiaProperties		= catiaPropertiesHelp;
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
	 * Gets the CATIA properties of the object to add.
	 */
	public PdmNameValueSet getCatiaProperties()
	{
		return catiaProperties;
	}
	
	/**
	 * Gets a matrix of file.
	 */
	public String getMatrix()
	{
		// Returns null when the key is absent, unlike getValue, which returns "". catiaProperties
		// must not be null, so this throws NullPointerException after clearUnusedEntries.
		String matrix = null;
		
		if (catiaProperties.containsName("CatiaMatrix"))
		{			
			matrix = catiaProperties.getValue("CatiaMatrix");
		}
		
		return matrix;
	}
	
	/**
	 * Gets an instance Name of file.
	 */
	public String getInstanceName()
	{
		String instanceName = null;
		
		// Same rule as getMatrix: null if absent, and catiaProperties must be set.
		if (catiaProperties.containsName("CatiaInstanceName"))
		{			
			instanceName = catiaProperties.getValue("CatiaInstanceName");
		}
		
		return instanceName;
	}	

	/**
	 * Gets the archive BOM child value.
	 */
	public String getArchiveBomChild()
	{
		String archiveBomChild = null;
		
		if (catiaProperties.containsName("CatiaArchiveBomChild"))
		{			
			archiveBomChild = catiaProperties.getValue("CatiaArchiveBomChild");
		}
		
		return archiveBomChild;
	}	
	
	/**
	 * Gets an instance object to set matrix and path
	 */
	public IPdmInstanceObject getInstanceObject()
	{
		return instanceObject;
	}
		
	/**
	 * Sets an instance object to set matrix and path
	 */
	public void setInstanceObject(IPdmInstanceObject instanceObjectHelp)
	{
		this.instanceObject = instanceObjectHelp;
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
       	// After this, every getter returns null, and getMatrix, getInstanceName and
       	// getArchiveBomChild throw NullPointerException.
       	childIdObject		= null;
    	catiaProperties		= null;
    	objMgrObject		= null;
    	childIdItem     	= null;
    	instanceObject     	= null;
    }
}
