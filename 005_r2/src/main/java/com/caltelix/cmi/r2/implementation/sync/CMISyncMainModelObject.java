/*
 * Concrete main file entry that holds only what CMISyncMainFileObject provides.
 */
package com.caltelix.cmi.r2.implementation.sync;

public class CMISyncMainModelObject extends CMISyncMainFileObject {
	public CMISyncMainModelObject(String aKey) {
		super(aKey);
	}
}
