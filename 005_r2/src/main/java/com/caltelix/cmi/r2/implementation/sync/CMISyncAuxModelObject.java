/*
 * Concrete auxiliary file entry with no state beyond CMISyncAuxFileObject.
 */
package com.caltelix.cmi.r2.implementation.sync;

public class CMISyncAuxModelObject extends CMISyncAuxFileObject {
	public CMISyncAuxModelObject(String aKey) {
		super(aKey);
	}
}
