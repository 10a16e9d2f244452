/*
 * Abstract base for sync records: holds an untyped source object and a local list of failure
 * messages. Subclasses decide how success, messages and warning status are stored.
 */
package com.caltelix.cmi.util.sync;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;

import java.util.Vector;

public abstract class CMISyncData {
	
	protected Object source = null;
	/**
	 * Filled by appendFailedMessages; the subclasses' appendMessage methods write elsewhere, not
	 * to this list.
	 */
	Vector<String> failMessage = new Vector<String>();
	
	public CMISyncData(Object aSource){
		source = aSource;
	}
	
	public Object getSource(){
		return source;
	}
	
	public void appendFailedMessages(String[] errorList){
		for(String message : errorList){
			failMessage.add(message);
		}
	}
	
	public String[] getFailedMessages(){
		return failMessage.toArray(new String[failMessage.size()]);
	}
	
	public abstract boolean getActionSuccess();
	
	public abstract void appendMessages(String[] errorList);
	
	public abstract void appendMessage(String message);
	
	public abstract void appendMessages(IPdmStatus status);
	
	public abstract void setWarningStatus();
}
