/*
 * Pairs a CMISyncItemRelationObject of parameters with a CMISyncObject of settings for one sync
 * request. Both are stored as given, may be null and are only read afterwards.
 */
package com.caltelix.cmi.util.sync;

import com.caltelix.cmi.r2.implementation.sync.CMISyncObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncItemRelationObject;

public class SyncRequest extends SyncBase { 
	private CMISyncItemRelationObject parameters = null;
	private CMISyncObject settings = null;
	
	public SyncRequest(CMISyncItemRelationObject parameters, CMISyncObject settings) {
		this.parameters = parameters;
		this.settings = settings;
	}

	public CMISyncItemRelationObject getParameters() {
		return parameters;
	}

	public CMISyncObject getSettings() {
		return settings;
	}

}
