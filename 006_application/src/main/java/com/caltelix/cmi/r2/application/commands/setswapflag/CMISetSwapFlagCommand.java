/*
 * Builds the swap-flag operation from the base class's selectedNodes and the application's
 * session. The session is cast to TCSession, so any other session type throws ClassCastException
 * here.
 */
package com.caltelix.cmi.r2.application.commands.setswapflag;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.caltelix.cmi.r2.application.commands.CMIAbstractSelectionStandardCommand;

public class CMISetSwapFlagCommand extends CMIAbstractSelectionStandardCommand {
    public CMISetSwapFlagCommand(AbstractAIFApplication app) {
        super(app);
    }

    public AbstractAIFOperation getOperation(AbstractAIFApplication app) {
        AbstractAIFOperation operation = new CMISetSwapFlagOperation((TCSession) app.getSession(), this.selectedNodes);
        return operation;
    }
}
