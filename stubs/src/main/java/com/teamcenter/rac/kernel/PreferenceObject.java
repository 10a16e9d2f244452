// Stand-in for the Teamcenter rich client API: a preference as it is set at one scope.
package com.teamcenter.rac.kernel;

public class PreferenceObject {
	private final String name;
	private final int scope;
	private final String[] values;

	PreferenceObject(String name, int scope, String[] values) {
		this.name = name;
		this.scope = scope;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public int getScope() {
		return scope;
	}

	public String[] getValues() {
		return values.clone();
	}
}
