package com.caltelix.cmi.r2.implementation.sync;

import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;

/**
 * Element to hold Synchronization data
 * 
 * A Synch Element may hold aggregate data such as sub elements, options, etc.
 * 
 */
public abstract class SyncElement extends SyncObject
{
	protected String description = null;
	/**
	 * Null until setValueSet; getValueSet returns it as the interface type.
	 */
	protected PdmNameValueSet valueSet = null;
	protected String alias = null;
	
	/**
	 * Constructor
	 * 
	 * @param name name of the element
	 */
	public SyncElement(String name)
	{
		super(name);
	}

	/**
	 * Get Description 
	 *  
	 * @return description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Set Description
	 */
	public void setDescription( String description )
	{
		// Unlike setAlias, a null or empty value replaces the current description.
		this.description = description;
	}
	
	/**
	 * Set Value Set
	 * 
	 * @param valueSet
	 */
	public void setValueSet( PdmNameValueSet valueSet )
	{
		this.valueSet = valueSet;
	}
	
	/**
	 * Get Value Set
	 * 
	 * @return Value Set
	 */
	public IPdmNameValueSet getValueSet()
	{
		return valueSet;
	}
	
	/**
	 * Get alias
	 * 
	 * @return alias
	 */
	public String getAlias()
	{
		return alias;
	}
	
	/**
	 * Set alias (ignored if null or empty)
	 * 
	 * @param alias alias string
	 */
	public void setAlias(String alias)
	{
		// A null or empty alias leaves the current one unchanged, so once set an alias cannot be
		// cleared here.
		if( alias != null && alias.length()>0 )
			this.alias = alias;
	}
}
