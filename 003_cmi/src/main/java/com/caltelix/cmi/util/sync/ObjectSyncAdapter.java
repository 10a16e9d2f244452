package com.caltelix.cmi.util.sync;

import com.caltelix.cmi.r2.implementation.SyncOperation;
import com.caltelix.cmi.r2.implementation.sync.ObjectSyncContext;

public class ObjectSyncAdapter extends SyncObjectBase {

	public ObjectSyncAdapter(ObjectSyncContext target) {
	    super(target);
	}
	
	/**
	 * Falls back to SyncOperation.NONE when there is no target.
	 */
	public SyncOperation getStatus() {
		SyncOperation result = SyncOperation.NONE;
		
		if(target != null) {
			result = target.getSyncOperation();
		}
		return result;
	}
	
}
