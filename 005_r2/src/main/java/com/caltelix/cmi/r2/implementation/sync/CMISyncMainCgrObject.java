/*
 * Concrete main file entry that holds only what CMISyncMainFileObject provides.
 */
package com.caltelix.cmi.r2.implementation.sync;

public class CMISyncMainCgrObject extends CMISyncMainFileObject {
	public CMISyncMainCgrObject(String aKey) {
		super(aKey);
	}
}
