// Stand-in for the Teamcenter rich client API: a component seen under its parent through a relation.
package com.teamcenter.rac.aif.kernel;

public class AIFComponentContext {
	private final InterfaceAIFComponent parent;
	private final InterfaceAIFComponent component;
	private final Object context;

	public AIFComponentContext(InterfaceAIFComponent parent, InterfaceAIFComponent component, Object context) {
		this.parent = parent;
		this.component = component;
		this.context = context;
	}

	public InterfaceAIFComponent getComponent() {
		return component;
	}

	public InterfaceAIFComponent getParentComponent() {
		return parent;
	}

	public Object getContext() {
		return context;
	}

	@Override
	public String toString() {
		return String.valueOf(component);
	}
}
