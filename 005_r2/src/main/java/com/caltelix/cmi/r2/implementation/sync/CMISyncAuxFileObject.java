/*
 * Abstract level that groups auxiliary file entries under CMISyncFileObject and adds no state.
 */
package com.caltelix.cmi.r2.implementation.sync;

public abstract class CMISyncAuxFileObject extends CMISyncFileObject {
	public CMISyncAuxFileObject(String aKey) {
		super(aKey);
	}
}
