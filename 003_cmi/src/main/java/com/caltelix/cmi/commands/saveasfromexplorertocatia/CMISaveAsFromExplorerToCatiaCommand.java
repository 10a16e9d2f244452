/*
 * Command binding for the save-as-to-CATIA action: getOperation builds a new
 * CMISaveAsFromExplorerToCatiaOperation on every call and does not use the application argument it
 * receives.
 */
package com.caltelix.cmi.commands.saveasfromexplorertocatia;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

public class CMISaveAsFromExplorerToCatiaCommand extends CMIAbstractStandardCommand {

    public CMISaveAsFromExplorerToCatiaCommand(final AbstractAIFApplication app) {
        super(app);
    }

    @Override
    public AbstractAIFOperation getOperation(final AbstractAIFApplication app) {
        return new CMISaveAsFromExplorerToCatiaOperation();
    }

}
