/*
 * Supplies the command key cmiTempFromPseToCatiaAction.COMMAND as this handler's only
 * CMIAbstractHandler override.
 */
package com.caltelix.cmi.handlers;

public class CMITempFromPseToCatiaHandler extends CMIAbstractHandler {

    @Override
    protected String getCommandKey() {
        return "cmiTempFromPseToCatiaAction.COMMAND";
    }

}
