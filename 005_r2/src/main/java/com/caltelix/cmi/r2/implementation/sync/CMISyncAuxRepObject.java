/*
 * Concrete auxiliary file entry with no state beyond CMISyncAuxFileObject.
 */
package com.caltelix.cmi.r2.implementation.sync;

public class CMISyncAuxRepObject extends CMISyncAuxFileObject {
	public CMISyncAuxRepObject(String aKey) {
		super(aKey);
	}
}
