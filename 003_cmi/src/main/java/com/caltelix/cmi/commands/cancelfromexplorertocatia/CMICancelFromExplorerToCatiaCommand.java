/*
 * Command for the cancel-to-CATIA action started from the Explorer. It carries no state and only
 * provides the operation that runs it.
 */
package com.caltelix.cmi.commands.cancelfromexplorertocatia;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

public class CMICancelFromExplorerToCatiaCommand extends CMIAbstractStandardCommand
{
    public CMICancelFromExplorerToCatiaCommand(AbstractAIFApplication application)
    {
        super(application);
    }

    @Override
    public AbstractAIFOperation getOperation(AbstractAIFApplication application)
    {
        // Each call creates a new operation and ignores the application argument.
        return new CMICancelFromExplorerToCatiaOperation();
    }
}
