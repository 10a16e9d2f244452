// Stand-in for the Teamcenter rich client API: a listener to component events of a session.
package com.teamcenter.rac.aif.kernel;

public interface InterfaceAIFComponentEventListener {
	void processComponentEvents(AIFComponentEvent[] events);
}
