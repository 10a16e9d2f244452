/*
 * Concrete main file entry that holds only what CMISyncMainFileObject provides.
 */
package com.caltelix.cmi.r2.implementation.sync;

public class CMISyncMainPartObject extends CMISyncMainFileObject {
	public CMISyncMainPartObject(String aKey) {
		super(aKey);
	}
}
