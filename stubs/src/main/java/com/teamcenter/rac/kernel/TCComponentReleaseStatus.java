// Stand-in for the Teamcenter rich client API: a release status attached to a released object.
package com.teamcenter.rac.kernel;

public class TCComponentReleaseStatus extends TCComponent {
	protected TCComponentReleaseStatus(TCSession session, TCComponentType type, String uid) {
		super(session, type, uid);
	}

	@Override
	public String toString() {
		return Values.toText(values.get("name"));
	}
}
