// Stand-in for the Teamcenter rich client API: properties of a component changed (null names: all of them).
package com.teamcenter.rac.aif.kernel;

import java.util.Arrays;

public class AIFComponentPropertyChangeEvent extends AIFComponentEvent {
	private final String[] names;

	public AIFComponentPropertyChangeEvent(InterfaceAIFComponent component, String[] names) {
		super(component);
		this.names = names;
	}

	public boolean isUpdateAll() {
		return names == null;
	}

	public boolean isChangedProperty(String name) {
		return names == null || Arrays.asList(names).contains(name);
	}
}
