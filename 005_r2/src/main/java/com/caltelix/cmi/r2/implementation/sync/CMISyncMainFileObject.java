/*
 * Abstract level for main file entries, the type that CMISyncItemObject.addMainFile accepts.
 */
package com.caltelix.cmi.r2.implementation.sync;

public abstract class CMISyncMainFileObject extends CMISyncFileObject {
	public CMISyncMainFileObject(String aKey) {
		super(aKey);
	}
}
