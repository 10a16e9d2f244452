/*
 * Concrete auxiliary file entry; only its class sets it apart from its siblings.
 */
package com.caltelix.cmi.r2.implementation.sync;

public class CMISyncAuxArchiveObject extends CMISyncAuxFileObject {
	public CMISyncAuxArchiveObject(String aKey) {
		super(aKey);
	}
}
