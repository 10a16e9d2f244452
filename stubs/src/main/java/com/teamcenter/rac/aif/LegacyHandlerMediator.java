// Stand-in for the Teamcenter rich client API: My Teamcenter, the navigator application, showing the user's
// objects in a tree for the user to select.
package com.teamcenter.rac.aif;

import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.services.IOpenService;

public class LegacyHandlerMediator extends AbstractAIFUIApplication implements IOpenService {
	public LegacyHandlerMediator() {
		setApplicationId("My Teamcenter");
		perspectiveId = "com.teamcenter.rac.ui.perspectives.navigatorPerspective";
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
