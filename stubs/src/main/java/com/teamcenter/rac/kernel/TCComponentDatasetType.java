// Stand-in for the Teamcenter rich client API: a dataset type with its named references.
package com.teamcenter.rac.kernel;

/**
 * Makes datasets through the store, with ids from its six-digit dataset_id counter and a fixed
 * revision A.
 */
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

	public TCComponentDataset create(String name, String description, String datasetId, String revisionId, String typeName)
			throws TCException {
		return session.getStore().createDataset(typeName != null ? typeName : getTypeName(), name, description, datasetId, revisionId);
	}
}
