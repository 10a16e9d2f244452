/*
 * A command whose getOperation returns a new CMITempToCatiaOperation on each call. That operation
 * takes no arguments and finds its session itself through getSession.
 */
package com.caltelix.cmi.r2.application.commands.temptocatia;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

/**
 * The command to send temp files into Catia
 */
public class CMITempToCatiaCommand extends CMIAbstractStandardCommand {
    public CMITempToCatiaCommand(AbstractAIFApplication app) {
        super(app);
    }

    public AbstractAIFOperation getOperation(AbstractAIFApplication app) {
        AbstractAIFOperation operation = new CMITempToCatiaOperation();
        return operation;
    }
}
