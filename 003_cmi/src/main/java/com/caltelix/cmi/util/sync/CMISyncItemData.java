/*
 * Describes one item in a sync run: an item object plus an item type, dialog values for the item
 * and its revision, nested form dialog maps and a source. Operation, key, reference, success flag,
 * messages and warning are delegated to the item object. setItemRevision wraps a revision in a
 * reference. The item and dataset relation records forward their messages and warnings here.
 */
package com.caltelix.cmi.util.sync;

import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.extensions.CMIPDMReference;
import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.sync.CMISyncItemObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.CMILogUtil;

import java.util.HashMap;
import java.util.Vector;

public class CMISyncItemData extends CMISyncData{
	
	private String 							type;
	/**
	 * Package-private; when null, getOperation gives NONE, getKey and getItemIdObject give null,
	 * getActionSuccess gives false, and setters do nothing.
	 */
	CMISyncItemObject 			itemObject = null;
	
	private HashMap<String, Object> dialogValuesForItem;
	private HashMap<String, Object> dialogValuesForItemRevision;
	/**
	 * Two-level maps from an outer string key to an inner map of dialog values, one for the item
	 * and one for its revision.
	 */
	private HashMap<String, HashMap<String, Object>> formDialogValuesForItem;
	private HashMap<String, HashMap<String, Object>> formDialogValuesForItemRevision;
	
	public CMISyncItemData(String aType,
			CMISyncItemObject aItemObject,
			HashMap<String, Object> aDialogValuesForItem,
			HashMap<String, Object> aDialogValuesForItemRevision,
			HashMap<String, HashMap<String, Object>> aFormDialogValuesForItem,
			HashMap<String, HashMap<String, Object>> aFormDialogValuesForItemRevision,
			Object aSource){

		super(aSource);

		type = aType;
		itemObject = aItemObject;
		dialogValuesForItem = aDialogValuesForItem;
		dialogValuesForItemRevision = aDialogValuesForItemRevision;
		formDialogValuesForItem = aFormDialogValuesForItem;
		formDialogValuesForItemRevision = aFormDialogValuesForItemRevision;
	}
	
	/**
	 * Falls back to NONE rather than null, unlike the dataset record's getOperation.
	 */
	public CMIOperationType getOperation(){

		if(itemObject != null){
			return itemObject.getOperation();
		}
	
		return CMIOperationType.NONE;
	}
	
	public String getType(){
		return type;
	}
	
	public HashMap<String, Object> getDialogValuesForItem() {
		return dialogValuesForItem;
	}
	
	public HashMap<String, Object> getDialogValuesForItemRevision() {
		return dialogValuesForItemRevision;
	}
	
	public HashMap<String, HashMap<String, Object>>getFormDialogValuesForItem() {
		return formDialogValuesForItem;
	}
	
	public HashMap<String, HashMap<String, Object>> getFormDialogValuesForItemRevision() {
		return formDialogValuesForItemRevision;
	}

	public String getKey(){
		if(itemObject != null){
			return itemObject.getKey();
		}
		
		return null;
	}
	
	/**
	 * If the reference cannot be built, the TCException is added as a message with warning status
	 * and the previous reference is kept.
	 */
	public void setItemRevision(TCComponentItemRevision aItemRevision){
		

		// A failure counts as a warning, not a failed action: the success flag is left as it was,
		// whereas the dataset record's setDataset clears it.
		try {
			if(itemObject != null){
				itemObject.setRefObject(new CMIPDMReference(aItemRevision));
			}
		} catch (TCException e) {
			CMILogUtil.logDebugString(null, e.getMessage());
			appendMessage(e.getMessage());
			setWarningStatus();
		}
	}

	public void setReference(IPdmReferenceObject aRefObject){

		if(itemObject != null){
			itemObject.setRefObject(aRefObject);
		}
	}
	
	/**
	 * Prefers the reference attached by setItemRevision or setReference over the item object's own
	 * id object.
	 */
	public IPdmId getItemIdObject(){
		if(itemObject != null){
			IPdmReferenceObject refObj = itemObject.getRefObject();
			if(refObj != null){
				return refObj;
			}
			else{
				return itemObject.getIdObject();
			}
		}	
		
		return null;
	}
	
	/**
	 * This record offers no way to clear the flag again.
	 */
	public void setActionSuccess(){
		if(itemObject != null){
			itemObject.setActionSucceeded(true);
		}
	}

	public boolean getActionSuccess(){
		
		if(itemObject != null){
			return itemObject.getActionSucceeded();
		}
		
		return false;
	}
	
	public CMISyncItemObject getItemObject(){
		return itemObject;
	}
	@Override
	public void appendMessage(String message){
		if(itemObject != null){
			itemObject.addMessage(message);
		}
	}

	@Override
	public void setWarningStatus(){
		if(itemObject != null){
			itemObject.setWarningStatus();
		}
	}

	@Override
	public void appendMessages(String[] errorList) {
		for(String message : errorList){
			appendMessage(message);
		}
	}

	/**
	 * Adds each status message in order, then sets the warning only if the status has one; an
	 * earlier warning is never cleared.
	 */
	@Override
	public void appendMessages(IPdmStatus aStatus) {
		Vector<String> messages = aStatus.getMessages();
		appendMessages(messages.toArray(new String[messages.size()]));
		if(aStatus.getWarningStatus()){
			setWarningStatus();
		}
	}

}
