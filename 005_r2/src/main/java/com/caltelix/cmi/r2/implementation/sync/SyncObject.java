package com.caltelix.cmi.r2.implementation.sync;

import com.caltelix.cmi.r2.implementation.ActionType;
import com.caltelix.cmi.r2.implementation.ObjectIdentity;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;

/**
 * Base abstract for Synchronizaion handling
 * 
 */
public abstract class SyncObject
{
	// String attributes
	protected String name = null;
	/**
	 * Both sets stay null until set, so their getters can return null.
	 */
	protected PdmNameValueSet properties = null;
	protected PdmNameValueSet attributes = null;
	protected String type = null;
	protected String path = null;
	protected String key  = null;
	protected String label = null;
	protected int order = 0;
	// Enumeration for Sync operations
	protected ActionType action = null;
	// Instance Object
	protected IPdmReferenceObject reference = null;
	// Modified Flag
	protected boolean modified = false;
	// Status info
	protected IPdmStatus status = new PdmStatus();

	/**
	 * Constructor
	 * 
	 * @param name
	 */
	public SyncObject( String name )
	{
		super();
		this.name = name;
	}
	
	/**
	 * Get Name
	 * 
	 * @return name
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Set Modification Status
	 * 
	 * @param modified flag
	 */
	public void setModified(boolean modified)
	{
		// No other setter here touches this flag; it changes only through this call.
		this.modified = modified;
	}

	/**
	 * Set properties
	 * 
	 * @param properties
	 */
	public void setProperties( PdmNameValueSet properties )
	{
		this.properties = properties;
	}
	
	/**
	 * Returns the same set that was passed to setProperties, typed as the interface.
	 */
	public IPdmNameValueSet getProperties()
	{
		return this.properties;
	}
	
	/**
	 * Set Attributes
	 * 
	 * @param attributes
	 */
	public void setAttributes( PdmNameValueSet attributes )
	{
		this.attributes = attributes;
	}
	
	public IPdmNameValueSet getAttributes()
	{
		return attributes;
	}
	
	/**
	 * Set type
	 * 
	 * @param type
	 */
	public void setType(String type)
	{
		this.type = type;
	}
	
	/**
	 * Get type
	 * 
	 * @return type string
	 */
	public String getType()
	{
		return type;
	}
	
	/**
	 * Set path
	 * 
	 * @param path path of the element
	 */
	public void setPath(String path)
	{
		this.path = path;
	}
	
	/**
	 * Get path
	 * 
	 * @return path string
	 */
	public String getPath()
	{
		return path;
	}
	
	/**
	 * Set key
	 * 
	 * @param key key of the element
	 */
	public void setKey(String key)
	{
		this.key = key;
	}
	
	/**
	 * Get Key
	 * 
	 * @return key string
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * Set Label
	 * 
	 * @param label string
	 * 
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * Get label
	 * 
	 * @return label string
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * Get Action Type
	 * 
	 * @return ActionType
	 */
	public ActionType getAction()
	{
		return action;
	}
	
	/**
	 * Set Action Type
	 * @param action
	 */
	public void setAction( String action )
	{
		// Matching is exact and case-sensitive. Null or any other string, e.g. "create", gives
		// NONE, so after this call action is never null.
		if( action != null && action.equals("CREATE") )
			this.action = ActionType.CREATE;
		else if( action != null && action.equals("UPDATE") )
			this.action = ActionType.UPDATE;
		else if( action != null && action.equals("DROP") )
			this.action = ActionType.DROP;
		else
			this.action = ActionType.NONE;
	}
	
	/**
	 * Set Reference object
	 * 
	 * @param reference
	 */
	public void setReference( IPdmReferenceObject reference )
	{
		this.reference = reference;
	}
	
	
	/**
	 * Get Reference object
	 * 
	 * @return reference object
	 */
	public IPdmReferenceObject getReference()
	{
		// SyncItem overrides this to return its instance, so for items this field is bypassed.
		return reference;
	}
	
	
	/**
	 * Get Status object
	 * 
	 * @return status object
	 */
	public IPdmStatus getStatus()
	{
		return status;
	}
	
	
	/**
	 * Add Message
	 * 
	 * @param message
	 */
	public void addMessage( String message )
	{
		// status is protected and a subclass may reassign it; a null status makes this and
		// markWarning silent no-ops.
		if( status != null )
			status.addMessage( message );
	}
	
	
	/**
	 * Mark Status as Warning
	 */
	public void markWarning()
	{
		if( status != null )
			status.setWarningStatus();
	}
	
	
	/**
	 * Get Modification Status
	 * 
	 * @return true|false
	 */
	public boolean isModified()
	{
		return modified;
	}
	
	
	/**
	 * Set order
	 * 
	 * @param order
	 */
	public void setOrder( int order )
	{
		this.order = order;
	}
	
	
	/**
	 * Get order
	 * 
	 * @return order
	 */
	public int getOrder()
	{
		return order;
	}
	
	
	/**
	 * Get Identifier out of the path, type and key
	 * 
	 * @return identifier
	 */
	public IPdmId getIdentifier()
	{
		 // A new identity is built on every call from the current path, type and key, any of which
		 // may still be null.
		 return( new ObjectIdentity( path, type, key ) );
	}
}
