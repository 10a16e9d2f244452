/*
 * Menu command that builds a CMIRemoveRootOperation for the current tree selection.
 */
package com.caltelix.cmi.r2.application.commands.removeroot;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.caltelix.cmi.r2.application.commands.CMIAbstractSelectionStandardCommand;

/**
 * <h1>CMIRemoveRootCommand</h1>
 */
public class CMIRemoveRootCommand extends CMIAbstractSelectionStandardCommand {

    /**
     * @param app
     */
    public CMIRemoveRootCommand(final AbstractAIFApplication app) {
        super(app);
    }

    /**
     * @see com.caltelix.cmi.r2.application.commands.CMIAbstractSelectionStandardCommand#getOperation(com.teamcenter.rac.aif.AbstractAIFApplication)
     */
    @Override
    public AbstractAIFOperation getOperation(final AbstractAIFApplication app) {
        // As in the refresh command, the session is taken from the application and cast to
        // TCSession when the operation is created; the inherited selectedNodes array is passed
        // whatever node types it holds.
        return new CMIRemoveRootOperation((TCSession) app.getSession(), selectedNodes);
    }
}
