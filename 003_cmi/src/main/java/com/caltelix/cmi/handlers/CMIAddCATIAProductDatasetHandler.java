/*
 * Binds this handler to registry key cmiAddCATIAProductDatasetAction.COMMAND, which
 * CMIAbstractHandler resolves to a command and runs.
 */
package com.caltelix.cmi.handlers;

public class CMIAddCATIAProductDatasetHandler extends CMIAbstractHandler {

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.handlers.CMIAbstractHandler#getCommandKey()
	 */
	@Override
	protected String getCommandKey() {
		return "cmiAddCATIAProductDatasetAction.COMMAND";
	}

}
