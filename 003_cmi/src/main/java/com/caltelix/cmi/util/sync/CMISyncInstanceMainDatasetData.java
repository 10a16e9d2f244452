/*
 * Dataset instance record whose operation is read straight from its file object, giving NONE when
 * the file object is null.
 */
package com.caltelix.cmi.util.sync;

import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.sync.CMISyncFileObject;

public class CMISyncInstanceMainDatasetData extends CMISyncInstanceDatasetData {

	public CMISyncInstanceMainDatasetData(CMISyncFileObject aFileObject) {
		super(aFileObject);
	}

	public CMIOperationType getOperation() {
		if(fileObject != null){
			return fileObject.getOperation();
		}
		
		return CMIOperationType.NONE;
	}
}
