// Stand-in for the Teamcenter rich client API: finds components by uid.
package com.teamcenter.rac.kernel;

public class TCComponentManager {
	private final PdmStore store;

	TCComponentManager(PdmStore store) {
		this.store = store;
	}

	public TCComponent getTCComponent(String uid) throws TCException {
		return store.find(uid);
	}
}
