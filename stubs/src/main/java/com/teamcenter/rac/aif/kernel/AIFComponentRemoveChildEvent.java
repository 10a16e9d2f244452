// Stand-in for the Teamcenter rich client API: a component event.
package com.teamcenter.rac.aif.kernel;

public class AIFComponentRemoveChildEvent extends AIFComponentEvent {
	public AIFComponentRemoveChildEvent(InterfaceAIFComponent component) {
		super(component);
	}
}
