// Stand-in for the Teamcenter rich client API: a naming rule with its patterns.
package com.teamcenter.rac.kernel;

public class TCComponentNameRule extends TCComponent {
	protected TCComponentNameRule(TCSession session, TCComponentType type, String uid) {
		super(session, type, uid);
	}

	public String[] getPatterns() throws TCException {
		return getTCProperty("rule_pattern").getStringValueArray();
	}
}
