/*
 * Binds this handler to registry key cmiHighlightFromPseToCatiaAction.COMMAND, which
 * CMIAbstractHandler resolves to a command and runs.
 */
package com.caltelix.cmi.handlers;

public class CMIHighlightFromPseToCatiaHandler extends CMIAbstractHandler {

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.handlers.CMIAbstractHandler#getCommandKey()
	 */
	@Override
	protected String getCommandKey() {
		return "cmiHighlightFromPseToCatiaAction.COMMAND";
	}

}
