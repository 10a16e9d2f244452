/*
 * Links a parent item record with the child item instance records under it. Messages and warnings
 * are passed to the parent and stored on its item object; if the parent is null, they are
 * discarded.
 */
package com.caltelix.cmi.util.sync;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;

import java.util.List;
import java.util.Vector;

public class CMISyncItemItemRelationData extends CMISyncData {
	
	private CMISyncItemData parent;
	private List<CMISyncInstanceItemData> childrenList;

	public CMISyncItemItemRelationData(CMISyncItemData aParent, List<CMISyncInstanceItemData> aChildrenList, Object aSource){
		
		super(aSource);
		
		parent = aParent;
		childrenList = aChildrenList;
	}
	
	public CMISyncItemData getParent(){
		return parent;
	}
	
	public List<CMISyncInstanceItemData>  getChildren(){
		return childrenList;
	}
	
	@Override
	public void appendMessage(String message){
		if(parent != null){
			parent.appendMessage(message);
		}
	}

	@Override
	public void setWarningStatus(){
		if(parent != null){
			parent.setWarningStatus();
		}
	}

	@Override
	public void appendMessages(String[] errorList) {
		for(String message : errorList){
			appendMessage(message);
		}
	}

	@Override
	public void appendMessages(IPdmStatus aStatus) {
		Vector<String> messages = aStatus.getMessages();
		appendMessages(messages.toArray(new String[messages.size()]));
		if(aStatus.getWarningStatus()){
			setWarningStatus();
		}
	}

	@Override
	public boolean getActionSuccess() {
		// Always true regardless of the children's outcome, so callers must check the parent or
		// each child for real success.
		return true;
	}
}
