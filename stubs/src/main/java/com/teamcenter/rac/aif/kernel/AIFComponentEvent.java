// Stand-in for the Teamcenter rich client API: a change of a component told to the session's listeners.
package com.teamcenter.rac.aif.kernel;

public class AIFComponentEvent {
	private final InterfaceAIFComponent component;

	public AIFComponentEvent(InterfaceAIFComponent component) {
		this.component = component;
	}

	public InterfaceAIFComponent getComponent() {
		return component;
	}
}
