/*
 * Sync entry tied to both a geo relation request and a file target. The status comes from the
 * request, while getReferenceId, inherited from SyncObjectBase, comes from the target.
 */
package com.caltelix.cmi.util.sync;

import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.sync.CMISyncGeoRelationObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncFileObject;

public class SyncRequestAdapter extends SyncObjectBase {
    protected CMISyncGeoRelationObject request = null;
    
    public SyncRequestAdapter(CMISyncGeoRelationObject request, CMISyncFileObject target) {
        super(target);
		this.request = request;
    }
	

	public CMISyncGeoRelationObject getRequest() {
		return request;
	}

	/**
	 * Falls back to CMIOperationType.NONE when request is null, even if a target exists.
	 */
	public CMIOperationType getStatus() {
		CMIOperationType result = CMIOperationType.NONE;
		
		if(request != null) {
			result = request.getOperation();
		}
		return result;
	}
   
}
