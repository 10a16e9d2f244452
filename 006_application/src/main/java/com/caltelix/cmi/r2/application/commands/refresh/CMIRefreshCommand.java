/*
 * Menu command that refreshes the selected tree nodes by building a CMIRefreshOperation from the
 * application's session and the inherited selection.
 */
package com.caltelix.cmi.r2.application.commands.refresh;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.caltelix.cmi.r2.application.commands.CMIAbstractSelectionStandardCommand;

/**
 * <h1>CMIRefreshCommand</h1>
 */
public class CMIRefreshCommand extends CMIAbstractSelectionStandardCommand {

    /**
     * @param app
     */
    public CMIRefreshCommand(final AbstractAIFApplication app) {
        super(app);
    }

    /**
     * @see com.caltelix.cmi.r2.application.commands.CMIAbstractSelectionStandardCommand#getOperation(com.teamcenter.rac.aif.AbstractAIFApplication)
     */
    @Override
    public AbstractAIFOperation getOperation(final AbstractAIFApplication app) {
        // The session is cast to TCSession here, when the operation is created, so the operation
        // holds it instead of looking it up when it runs; a null session makes the operation only
        // log a warning.
        return new CMIRefreshOperation((TCSession) app.getSession(), selectedNodes);
    }
}
