/*
 * A command that hands back a new CMISendToCatiaOperation each time its operation is requested.
 * The application argument is only passed on to the base class and never reaches the operation.
 */
package com.caltelix.cmi.r2.application.commands.sendtocatia;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

/**
 * The command to send data from teamcenter to catia
 */
public class CMISendToCatiaCommand extends CMIAbstractStandardCommand {
    public CMISendToCatiaCommand(AbstractAIFApplication app) {
        super(app);
    }

    public AbstractAIFOperation getOperation(AbstractAIFApplication app) {
        AbstractAIFOperation operation = new CMISendToCatiaOperation();
        return operation;
    }
}
