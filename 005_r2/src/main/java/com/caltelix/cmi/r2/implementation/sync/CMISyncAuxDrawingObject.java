/*
 * Concrete auxiliary file entry; only its class sets it apart from its siblings.
 */
package com.caltelix.cmi.r2.implementation.sync;

public class CMISyncAuxDrawingObject extends CMISyncAuxFileObject {
	public CMISyncAuxDrawingObject(String aKey) {
		super(aKey);
	}
}
