/*
 * Links this command to its operation: the base command receives the application, and getOperation
 * returns a CMIUsePdmStructureFromCmeMppToCatiaOperation, which calls the adapter's CmeMpp
 * use-PDM-structure command under the use-PDM-structure working state.
 */
package com.caltelix.cmi.commands.usepdmstructurefromcmempptocatia;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

/**
 * This class is main entry point for running {@link CMIUsePdmStructureFromCmeMppToCatiaCommand}.
 * <p>
 */
public class CMIUsePdmStructureFromCmeMppToCatiaCommand extends CMIAbstractStandardCommand
{

    public CMIUsePdmStructureFromCmeMppToCatiaCommand(AbstractAIFApplication app)
    {
        super(app);
    }

    @Override
    public AbstractAIFOperation getOperation(AbstractAIFApplication app)
    {
        // A new operation per call, built without the app argument, so nothing carries over from
        // an earlier run.
        return new CMIUsePdmStructureFromCmeMppToCatiaOperation();
    }
}
