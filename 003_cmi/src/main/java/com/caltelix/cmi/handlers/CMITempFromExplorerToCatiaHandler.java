/*
 * Supplies the command key cmiTempFromExplorerToCatiaAction.COMMAND as this handler's only
 * override of CMIAbstractHandler.
 */
package com.caltelix.cmi.handlers;

public class CMITempFromExplorerToCatiaHandler extends CMIAbstractHandler {

    @Override
    protected String getCommandKey() {
        return "cmiTempFromExplorerToCatiaAction.COMMAND";
    }

}
