package com.caltelix.cmi.common.actions;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;

/**
 * CMISendConfiguredToCatiaAction sends a configured product structure from PSE to Catia
 */
public class CMISendConfiguredToCatiaAction extends CMIAbstractStandardAction {

	/**
	 * All behavior is inherited; the command comes from the registry key NAME.COMMAND.
	 */
	public CMISendConfiguredToCatiaAction(AbstractAIFUIApplication app, String name) {
		super(app, name);
	}

}
