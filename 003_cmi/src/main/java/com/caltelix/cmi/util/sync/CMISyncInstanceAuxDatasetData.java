/*
 * Pairs a geometry relation object with a dataset file object. Its operation comes from the
 * relation rather than the file, and is NONE when no relation was given.
 */
package com.caltelix.cmi.util.sync;

import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.sync.CMISyncFileObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncGeoRelationObject;

public class CMISyncInstanceAuxDatasetData extends CMISyncInstanceDatasetData {

	protected CMISyncGeoRelationObject geoRelationObject = null;
	
	public CMISyncInstanceAuxDatasetData(CMISyncGeoRelationObject aRelation, 
			CMISyncFileObject aFileObject){
		
		super(aFileObject);
		
		geoRelationObject = aRelation;
	}

	public CMISyncGeoRelationObject getGeoRelationObject(){
		return geoRelationObject;
	}

	public CMIOperationType getOperation() {
		if(geoRelationObject != null){
			return geoRelationObject.getOperation();
		}

		return CMIOperationType.NONE;
	}
}
