/*
 * Adds a file path, a model attribute set and a cgr path to the shared sync state, for both main
 * and auxiliary file entries.
 */
package com.caltelix.cmi.r2.implementation.sync;

import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;

public abstract class CMISyncFileObject extends CMISyncAbstractObject {
	protected String path = null;
	protected PdmNameValueSet modelInfos = null;
	protected String cgrPath = null;

	public CMISyncFileObject(String aKey) {
		super(aKey);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String aPath) {
		path = aPath;
	}

	public void setModelInfos(PdmNameValueSet aModelInfos) {
		modelInfos = aModelInfos;
	}

	public IPdmNameValueSet getModelInfos() {
		return modelInfos;
	}

	public String getCgrPath() {
		return cgrPath;
	}

	// Null or empty paths keep the current value
	public void setCgrPath(String aCgrPath) {
		// So setCgrPath("") after setCgrPath("a.cgr") leaves "a.cgr", and this setter cannot reset
		// the field to null.
		if ((aCgrPath != null) && (aCgrPath.length() > 0)) {
			cgrPath = aCgrPath;
		}
	}
}
