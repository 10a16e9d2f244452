package com.caltelix.cmi.r2.application.commands.usepdmstructuretocatia;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

/**
 * The command to send the roots added to the workbench for "use PDM structure" into Catia
 */
public class CMIUsePdmStructureToCatiaCommand extends CMIAbstractStandardCommand {
    public CMIUsePdmStructureToCatiaCommand(AbstractAIFApplication app) {
        super(app);
    }

    /**
     * Each call builds a new operation. The app argument is not used, because the operation reads
     * its own session.
     */
    public AbstractAIFOperation getOperation(AbstractAIFApplication app) {
        return new CMIUsePdmStructureToCatiaOperation();
    }
}
