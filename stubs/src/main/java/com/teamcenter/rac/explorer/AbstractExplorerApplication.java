// Stand-in for the Teamcenter rich client API: the base of Explorer, showing the user's objects in a tree for
// the user to select.
package com.teamcenter.rac.explorer;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.ComponentTreePanel;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.services.IOpenService;

public abstract class AbstractExplorerApplication extends AbstractAIFUIApplication implements IOpenService {
	protected AbstractExplorerApplication() {
		setApplicationId("Explorer");
		perspectiveId = "com.teamcenter.rac.explorer.explorerPerspective";
		setApplicationPanel(new ComponentTreePanel(this));
	}

	@Override
	public boolean open(InterfaceAIFComponent component) {
		return open(new InterfaceAIFComponent[] { component });
	}

	@Override
	public boolean open(InterfaceAIFComponent[] components) {
		((ComponentTreePanel) getApplicationPanel()).open(components);
		return true;
	}
}
