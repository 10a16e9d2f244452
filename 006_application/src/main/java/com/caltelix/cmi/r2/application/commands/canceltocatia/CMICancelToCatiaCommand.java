/*
 * Command whose operation is a new CMICancelToCatiaOperation on each getOperation call; the
 * application passed to getOperation is not used, because the operation takes no arguments.
 */
package com.caltelix.cmi.r2.application.commands.canceltocatia;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

public class CMICancelToCatiaCommand extends CMIAbstractStandardCommand
{
    public CMICancelToCatiaCommand(AbstractAIFApplication app)
    {
        super(app);
    }

    @Override
    public AbstractAIFOperation getOperation(AbstractAIFApplication app)    
    {
        return new CMICancelToCatiaOperation();
    }
}
