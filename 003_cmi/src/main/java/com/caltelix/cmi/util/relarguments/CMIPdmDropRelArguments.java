/*
 * Holds one occurrence id string, set at construction and never changed afterwards.
 */
package com.caltelix.cmi.util.relarguments;

public class CMIPdmDropRelArguments {
	
	private String occId = null;
	
	public CMIPdmDropRelArguments(String aOccId){
		occId = aOccId;
	}
	
	public String getOccId(){
		return occId;
	}

}
