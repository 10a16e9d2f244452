/*
 * Concrete main file entry that holds only what CMISyncMainFileObject provides.
 */
package com.caltelix.cmi.r2.implementation.sync;

public class CMISyncMainRepObject extends CMISyncMainFileObject {
	public CMISyncMainRepObject(String aKey) {
		super(aKey);
	}
}
