// Stand-in for the Teamcenter rich client API: a dataset type with its named references.
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.List;

public class TCComponentDatasetType extends TCComponentType {
	protected TCComponentDatasetType(TCSession session, String typeName, TCComponentType parent) {
		super(session, typeName, parent);
	}

	public String getNewID() throws TCException {
		return session.getStore().nextNumber("dataset_id", 6);
	}

	public String getNewID(TCComponentItemRevision revision) throws TCException {
		return getNewID();
	}

	public String getNewRev(String datasetId) throws TCException {
		return "A";
	}

	/** The named references the type holds, such as "CATPart"; from the data file's "refs" setting. */
	public String[] getNamedReferences() {
		List<String> refs = new ArrayList<String>();
		String setting = setting("refs");
		if (setting != null) {
			for (String ref : setting.split(",")) {
				if (!ref.isBlank()) {
					refs.add(ref.trim().split(":")[0]);
				}
			}
		}
		return refs.toArray(new String[0]);
	}

	public TCComponentDataset create(String name, String description, String datasetId, String revisionId, String typeName)
			throws TCException {
		return session.getStore().createDataset(typeName != null ? typeName : getTypeName(), name, description, datasetId, revisionId);
	}
}
