/*
 * Supplies the command key cmiUsePdmStructureFromPseToCatiaAction.COMMAND as this handler's only
 * CMIAbstractHandler override.
 */
package com.caltelix.cmi.handlers;

public class CMIUsePdmStructureFromPseToCatiaHandler extends CMIAbstractHandler {

    @Override
    protected String getCommandKey() {
        return "cmiUsePdmStructureFromPseToCatiaAction.COMMAND";
    }

}
