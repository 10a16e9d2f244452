// Stand-in for the Teamcenter rich client API: a component event.
package com.teamcenter.rac.aif.kernel;

public class AIFComponentDeleteEvent extends AIFComponentEvent {
	public AIFComponentDeleteEvent(InterfaceAIFComponent component) {
		super(component);
	}
}
