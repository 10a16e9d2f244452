package com.caltelix.cmi.common.actions;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;

/**
 * CMISendToCatiaAction sends a product structure from PSE to Catia
 */
public class CMISendToCatiaAction extends CMIAbstractStandardAction {

	/**
	 * All behavior is inherited; the command comes from the registry key NAME.COMMAND.
	 */
	public CMISendToCatiaAction(AbstractAIFUIApplication app, String name) {
		super(app, name);
	}

}
