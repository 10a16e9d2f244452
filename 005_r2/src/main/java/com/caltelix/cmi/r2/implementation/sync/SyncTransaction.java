package com.caltelix.cmi.r2.implementation.sync;

import java.util.Vector;

/**
 * Synchronization Transaction
 * 
 */
public class SyncTransaction extends SyncContainer
{
	/**
	 * Package-private, and null until setFolder.
	 */
	SyncEntry folder = null;
	// Deferred flag
	private boolean deferred = false;
	// List of keys and value attributes
	private Vector<String> keys = new Vector<String>();
	/**
	 * Keys and values are separate lists; each keeps insertion order and holds no duplicates by
	 * equals.
	 */
	private Vector<String> values = new Vector<String>();
	
	
	/**
	 * Constructor
	 * 
	 * @param name name of the element
	 */
	public SyncTransaction(String name)
	{
		super(name);
	}
	
	
	/**
	 * Set Folder
	 * 
	 * @param folder
	 */
	public void setFolder(SyncEntry folder)
	{
		this.folder = folder;
	}
	
	
	/**
	 * Get Folder
	 * 
	 * @return folder
	 */
	public SyncEntry getFolder()
	{
		return folder;
	}


	/**
	 * Set deferred flag
	 * 
	 * @param deferred
	 */
	public void setDeferred(boolean deferred)
	{
		this.deferred = deferred;
	}


	/**
	 * Get deferred flag
	 * 
	 * @return deferred flag
	 */
	public boolean isDeferred()
	{
		return deferred;
	}
	
	
	/**
	 * Add key attribute
	 * 
	 * @param key
	 */
	public void addKey(String key)
	{
		// A null key is accepted, but only once.
		if(!keys.contains(key))
			keys.add(key );
	}
	
	
	/**
	 * Add value attribute
	 * 
	 * @param value
	 */
	public void addValue(String value)
	{
		if(!values.contains(value))
			values.add( value );
	}
	
	
	/**
	 * Get keys
	 * 
	 * @return keys
	 */
	public Vector<String> getKeys()
	{
		// This is the live list: additions made through it skip the duplicate check.
		return keys;
	}
	
	
	/**
	 * Get values
	 * 
	 * @return values
	 */
	public Vector<String> getValues()
	{
		return values;
	}
}
