/*
 * Holds one item relation object and one child sync object side by side, both set once at
 * construction. Neither is checked for null, and unlike the dataset records it has no operation
 * getter.
 */
package com.caltelix.cmi.util.sync;

import com.caltelix.cmi.r2.implementation.sync.CMISyncItemRelationObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncObject;

/**
 * Class to bind item relation and item object to one structure.
 */
public class CMISyncInstanceItemData extends CMISyncInstanceData {
	
	private CMISyncItemRelationObject relation = null;
	private CMISyncObject childItem = null;

	public CMISyncInstanceItemData(CMISyncItemRelationObject aRelation, CMISyncObject aChildItem){
		relation = aRelation;
		childItem = aChildItem;
	}
	
	public CMISyncItemRelationObject getRelation(){
		return relation;
	}
	
	public CMISyncObject getChildItem(){
		return childItem;
	}
}
