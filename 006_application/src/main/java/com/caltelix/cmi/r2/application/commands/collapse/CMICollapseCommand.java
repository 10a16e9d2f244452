package com.caltelix.cmi.r2.application.commands.collapse;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

/**
 * Passes the application on so the operation can collapse its tree.
 */
public class CMICollapseCommand extends CMIAbstractStandardCommand
{
    public CMICollapseCommand(AbstractAIFApplication app)
    {
        super(app);
    }

    @Override
    public AbstractAIFOperation getOperation(AbstractAIFApplication app)    
    {
        return new CMICollapseOperation(app);
    }
}
