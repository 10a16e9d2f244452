/*
 * Command for de-expanding selected model nodes. getOperation calls findSelectedNodes again
 * instead of using the selectedNodes snapshot from construction, so the operation gets the
 * selection that is current when it is built.
 */
package com.caltelix.cmi.r2.application.commands.deexpandmodel;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.r2.application.commands.CMIAbstractSelectionStandardCommand;

public class CMIDeexpandModelCommand extends CMIAbstractSelectionStandardCommand
{
    public CMIDeexpandModelCommand(AbstractAIFApplication app)
    {
        super(app);
    }

    @Override
    public AbstractAIFOperation getOperation(AbstractAIFApplication app)
    {
        return new CMIDeexpandModelOperation(app, findSelectedNodes(app));
    }
}
