package com.caltelix.cmi.r2.implementation;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmAddArguments;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;

/**
 * A class to transfer all arguments of an "add" call to RII.
 * 
 */
public class AddArguments implements IPdmAddArguments {

	// identity of the occurrence to create
	ObjectIdentity childIdObject = null;
	
	// transformation and instance names
	PdmNameValueSet attributes = null;
	
	// group with mappings contained in the xmap
	ConfigSection group = null;

	// user defined object for RII to handle / save
	Object childIdItem = null;

	// user defined object for RII to handle / save
	IPdmInstanceObject instanceObject = null;
		
	/**
	 * Only identity, attributes and group are set here; childIdItem and instanceObject stay null
	 * until their setters are called.
	 */
	public AddArguments (ObjectIdentity childIdObject, 
			PdmNameValueSet attributes,
			ConfigSection group) {
		
		this.childIdObject = childIdObject;
		this.attributes = attributes;
		this.group = group;
	}

	/**
	 * @return the childIdObject
	 */
	public ObjectIdentity getChildIdObject() {
		return childIdObject;
	}

	/**
	 * @return the childIdItem
	 */
	public Object getChildIdItem() {
		return childIdItem;
	}

	/**
	 * @param childIdItem the childIdItem to set
	 */
	public void setChildIdItem(Object childIdItem) {
		this.childIdItem = childIdItem;
	}

	/**
	 * @return the attributes
	 */
	public PdmNameValueSet getAttributes() {
		return attributes;
	}

	/**
	 * Returns the transformation matrix
	 * @return matrix string or null.
	 */
	public String getMatrix() {
		String res = null;
        // attributes must not be null, which rules out calls after clear() or with a null set
        // passed in. The same holds for getInstanceName and getArchiveBomChild.
        if (attributes.containsName("CatiaMatrix")) {
        	res = attributes.getValue("CatiaMatrix");
        }		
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
	 * Returns the archive BOM child name
	 * @return string archive BOM child name or null
	 */
	public String getArchiveBomChild() {
		String res = null;
        if (attributes.containsName("CatiaArchiveBomChild"))
        	res = attributes.getValue("CatiaArchiveBomChild");
		return res;
	}

	/**
	 * @return the instanceObject
	 */
	public IPdmInstanceObject getInstanceObject() {
		return instanceObject;
	}

	/**
	 * @param instanceObject the instanceObject to set
	 */
	public void setInstanceObject(IPdmInstanceObject instanceObject) {
		this.instanceObject = instanceObject;
	}

	/**
	 * @return the group
	 */
	public ConfigSection getGroup() {
		return group;
	}

	/**
	 * Drops all references; afterwards the getters return null and the attribute getters can no
	 * longer be used.
	 */
	public void clear() {
		
		childIdObject = null;
		attributes = null;
		group = null;
		
		childIdItem = null;
		instanceObject = null;
	}
}
