/*
 * Command binding for sending a configured structure to CATIA: getOperation builds a new
 * CMISendConfiguredFromExplorerToCatiaOperation on every call and does not use the application
 * argument it receives.
 */
package com.caltelix.cmi.commands.sendconfiguredfromexplorertocatia;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

public class CMISendConfiguredFromExplorerToCatiaCommand extends CMIAbstractStandardCommand {

    public CMISendConfiguredFromExplorerToCatiaCommand(final AbstractAIFApplication app) {
        super(app);
    }

    @Override
    public AbstractAIFOperation getOperation(final AbstractAIFApplication app) {
        return new CMISendConfiguredFromExplorerToCatiaOperation();
    }

}
