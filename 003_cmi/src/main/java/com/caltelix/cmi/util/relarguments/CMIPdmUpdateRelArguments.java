/*
 * Bundles an occurrence id with a matrix string and an instance name; all three are set once by
 * the constructor and only read back through getters.
 */
package com.caltelix.cmi.util.relarguments;

public class CMIPdmUpdateRelArguments {

	private String occId;
	private String matrix;
	private String instanceName;
	
	public CMIPdmUpdateRelArguments(String aOccId, String aMatrix, String aInstanceName){
		occId = aOccId;
		matrix = aMatrix;
		instanceName = aInstanceName;
	}
	
	public String getOccId(){
		return occId;
	}
	
	public String getMatrix(){
		return matrix;
	}
	
	public String getInstanceName(){
		return instanceName;
	}
	
	
}
