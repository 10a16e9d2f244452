package com.caltelix.cmi.r2.implementation;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmDropArguments;

/**
 * A class to transfer all arguments of a "drop" call to RII.
 * 
 */
public class DropArguments implements IPdmDropArguments {

	ObjectIdentity occurrence = null;
	
	ObjectIdentity childObject = null;
	
	// group with mappings contained in the xmap
	ConfigSection group = null;

	// user defined object for RII to handle / save
	Object childItem = null;	
	
	
	/**
	 * childItem stays null until setChildIdItem is called.
	 */
	public DropArguments(ObjectIdentity occurrence, ObjectIdentity childIdObject, 
			ConfigSection group) {
		
		this.occurrence = occurrence;
		this.childObject = childIdObject;
		this.group = group;
	}

	/**
	 * @return the childObject
	 */
	public ObjectIdentity getChildObject() {
		return childObject;
	}

	/**
	 * @return the childItem
	 */
	public Object getChildItem() {
		return childItem;
	}

	/**
	 * @param childItem the childItem to set
	 */
	public void setChildIdItem(Object childItem) {
		// This sets the value that getChildItem returns.
		this.childItem = childItem;
	}

	/**
	 * @return the occurrence id
	 */
	public String getOccId() {
		// null when no occurrence was given or after clear().
		String res = null;
        if (occurrence != null) 
        	res = occurrence.getObid();
		return res;
	}

	/**
	 * @return the configSection
	 */
	public ConfigSection getGroup() {
		return group;
	}

	public void clear() {
		occurrence = null;
		childObject = null; 	
		group = null;
		childItem = null;
	}

}
