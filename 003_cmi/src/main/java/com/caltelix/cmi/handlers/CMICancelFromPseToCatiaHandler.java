/*
 * Binds this handler to registry key cmiCancelFromPseToCatiaAction.COMMAND, which
 * CMIAbstractHandler resolves to a command and runs.
 */
package com.caltelix.cmi.handlers;

public class CMICancelFromPseToCatiaHandler extends CMIAbstractHandler {

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.handlers.CMIAbstractHandler#getCommandKey()
	 */
	@Override
	protected String getCommandKey() {
		return "cmiCancelFromPseToCatiaAction.COMMAND";
	}

}
