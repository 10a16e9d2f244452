// Stand-in for the Teamcenter rich client API: a revision rule (the stand-in configures the latest revision).
package com.teamcenter.rac.kernel;

public class TCComponentRevisionRule extends TCComponent {
	protected TCComponentRevisionRule(TCSession session, TCComponentType type, String uid) {
		super(session, type, uid);
	}
}
