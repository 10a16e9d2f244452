/*
 * Records the outcome of syncing one dataset by writing messages, warnings, the success flag and a
 * reference onto a CMISyncFileObject. attachDataset stores a DatasetReference on the target and
 * marks the sync failed itself when that throws. getReferenceId then returns that reference in
 * preference to the target's own id. The revision and label are plain local state kept alongside
 * and are never passed to the target. Logged text goes only to the target, not to the messages
 * vector inherited from SyncLogBase.
 */
package com.caltelix.cmi.util.sync;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.extensions.DatasetReference;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.sync.CMISyncFileObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.LogUtil;

import java.util.HashMap;
import java.util.Vector;

/**
 * Logger for one dataset sync. Calls go to the CMISyncFileObject and do nothing when the target is
 * null.
 */
public class DatasetSyncLogger extends SyncLogBase {

	private String name = null;
	private boolean revisionSet = false;
	/**
	 * Only meaningful once revisionSet is true; see setRevision.
	 */
	private TCComponentItemRevision revision = null;

	private String label = null;
	/**
	 * Package-private, so other classes in this package can read or replace the target directly as
	 * well as through getTarget.
	 */
	CMISyncFileObject target = null;
	
	private HashMap<String, Object> attributes = null;

	
	public DatasetSyncLogger(String name, CMISyncFileObject target,	HashMap<String, Object> attributes, Object owner) {
		super(owner);
		this.name = name;
		this.target = target;
		this.attributes = attributes;
	}

	public String getName() {
		return name;
	}


	public HashMap<String, Object> getAttributes() {
		return attributes;
	}

	public String getSessionName() {
		String result = null;

		if (target != null) {
			result = target.getKey();
		}

		return result;
		
	}
	
	/**
	 * Unlike ItemRevisionSyncLogger and ObjectSyncAdapter, this returns null rather than
	 * CMIOperationType.NONE when there is no target, so callers must check for null.
	 */
	public CMIOperationType getStatus() {
		CMIOperationType result = null;
		
		if (target != null) {
			result = target.getOperation();
		}
		return result;
	}
	
	public String getTargetId() {
		String result = null;
		
		if(target != null) {
			result = target.getPath();
		}
		return result;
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

	/**
	 * With a null target nothing can throw, so true is returned even though nothing was attached.
	 */
	public boolean attachDataset(TCComponentDataset dataset) {
		// Either exception type is logged and marks the sync as failed, and false is returned so
		// the caller does not mark it successful again. When one is thrown, the target keeps
		// whatever reference it had before.
		try {
			if (target != null) {
				target.setRefObject(new DatasetReference(dataset));
			}
		} catch (TCException e) {
			LogUtil.debug(null, e.getMessage());
			logMessage(e.getMessage());
			markFailed();
			return false;
		} catch (PdmException e) {
			LogUtil.debug(null, e.getMessage());
			logMessage(e.getMessage());
			markFailed();
			return false;
		}
		return true;
	}

	public void attachReference(IPdmReferenceObject object) {
		if (target != null) {
			target.setRefObject(object);
		}
	}

	public void markSuccessful() {
		if (target != null) {
			target.setActionSucceeded(true);
		}
	}



	public void markFailed() {
		if (target != null) {
			target.setActionSucceeded(false);
		}
	}

	@Override
	public boolean isSuccessful() {
		boolean result = false;

		if (target != null) {
			result = target.getActionSucceeded();
		}

		return result;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public void logMessage(String message) {
		if (target != null) {
			target.addMessage(message);
		}
	}

    
	@Override
	public void flagWarning() {
		if (target != null) {
			target.setWarningStatus();
		}
	}

	@Override
	public void logMessages(String[] messages) {
		for (String message : messages) {
			logMessage(message);

		}
	}

	@Override
	public void logStatus(IPdmStatus status) {
		// status must not be null, and every element of its message vector must be a String for
		// the copy into a String array to succeed.
		Vector pdmMessages = status.getMessages();

		logMessages((String[]) pdmMessages.toArray(new String[pdmMessages.size()]));

		if (status.getWarningStatus())
			flagWarning();
	}

	/**
	 * Sets revisionSet even when revision is null, so isRevisionSet tells an explicit null apart
	 * from a revision that was never set.
	 */
	public void setRevision(TCComponentItemRevision revision) {
		revisionSet = true;
		this.revision = revision;

	}

	public boolean isRevisionSet() {
		return revisionSet;
	}

	public TCComponentItemRevision getRevision() {
		return revision;
	}

}
