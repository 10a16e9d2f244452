// Stand-in for the Teamcenter rich client API: a revision of an item with its datasets, forms and BOM view.
package com.teamcenter.rac.kernel;

public class TCComponentItemRevision extends TCComponent {
	protected TCComponentItemRevision(TCSession session, TCComponentType type, String uid) {
		super(session, type, uid);
	}

	public TCComponentItem getItem() throws TCException {
		return (TCComponentItem) getReferenceProperty("items_tag");
	}

	@Override
	protected Object getValue(String name) {
		Object value = super.getValue(name);
		if (value == null && ("item_id".equals(name) || "current_id".equals(name))) {
			Object item = values.get("items_tag");
			return item instanceof TCComponent c ? c.values.get("item_id") : null;
		}
		if (value == null && "active_seq".equals(name)) {
			// The stand-in keeps no save sequences: each revision is its active one.
			return Integer.valueOf(1);
		}
		return value;
	}

	/** Makes the next revision of the item with the given id, sharing this revision's relations. */
	public TCComponent saveAs(String revisionId) throws TCException {
		return session.getStore().revise(this, revisionId);
	}

	@Override
	public String toString() {
		return Values.toText(getValue("item_id")) + "/" + Values.toText(values.get("item_revision_id")) + "-"
				+ Values.toText(values.get("object_name"));
	}
}
