/*
 * Binds this handler to registry key cmiCancelFromExplorerToCatiaAction.COMMAND, which
 * CMIAbstractHandler resolves to a command and runs.
 */
package com.caltelix.cmi.handlers;

public class CMICancelFromExplorerToCatiaHandler extends
		CMIAbstractHandler {

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.handlers.CMIAbstractHandler#getCommandKey()
	 */
	@Override
	protected String getCommandKey() {
		return "cmiCancelFromExplorerToCatiaAction.COMMAND";
	}

}
