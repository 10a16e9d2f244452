/*
 * Menu command that acts on the current tree selection and hands it to a CMIPackOperation when the
 * framework asks for the operation to run.
 */
package com.caltelix.cmi.r2.application.commands.pack;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.r2.application.commands.CMIAbstractSelectionStandardCommand;

/**
 * <h1>CMIPackCommand</h1>
 * 
 */
public class CMIPackCommand extends CMIAbstractSelectionStandardCommand {

    /**
     * @param app
     */
    public CMIPackCommand(final AbstractAIFApplication app) {
        super(app);
    }

    /**
     * @see com.caltelix.cmi.r2.application.commands.CMIAbstractSelectionStandardCommand#getOperation(com.teamcenter.rac.aif.AbstractAIFApplication)
     */
    @Override
    public AbstractAIFOperation getOperation(final AbstractAIFApplication app) {
        // Passes the inherited selectedNodes array as it is; the app argument is not used, and the
        // operation looks up its session itself when it executes.
        return new CMIPackOperation(selectedNodes);
    }
}
