/*
 * Supplies the command key cmiUsePdmStructureFromCmeMppToCatiaAction.COMMAND as this handler's
 * only CMIAbstractHandler override.
 */
package com.caltelix.cmi.handlers;

public class CMIUsePdmStructureFromCmeMppToCatiaHandler extends CMIAbstractHandler {

    @Override
    protected String getCommandKey() {
        return "cmiUsePdmStructureFromCmeMppToCatiaAction.COMMAND";
    }

}
