package com.caltelix.cmi.r2.implementation;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmUpdateArguments;

/**
 * Specifies the arguments for PDM UpdateObject operation.
 */
public class PdmUpdateArguments implements IPdmUpdateArguments
{
	PdmId			relIdObject		= null;
	PdmNameValueSet	catiaProperties	= null;
	ObjMgrObject	objMgrObject	= null;
	
	/**
	 * Constructor of PdmUpdateArguments.
	 */
	public PdmUpdateArguments(PdmId relIdObjectHelp, PdmNameValueSet catiaPropertiesHelp, ObjMgrObject objMgrObjectHelp)
	{
		relIdObject		= relIdObjectHelp;
		catiaProperties	= catiaPropertiesHelp;
		objMgrObject	= objMgrObjectHelp;
	}
	
	/**
	 * Gets an ID of occurrence, or null if no relation ID is set.
	 */
	public String getOccId()
	{
		String occId = null;

		if (relIdObject != null)
		{			
			occId = relIdObject.getObid();
		}

		return occId;
	}
	
	/**
	 * Gets a matrix of file.
	 */
	public String getMatrix()
	{
		String matrix = null;
		
		// Returns null when the key is absent; catiaProperties must not be null, so this throws
		// after clearUnusedEntries.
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
		
		if (catiaProperties.containsName("CatiaInstanceName"))
		{			
			instanceName = catiaProperties.getValue("CatiaInstanceName");
		}
		
		return instanceName;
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
    	// After this, getOccId and getObjMgrObject return null, and getMatrix and getInstanceName
    	// throw NullPointerException.
    	relIdObject     = null;
    	catiaProperties = null;
    	objMgrObject 	= null;
    }
}
