/*
 * Relation entry to one child, with all of its state and behavior inherited from
 * CMISyncRelationObject.
 */
package com.caltelix.cmi.r2.implementation.sync;

public class CMISyncGeoRelationObject extends CMISyncRelationObject {
	public CMISyncGeoRelationObject(String aKey, CMISyncAbstractObject aChildObject) {
		super(aKey, aChildObject);
	}
}
