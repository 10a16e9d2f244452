// Stand-in for the Teamcenter rich client API: a BOM window that expands a revision's BOM view into BOM lines.
package com.teamcenter.rac.kernel;

public class TCComponentBOMWindow extends TCComponent {
	private TCComponentBOMLine topLine;
	private TCComponentRevisionRule revisionRule;
	private boolean modified;
	private boolean closed;

	protected TCComponentBOMWindow(TCSession session, TCComponentType type, String uid) {
		super(session, type, uid);
	}

	/** A new, empty window configured by the rule (the latest revisions when it is null). */
	public static TCComponentBOMWindow open(TCSession session, TCComponentRevisionRule rule) throws TCException {
		return session.getStore().newWindow(rule);
	}

	public TCComponentRevisionRule getRevisionRule() {
		return revisionRule;
	}

	void setRevisionRule(TCComponentRevisionRule rule) {
		revisionRule = rule;
	}

	public TCComponentBOMLine getTopBOMLine() throws TCException {
		return topLine;
	}

	/** Makes the revision the top line of the window (the item's latest revision when none is given). */
	public TCComponentBOMLine setWindowTopLine(Object item, TCComponentItemRevision revision, Object bomView, Object bomViewRevision)
			throws TCException {
		if (revision == null && item instanceof TCComponentItem i) {
			revision = configure(i);
		}
		if (revision == null) {
			throw new TCException("No revision for the top line of " + this + ".");
		}
		topLine = new TCComponentBOMLine(this, null, null, revision);
		return topLine;
	}

	/** The revision of the item this window's revision rule configures. */
	TCComponentItemRevision configure(TCComponentItem item) throws TCException {
		TCComponentItemRevision[] revisions = item.getRevisions();
		boolean released = revisionRule != null && revisionRule.getProperty("object_name").contains("Released");
		for (int i = revisions.length - 1; i >= 0 && released; i--) {
			if (revisions[i].getReferenceListProperty("release_status_list").length > 0) {
				return revisions[i];
			}
		}
		return item.getLatestItemRevision();
	}

	public TCComponentBOMWindow duplicateWindow() throws TCException {
		TCComponentBOMWindow copy = session.getStore().newWindow(revisionRule);
		if (topLine != null) {
			copy.setWindowTopLine(null, topLine.getItemRevision(), null, null);
		}
		return copy;
	}

	void setModified() {
		modified = true;
	}

	public boolean isModified() throws TCException {
		return modified;
	}

	@Override
	public void save() throws TCException {
		modified = false;
		super.save();
		// The session's other open windows show the saved structure: their loaded lines read it again.
		for (TCComponent c : session.getStore().all()) {
			if (c instanceof TCComponentBOMWindow other && other != this && !other.closed) {
				other.refresh();
			}
		}
	}

	@Override
	public void refresh() throws TCException {
		if (topLine != null) {
			topLine.refreshAll();
		}
	}

	public void setSaveOnClose(boolean save) throws TCException {
	}

	public void setClearCacheOnClose(boolean clear) throws TCException {
	}

	/** Closes the window; its structure changes stay in the PDM. */
	public void close() throws TCException {
		closed = true;
		modified = false;
		for (TCComponent c : session.getStore().all()) {
			if (c instanceof TCComponentBOMLine line && line.window() == this) {
				session.getStore().remove(line);
			}
		}
		session.getStore().remove(this);
	}

	public boolean isWindowClosed() throws TCException {
		return closed;
	}

	@Override
	public String toString() {
		return topLine != null ? "BOM window of " + topLine : "BOM window";
	}
}
