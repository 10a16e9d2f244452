// Stand-in for the Teamcenter rich client API: an item type; makes items with their first revision.
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.List;

public class TCComponentItemType extends TCComponentType {
	protected TCComponentItemType(TCSession session, String typeName, TCComponentType parent) {
		super(session, typeName, parent);
	}

	public String getRevisionTypeName(String itemTypeName) throws TCException {
		TCComponentType type = session.getStore().findType(itemTypeName);
		String revisionType = type != null ? type.settings.get("revision_type") : null;
		if (revisionType == null) {
			revisionType = itemTypeName + "Revision";
		}
		return session.getStore().findType(revisionType) != null ? revisionType : "ItemRevision";
	}

	/** The next free item id: one more than the highest numeric id in use, six digits. */
	public String getNewID() throws TCException {
		return session.getStore().nextNumber("item_id", 6);
	}

	public String getNewID(TCComponentItem lastItem) throws TCException {
		return getNewID();
	}

	/** The revision id after the item's latest one; "A" for a new item. */
	public String getNewRev(TCComponentItem item) throws TCException {
		if (item == null) {
			return "A";
		}
		TCComponentItemRevision latest = item.getLatestItemRevision();
		return latest == null ? "A" : PdmStore.nextRevisionId(latest.getProperty("item_revision_id"));
	}

	public TCComponentItem[] findItems(String itemId) throws TCException {
		List<TCComponentItem> items = new ArrayList<TCComponentItem>();
		for (TCComponent c : session.getStore().all()) {
			if (c instanceof TCComponentItem item && itemId.equals(item.getProperty("item_id")) && item.isTypeOf(getTypeName())) {
				items.add(item);
			}
		}
		return items.toArray(new TCComponentItem[0]);
	}

	/** Makes an item of the given type with its first revision and their master forms. */
	public TCComponentItem create(String itemId, String revisionId, String typeName, String name, String description,
			Object unitOfMeasure) throws TCException {
		return session.getStore().createItem(typeName != null ? typeName : getTypeName(), itemId, revisionId, name, description);
	}
}
