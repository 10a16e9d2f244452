/*
 * Maps the about command to registry key cmiAboutAction.COMMAND, which CMIAbstractHandler resolves
 * and runs.
 */
package com.caltelix.cmi.handlers;

public class CMIAboutHandler extends CMIAbstractHandler {

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.handlers.CMIAbstractHandler#getCommandKey()
	 */
	@Override
	protected String getCommandKey() {
		return "cmiAboutAction.COMMAND";
	}

}
