// Stand-in for the Teamcenter rich client API: the naming rule attached to a property.
package com.teamcenter.rac.kernel;

public class NameFieldInfo {
	private final TCComponentNameRule rule;

	NameFieldInfo(TCComponentNameRule rule) {
		this.rule = rule;
	}

	public TCComponentNameRule getAttachedNameRule() throws TCException {
		return rule;
	}
}
