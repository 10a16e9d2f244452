// Stand-in for the Teamcenter rich client API: a component event.
package com.teamcenter.rac.aif.kernel;

public class AIFComponentAddChildEvent extends AIFComponentEvent {
	public AIFComponentAddChildEvent(InterfaceAIFComponent component) {
		super(component);
	}
}
