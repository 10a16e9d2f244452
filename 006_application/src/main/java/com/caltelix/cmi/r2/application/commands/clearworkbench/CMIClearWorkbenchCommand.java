/*
 * Command that builds a new CMIClearWorkbenchOperation on each getOperation call, handing it the
 * application so the operation can read the workbench's root nodes.
 */
package com.caltelix.cmi.r2.application.commands.clearworkbench;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

public class CMIClearWorkbenchCommand extends CMIAbstractStandardCommand
{
    public CMIClearWorkbenchCommand(AbstractAIFApplication app)
    {
        super(app);
    }

    @Override
    public AbstractAIFOperation getOperation(AbstractAIFApplication app)
    {
        return new CMIClearWorkbenchOperation(app);
    }
}
