package com.caltelix.cmi.util.sync;

import com.caltelix.cmi.r2.implementation.SyncOperation;
import com.caltelix.cmi.r2.implementation.sync.ModelRelationContext;
import com.caltelix.cmi.r2.implementation.sync.ObjectSyncContext;

/**
 * Pairs a model relation request with the object target it applies to.
 */
public class SyncRequestAdapter extends SyncObjectBase {
    protected ModelRelationContext request = null;
    
    public SyncRequestAdapter(ModelRelationContext request, ObjectSyncContext target) {
        super(target);
		this.request = request;
    }
	

	public ModelRelationContext getRequest() {
		return request;
	}

	/**
	 * The status comes from the request, not the target. It is NONE when the request is null, even
	 * if a target is set.
	 */
	public SyncOperation getStatus() {
		SyncOperation result = SyncOperation.NONE;
		
		if(request != null) {
			result = request.getSyncOperation();
		}
		return result;
	}
   
}
