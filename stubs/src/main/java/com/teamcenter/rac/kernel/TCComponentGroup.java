// Stand-in for the Teamcenter rich client API: the group of the logged-in user.
package com.teamcenter.rac.kernel;

public class TCComponentGroup extends TCComponent {
	protected TCComponentGroup(TCSession session, TCComponentType type, String uid) {
		super(session, type, uid);
	}

	public String getFullName() throws TCException {
		return getProperty("full_name");
	}

	@Override
	public String toString() {
		return Values.toText(values.get("full_name"));
	}
}
