// Stand-in for the Teamcenter rich client API: an application of the desktop, with the session it works in
// and the selection the user made in it (its target contexts).
package com.teamcenter.rac.aif;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.kernel.TCSession;

public abstract class AbstractAIFApplication {
	private AIFComponentContext[] targetContexts = new AIFComponentContext[0];

	public AbstractAIFSession getSession() {
		return TCSession.getCurrent();
	}

	/** The selected components, each with the parent it was selected under. */
	public AIFComponentContext[] getTargetContexts() {
		return targetContexts.clone();
	}

	/** The first selected component, or null. */
	public AIFComponentContext getTargetContext() {
		AIFComponentContext[] contexts = getTargetContexts();
		return contexts == null || contexts.length == 0 ? null : contexts[0];
	}

	/** Sets the selection (the application's view calls this when the user selects). */
	public void setTargetContexts(AIFComponentContext[] contexts) {
		targetContexts = contexts == null ? new AIFComponentContext[0] : contexts.clone();
	}

	public void clearSelection() {
		setTargetContexts(null);
	}
}
