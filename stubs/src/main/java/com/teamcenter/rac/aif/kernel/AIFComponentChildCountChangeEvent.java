// Stand-in for the Teamcenter rich client API: a component event.
package com.teamcenter.rac.aif.kernel;

public class AIFComponentChildCountChangeEvent extends AIFComponentEvent {
	public AIFComponentChildCountChangeEvent(InterfaceAIFComponent component) {
		super(component);
	}
}
