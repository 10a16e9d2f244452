/*
 * Relation entry to one child, with all of its state and behavior inherited from
 * CMISyncRelationObject.
 */
package com.caltelix.cmi.r2.implementation.sync;

public class CMISyncItemRelationObject extends CMISyncRelationObject {
	public CMISyncItemRelationObject(String aKey, CMISyncAbstractObject aChildObject) {
		super(aKey, aChildObject);
	}
}
