/*
 * Describes one dataset in a sync run by pairing a file object with a dataset type, dialog values
 * and a source. Reference, operation, key, path, success flag, messages and warning are all read
 * from and written to the file object. setDataset wraps a dataset in a model reference and, on
 * failure, records the message and marks the action failed. A separately referenced revision and a
 * file name to create are kept locally.
 */
package com.caltelix.cmi.util.sync;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.extensions.CMIPDMModelReference;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.sync.CMISyncFileObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.CMILogUtil;

import java.util.HashMap;
import java.util.Vector;

public class CMISyncDatasetData extends CMISyncData {

	private String 								type;
	private HashMap<String, Object>				dialogValuesForDataset;	
	/**
	 * Set to true only by setReferencedItem, together with referencedRevision, and never reset, so
	 * a call with a null revision still reports true.
	 */
	private boolean 							bAppendToReferencedItem = false;
	private TCComponentItemRevision  			referencedRevision = null;	
	private String								createFileName = null;
	
	/**
	 * Package-private; while it is null, every delegating setter does nothing and every delegating
	 * getter returns null or false.
	 */
	CMISyncFileObject fileObject = null;
	
	public CMISyncDatasetData(String aType,
			CMISyncFileObject aFileObject,
			HashMap<String, Object> aDialogValuesForDataset,
			Object aSource){
		
		super(aSource);
		
		type = aType;
		fileObject = aFileObject;
		dialogValuesForDataset = aDialogValuesForDataset;
	}

	public String getType(){
		return type;
	}
	
	public HashMap<String, Object> getDialogValuesForDataset() {
		return dialogValuesForDataset;
	}
	
	public String getKey(){
		
		if(fileObject != null){
			return fileObject.getKey();
		}
		
		return null;
	}
	
	public CMIOperationType getOperation(){
		if(fileObject != null){
			return fileObject.getOperation();
		}
		
		return null;
	}
	
	public String getPath(){
		if(fileObject != null){
			return fileObject.getPath();
		}
		
		return null;
	}
	
	public CMISyncFileObject getFileObject(){
		return fileObject;
	}
	
	/**
	 * Prefers the reference set by setDataset or setReference over the file object's own id
	 * object; returns null without a file object.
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

	/**
	 * If building the reference throws, the error is added as a message, the action is marked
	 * failed and the previous reference stays in place.
	 */
	public void setDataset(TCComponentDataset aDataset){
		// With no file object the reference is never constructed, so no exception can arise and
		// nothing is recorded.
		try {
			if(fileObject != null){
				fileObject.setRefObject(new CMIPDMModelReference(aDataset));
			}
		} catch (TCException e) {
			CMILogUtil.logDebugString(null, e.getMessage());
			appendMessage(e.getMessage());
			unsetActionSuccess();
		} catch (PdmException e) {
			CMILogUtil.logDebugString(null, e.getMessage());
			appendMessage(e.getMessage());
			unsetActionSuccess();
		}
	}

	public void setReference(IPdmReferenceObject aRefObject){

		if(fileObject != null){
			fileObject.setRefObject(aRefObject);
		}
	}
	
	public void setActionSuccess(){

		if(fileObject != null){
			fileObject.setActionSucceeded(true);
		}
	}
	
	public void unsetActionSuccess(){
		if(fileObject != null){
			fileObject.setActionSucceeded(false);
		}
	}
	
	/**
	 * Reports false when there is no file object, which callers cannot tell apart from an explicit
	 * failure.
	 */
	public boolean getActionSuccess(){
		
		if(fileObject != null){
			return fileObject.getActionSucceeded();
		}
		
		return false;
	}
	
	public void setCreateFileName(String aFileName){
		createFileName = aFileName;
	}
	
	public String getCreateFileName(){
		return createFileName;
	}

	@Override
	public void appendMessage(String message){
		if(fileObject != null){
			fileObject.addMessage(message);
		}
	}

	@Override
	public void setWarningStatus(){
		if(fileObject != null){
			fileObject.setWarningStatus();
		}
	}

	@Override
	public void appendMessages(String[] errorList) {
		for(String message : errorList){
			appendMessage(message);
		}
	}

	/**
	 * Adds the status messages in order through appendMessage, then raises the warning only when
	 * the status carries one; an existing warning is never cleared.
	 */
	@Override
	public void appendMessages(IPdmStatus aStatus) {
		Vector<String> messages = aStatus.getMessages();
		appendMessages(messages.toArray(new String[messages.size()]));

		if(aStatus.getWarningStatus()){
			setWarningStatus();
		}
	}

	public void setReferencedItem(TCComponentItemRevision aReferencedRevision){
		bAppendToReferencedItem = true;
		referencedRevision = aReferencedRevision;
	}

	public boolean appendToReferencedItem() {
		return bAppendToReferencedItem;
	}

	public TCComponentItemRevision getReferencedItemRevision() {
		return referencedRevision;
	}
}
