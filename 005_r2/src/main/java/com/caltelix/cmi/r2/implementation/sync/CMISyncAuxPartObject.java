/*
 * Concrete auxiliary file entry; only its class sets it apart from its siblings.
 */
package com.caltelix.cmi.r2.implementation.sync;

public class CMISyncAuxPartObject extends CMISyncAuxFileObject {
	public CMISyncAuxPartObject(String aKey) {
		super(aKey);
	}
}
