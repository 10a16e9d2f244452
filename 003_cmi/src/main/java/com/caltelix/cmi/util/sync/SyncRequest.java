package com.caltelix.cmi.util.sync;

import com.caltelix.cmi.r2.implementation.sync.PartRelationContext;
import com.caltelix.cmi.r2.implementation.sync.SyncTarget2;

/**
 * Pairs a sync target with its part relation context. Both may be null and are fixed after
 * construction.
 */
public class SyncRequest extends SyncBase { 
	private SyncTarget2 parameters = null;
	private PartRelationContext settings = null;
	
	public SyncRequest(SyncTarget2 parameters, PartRelationContext settings) {
		this.parameters = parameters;
		this.settings = settings;
	}

	public SyncTarget2 getParameters() {
		return parameters;
	}

	public PartRelationContext getSettings() {
		return settings;
	}

}
