/*
 * Concrete main file entry that holds only what CMISyncMainFileObject provides.
 */
package com.caltelix.cmi.r2.implementation.sync;

public class CMISyncMainProductObject extends CMISyncMainFileObject {
	public CMISyncMainProductObject(String aKey) {
		super(aKey);
	}
}
