package com.caltelix.cmi.common.actions;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;

/**
 * CMIHighlightFromPseToCatiaAction highlights the PSE selection in Catia
 */
public class CMIHighlightFromPseToCatiaAction extends CMIAbstractStandardAction {

	/**
	 * All behavior is inherited; the command comes from the registry key NAME.COMMAND.
	 */
	public CMIHighlightFromPseToCatiaAction(AbstractAIFUIApplication app, String name) {
		super(app, name);
	}

}
