/*
 * Binds this handler to registry key cmiAddCATIAAuxPartDatasetAction.COMMAND, which
 * CMIAbstractHandler resolves to a command and runs.
 */
package com.caltelix.cmi.handlers;

public class CMIAddCATIAAuxPartDatasetHandler extends CMIAbstractHandler {

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.handlers.CMIAbstractHandler#getCommandKey()
	 */
	@Override
	protected String getCommandKey() {
		return "cmiAddCATIAAuxPartDatasetAction.COMMAND";
	}

}
