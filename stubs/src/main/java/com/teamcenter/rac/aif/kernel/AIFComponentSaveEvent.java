// Stand-in for the Teamcenter rich client API: a component event.
package com.teamcenter.rac.aif.kernel;

public class AIFComponentSaveEvent extends AIFComponentEvent {
	public AIFComponentSaveEvent(InterfaceAIFComponent component) {
		super(component);
	}
}
