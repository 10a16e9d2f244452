/*
 * Command that links the CATIA BOM-part creation action to its operation. It logs a debug line on
 * construction and returns a new operation each time.
 */
package com.caltelix.cmi.commands.createcatiabompart;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;
import com.caltelix.cmi.util.LogUtil;

public class CMICreateCATIABomPartCommand extends CMIAbstractStandardCommand
{
    /**
     * Constructor
     * @param application
     */

    public CMICreateCATIABomPartCommand(AbstractAIFApplication application)
    {
        super(application);
        // Uses the logger field inherited from the base command.
        LogUtil.debug(logger, getClass().getName() + " initialized");
    }

    @Override
    public AbstractAIFOperation getOperation(AbstractAIFApplication application)
    {
        // The application argument is not used; the operation gets its session on its own through
        // getSession.
        return new CMICreateCATIABomPartOperation();
    }
}
