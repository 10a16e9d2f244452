package com.caltelix.cmi.r2.implementation;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmUpdateArguments;

/**
 * A class to transfer the arguments of an "update" call to RII.
 * 
 */
public class UpdateArguments implements IPdmUpdateArguments {

	// identity of the occurrence to update
	ObjectIdentity identity = null;
	
	// transformation and instance names
	PdmNameValueSet attributes = null;
	
	// group with mappings contained in the xmap
	ConfigSection group = null;

	public UpdateArguments(ObjectIdentity identity, 
			PdmNameValueSet attributes,
			ConfigSection group) {
		
		this.identity = identity;
		this.attributes = attributes;
		this.group = group;

	}
	
	/**
	 * null when no identity was given or after clear().
	 */
	public String getOccId() {
		String res = null;
        if (identity != null) 
        	res = identity.getObid();
		return res;
	}
	
	
	/**
	 * Returns the transformation matrix
	 * @return matrix string or null.
	 */
	public String getMatrix() {
		String res = null;
        // attributes must not be null, so this and getInstanceName cannot be used after clear().
        if (attributes.containsName("CatiaMatrix")) 
        	res = attributes.getValue("CatiaMatrix");
		return res;
	}
	
	/**
	 * Returns the instance name
	 * @return string instance name or null
	 */
	public String getInstanceName() {
		String res = null;
        if (attributes.containsName("CatiaInstanceName")) 
        	res = attributes.getValue("CatiaInstanceName");
		return res;
	}
			
	/**
	 * @return the configSection
	 */
	public ConfigSection getGroup() {
		return group;
	}

	/**
	 * Drops all references; getOccId then returns null.
	 */
	public void clear() {
		identity = null;
		attributes = null;
		group = null;		
	}

}
