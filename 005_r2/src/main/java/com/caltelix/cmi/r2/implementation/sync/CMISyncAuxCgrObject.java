/*
 * Concrete auxiliary file entry with no state beyond CMISyncAuxFileObject.
 */
package com.caltelix.cmi.r2.implementation.sync;

public class CMISyncAuxCgrObject extends CMISyncAuxFileObject {
	public CMISyncAuxCgrObject(String aKey) {
		super(aKey);
	}
}
