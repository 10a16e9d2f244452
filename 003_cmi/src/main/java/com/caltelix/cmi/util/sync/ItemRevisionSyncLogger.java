/*
 * Records the outcome of syncing one item revision on a CMISyncItemObject: messages, the warning
 * flag, the success flag and a reference to the revision. It also carries attribute maps for the
 * item and the revision, plus one map per string key for datasets and relations, which it only
 * stores and returns. SyncDatasetLogger and SyncTaskLogger forward their messages and warnings to
 * an instance of this class, so everything they log for a revision ends up on its session. Logged
 * text goes to the session only, not to the messages vector inherited from SyncLogBase.
 */
package com.caltelix.cmi.util.sync;

import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.extensions.RevisionReference;
import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.sync.CMISyncItemObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.LogUtil;

import java.util.HashMap;
import java.util.Vector;

/**
 * Logger for one item revision sync. Every call goes to the CMISyncItemObject and quietly does
 * nothing when the session is null.
 */
public class ItemRevisionSyncLogger extends SyncLogBase {

	private String itemId = null;
	CMISyncItemObject syncSession = null;
	
	private HashMap<String, Object> itemAttributes = null;
	private HashMap<String, Object> revisionAttributes = null;
	/**
	 * One attribute map per string key. The getters return these maps themselves, so changes made
	 * through them affect this logger's state.
	 */
	private HashMap<String, HashMap<String, Object>> datasetAttributes = null;
	private HashMap<String, HashMap<String, Object>> relationAttributes = null;

	public ItemRevisionSyncLogger(
			String itemId, 
			CMISyncItemObject syncSession,
			HashMap<String, Object> itemAttributes,
			HashMap<String, Object> revisionAttributes,
			HashMap<String, HashMap<String, Object>> datasetAttributes,
			HashMap<String, HashMap<String, Object>> relationAttributes,
			Object owner) {
		
		super(owner);
		
		this.itemId = itemId;
		this.syncSession = syncSession;

		this.itemAttributes = itemAttributes;
		this.revisionAttributes = revisionAttributes;
		this.datasetAttributes = datasetAttributes;
		this.relationAttributes = relationAttributes;
		
	}
	
	/**
	 * Falls back to CMIOperationType.NONE instead of null when there is no session.
	 */
	public CMIOperationType getStatus() {
		CMIOperationType result = CMIOperationType.NONE;
		
		if(syncSession != null) {
			result = syncSession.getOperation();
		}
		return result;
	}
	
	public String getItemId() {
		return itemId;
	}


	public HashMap<String, Object> getItemAttributes() {
		return itemAttributes;
	}


	public HashMap<String, Object> getRevisionAttributes() {
		return revisionAttributes;
	}


	public HashMap<String, HashMap<String, Object>> getDatasetAttributes() {
		return datasetAttributes;
	}


	public HashMap<String, HashMap<String, Object>> getRelationAttributes() {
		return relationAttributes;
	}
	
	public String getSessionName() {
		String result = null;
		
		if(syncSession != null) {
			result = syncSession.getKey();
		}
		return result;
		
	}
	/**
	 * Unlike DatasetSyncLogger.attachDataset, a failure here leaves the success flag alone and
	 * returns nothing, so the caller cannot tell from this call whether the reference was stored.
	 */
	public void attachRevision(TCComponentItemRevision revision) {
		// A TCException here is logged to the session as a message and raises the warning flag,
		// so the missing reference shows in the sync log.
		try {
			// The RevisionReference is only built when a session exists, so a null session means
			// no exception and no reference.
			if (syncSession != null)
				syncSession.setRefObject(new RevisionReference(revision));
		} catch (TCException e) {
			LogUtil.debug(null, e.getMessage());
			logMessage(e.getMessage());
			flagWarning();
		}
	}

	public void attachReference(IPdmReferenceObject object) {
		if (syncSession != null)
			syncSession.setRefObject(object);
	}

	// Prefers the attached reference object, falls back to the session's own id
	public IPdmId getReferenceId() {
		IPdmId result = null;
		
		if (syncSession != null) {
			IPdmReferenceObject refId = syncSession.getRefObject();
			if (refId != null) {
				result = refId;
			} else {
				result = syncSession.getIdObject();
			}
		}

		return result;
	}

	/**
	 * Only sets the flag to true; this class has no method that sets it back to false.
	 */
	public void markSuccessful() {
		if (syncSession != null)
			syncSession.setActionSucceeded(true);
	}

	@Override
	public boolean isSuccessful() {
		boolean result = false;

		// With no session the revision counts as unsuccessful.
		if (syncSession != null) {
			result = syncSession.getActionSucceeded();
		}

		return result;
	}

	public CMISyncItemObject getSyncSession() {
		return syncSession;
	}

	@Override
	public void logMessage(String message) {
		if (syncSession != null) {
			syncSession.addMessage(message);
		}
	}
	
	@Override
	public void flagWarning() {
		if(syncSession != null) {
			syncSession.setWarningStatus();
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
		// status must not be null, and its messages are copied into a String array before logging,
		// so each element must be a String.
		Vector pdmMessages = status.getMessages();
		logMessages((String[]) pdmMessages.toArray(new String[pdmMessages.size()]));

		if (status.getWarningStatus())
			flagWarning();
	}

}
