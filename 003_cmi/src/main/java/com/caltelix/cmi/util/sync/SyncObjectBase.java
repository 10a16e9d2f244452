package com.caltelix.cmi.util.sync;

import com.caltelix.cmi.r2.implementation.sync.CMISyncFileObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

/**
 * Base for sync entries bound to an CMISyncFileObject. The target may be null, and then
 * getReferenceId returns null.
 */
public abstract class SyncObjectBase extends SyncBase {
	
	protected CMISyncFileObject target = null;

	public SyncObjectBase(CMISyncFileObject target) {
		this.target = target;
	}

	public CMISyncFileObject getTarget() {
		return target;
	}

	// Prefers the attached reference object, falls back to the target's own id
	public IPdmId getReferenceId() {
		IPdmId result = null;
		
		if(target != null) {
			IPdmReferenceObject refId = target.getRefObject();
			if(refId != null) {
				result = refId;
			} else {
				result = target.getIdObject();
			}
		}
		
		return result;
	}

}
