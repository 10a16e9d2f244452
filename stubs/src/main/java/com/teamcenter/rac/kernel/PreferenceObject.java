// Stand-in for the Teamcenter rich client API: a preference as it is set at one scope.
package com.teamcenter.rac.kernel;

public class PreferenceObject {
	private final String name;
	private final int scope;

	PreferenceObject(String name, int scope) {
		this.name = name;
		this.scope = scope;
	}

	@Override
	public String toString() {
		return name + "@" + scope;
	}
}
