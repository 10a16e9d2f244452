/*
 * Logger that owns no sync object of its own. It forwards messages and warnings to an
 * ItemRevisionSyncLogger reporter and keeps a list of child sync entries for callers to read. With
 * a null reporter, everything logged is dropped.
 */
package com.caltelix.cmi.util.sync;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;

import java.util.List;
import java.util.Vector;

public class SyncDatasetLogger extends SyncLogBase {

	private ItemRevisionSyncLogger reporter = null;
	private List<SyncObjectBase> children = null;
	
	public SyncDatasetLogger(ItemRevisionSyncLogger reporter, List<SyncObjectBase> children, Object owner) {
		super(owner);
		this.reporter = reporter;
		this.children = children;
	}

	public ItemRevisionSyncLogger getReporter() {
		return reporter;
	}

	public List<SyncObjectBase> getChildren() {
		return children;
	}

	/**
	 * Always reports success, whatever was logged, because warnings logged here land on the
	 * reporter and not on this result.
	 */
	@Override
	public boolean isSuccessful() {
		return true;
	}

	@Override
	public void logMessage(String message) {
		if(reporter != null) {
			reporter.logMessage(message);
		}
	}

	@Override
	public void flagWarning() {
		if(reporter != null) {
			reporter.flagWarning();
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
		Vector pdmMessages = status.getMessages();

		logMessages((String[]) pdmMessages.toArray(new String[pdmMessages.size()]));

		if (status.getWarningStatus())
			flagWarning();
		
	}

}
