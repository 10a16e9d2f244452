/*
 * Abstract base for instance records built around one dataset file object; subclasses supply how
 * the operation is read.
 */
package com.caltelix.cmi.util.sync;

import com.caltelix.cmi.r2.implementation.sync.CMISyncFileObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

/**
 * Class to bind dataset relation and dataset file object to one structure.
 */
public abstract class CMISyncInstanceDatasetData extends CMISyncInstanceData {

	protected CMISyncFileObject fileObject = null;
	
	public CMISyncInstanceDatasetData(CMISyncFileObject aFileObject){

		fileObject = aFileObject;
	}
	
	public CMISyncFileObject getFileObject(){
		return fileObject;
	}
	
	/**
	 * Returns the file object's reference when one is set, otherwise its id object; returns null
	 * when there is no file object.
	 */
	public IPdmId getDatasetIdObject(){
		if(fileObject != null){
			IPdmReferenceObject refObj = fileObject.getRefObject();
			if(refObj != null){
				return refObj;
			}
			else{
				return fileObject.getIdObject();
			}
		}	
		
		return null;
	}

}
