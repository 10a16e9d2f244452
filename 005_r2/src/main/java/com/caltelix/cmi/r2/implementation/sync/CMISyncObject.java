/*
 * Sync entry that keeps its child relations in insertion order, each relation pointing at a child
 * entry.
 */
package com.caltelix.cmi.r2.implementation.sync;

import java.util.Vector;

public abstract class CMISyncObject extends CMISyncAbstractObject {
	private Vector<CMISyncRelationObject> children = new Vector<CMISyncRelationObject>();

	public CMISyncObject(String aKey) {
		super(aKey);
	}

	public void addChildRelation(CMISyncRelationObject aRelation) {
		children.add(aRelation);
	}

	public CMISyncRelationObject[] getChildrenRelations() {
		// Copies the list into a new array, so callers cannot change the list through the result.
		return children.toArray(new CMISyncRelationObject[children.size()]);
	}
}
