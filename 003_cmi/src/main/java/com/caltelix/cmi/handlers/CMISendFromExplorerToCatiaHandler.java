/*
 * Binds this handler to registry key cmiSendFromExplorerToCatiaAction.COMMAND for
 * CMIAbstractHandler to resolve and run.
 */
package com.caltelix.cmi.handlers;

public class CMISendFromExplorerToCatiaHandler extends CMIAbstractHandler {

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.handlers.CMIAbstractHandler#getCommandKey()
	 */
	@Override
	protected String getCommandKey() {
		return "cmiSendFromExplorerToCatiaAction.COMMAND";
	}

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.handlers.CMIAbstractHandler#isAvailableForV4()
	 */
	@Override
	protected boolean isAvailableForV4() {
		// When CmiPreferences selects CATIA V4 work, the base handler refuses the command and
		// shows a warning.
		return false;
	}

}
