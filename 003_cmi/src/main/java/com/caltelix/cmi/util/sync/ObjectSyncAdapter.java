/*
 * Adapts a CMISyncFileObject into a SyncObjectBase entry and adds only a status read from the
 * target's operation. getReferenceId comes from the base class unchanged.
 */
package com.caltelix.cmi.util.sync;

import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.sync.CMISyncFileObject;

public class ObjectSyncAdapter extends SyncObjectBase {

	public ObjectSyncAdapter(CMISyncFileObject target) {
	    super(target);
	}
	
	/**
	 * Falls back to CMIOperationType.NONE when there is no target.
	 */
	public CMIOperationType getStatus() {
		CMIOperationType result = CMIOperationType.NONE;
		
		if(target != null) {
			result = target.getOperation();
		}
		return result;
	}
	
}
