// Stand-in for the Teamcenter rich client API: an item with its revisions.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes revisions in "revision_list" order with the last as latest; children list revisions before
 * other relations, and delete removes each revision before the item.
 */
public class TCComponentItem extends TCComponent {
	protected TCComponentItem(TCSession session, TCComponentType type, String uid) {
		super(session, type, uid);
	}

	TCComponentItemRevision[] getRevisions() throws TCException {
		List<TCComponentItemRevision> list = new ArrayList<TCComponentItemRevision>();
		for (TCComponent c : getReferenceListProperty("revision_list")) {
			list.add((TCComponentItemRevision) c);
		}
		return list.toArray(new TCComponentItemRevision[0]);
	}

	public TCComponentItemRevision getLatestItemRevision() throws TCException {
		TCComponentItemRevision[] revisions = getRevisions();
		return revisions.length == 0 ? null : revisions[revisions.length - 1];
	}

	@Override
	public AIFComponentContext[] getChildren() throws TCException {
		List<AIFComponentContext> contexts = new ArrayList<AIFComponentContext>(List.of(getRelated("revision_list")));
		for (AIFComponentContext context : getRelated()) {
			if (!"revision_list".equals(context.getContext())) {
				contexts.add(context);
			}
		}
		return contexts.toArray(new AIFComponentContext[0]);
	}

	@Override
	public void delete() throws TCException {
		for (TCComponentItemRevision revision : getRevisions()) {
			revision.delete();
		}
		super.delete();
	}

	@Override
	public String toString() {
		return Values.toText(values.get("item_id")) + "-" + Values.toText(values.get("object_name"));
	}
}
