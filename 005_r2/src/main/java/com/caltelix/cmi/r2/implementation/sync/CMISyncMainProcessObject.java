/*
 * Concrete main file entry that holds only what CMISyncMainFileObject provides.
 */
package com.caltelix.cmi.r2.implementation.sync;

public class CMISyncMainProcessObject extends CMISyncMainFileObject {
	public CMISyncMainProcessObject(String aKey) {
		super(aKey);
	}
}
