package com.caltelix.cmi.r2.implementation.sync;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

/**
 * An item is an entity defined by a definite set of properties such as name, 
 * status or revision. An item may occur once or many times in a tree 
 * and may have own sub-trees. Mostly a hierarchy node is represented in one 
 * or more copies which have their individual rules regarding relationship 
 * properties.
 * 
 * A valid item always holds a valid instance reference
 * 
 */
public abstract class SyncItem extends SyncObject
{
	/**
	 * Fixed at construction with no setter; null is accepted.
	 */
	private SyncObject parent = null;
	private String objectId = null;
	private String version = null;
	private String comment = null;
	/**
	 * Serves both getInstance and getReference; items never read the inherited reference field.
	 */
	private IPdmInstanceObject instance = null;
	
	/**
	 * Constructor
	 * 
	 * @param name name of the item
	 * @param parent parent object
	 */
	public SyncItem(String name, SyncObject parent)
	{
		super(name);
		this.parent = parent;
	}
	
	/**
	 * Get Parent Object
	 * 
	 * @return parent object
	 */
	public SyncObject getParent()
	{
		return parent;
	}
	
	/**
	 * Set Object ID
	 * 
	 * @param objectid object id
	 */
	public void setObjectId(String objectid)
	{
		// Stored unchecked; null clears the id.
		objectId = objectid;
	}
	
	/**
	 * Get Definite Object ID
	 * 
	 * @return object id
	 */
	public String getObjectId()
	{
		return objectId;
	}
	
	/**
	 * Get Version of Item
	 * 
	 * @return version
	 */
	public String getVersion()
	{
		return version;
	}

	/**
	 * Set Version
	 * 
	 * @param version
	 */
	public void setVersion(String version)
	{
		this.version = version;
	}

	/**
	 * Set Comment
	 * 
	 * @param comment
	 */
	public void setComment(String comment)
	{
		this.comment = comment;
	}

	/**
	 * Get Comment
	 * 
	 * @return Comment
	 */
	public String getComment()
	{
		return comment;
	}
	
	/**
	 * Set Instance Reference
	 * 
	 * @param instance reference to the instance
	 */
	public void setInstance( IPdmInstanceObject instance )
	{
		// This also changes what getReference returns.
		this.instance = instance;
	}
	
	/**
	 * Get Instance Reference
	 * 
	 * @return instance interface
	 */
	public IPdmInstanceObject getInstance()
	{
		return instance;
	}	
	
	/**
	 * Get corresponding reference object - if set
	 * 
	 * @return reference object
	 */
	@Override
	public IPdmReferenceObject getReference()
	{
		// Overrides the base getter, so setReference has no effect on what an item returns. It is
		// null until setInstance is called.
		return instance;
	}
}
