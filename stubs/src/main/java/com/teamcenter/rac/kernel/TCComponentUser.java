// Stand-in for the Teamcenter rich client API: a user with a home and a newstuff folder.
package com.teamcenter.rac.kernel;

public class TCComponentUser extends TCComponent {
	protected TCComponentUser(TCSession session, TCComponentType type, String uid) {
		super(session, type, uid);
	}

	public String getUserId() throws TCException {
		return getProperty("user_id");
	}

	public TCComponentFolder getHomeFolder() throws TCException {
		return (TCComponentFolder) getReferenceProperty("home_folder");
	}

	public TCComponentFolder getNewStuffFolder() throws TCException {
		return (TCComponentFolder) getReferenceProperty("newstuff_folder");
	}

	@Override
	public String toString() {
		return Values.toText(values.get("user_name")) + " (" + Values.toText(values.get("user_id")) + ")";
	}
}
