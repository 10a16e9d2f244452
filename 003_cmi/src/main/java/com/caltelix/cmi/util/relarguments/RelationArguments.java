/*
 * Immutable holder for one relation: its type and the names of the primary and secondary objects,
 * all set once in the constructor and only read afterwards.
 */
package com.caltelix.cmi.util.relarguments;

public class RelationArguments {

	private String relationType;
	private String primaryName;
	private String secondaryName;
	
	public RelationArguments(String relationType, String primaryName, String secondaryName) {
		super();
		this.relationType = relationType;
		this.primaryName = primaryName;
		this.secondaryName = secondaryName;
	}

	public String getRelationType() {
		return relationType;
	}

	public String getPrimaryName() {
		return primaryName;
	}

	public String getSecondaryName() {
		return secondaryName;
	}
	
	  
}
