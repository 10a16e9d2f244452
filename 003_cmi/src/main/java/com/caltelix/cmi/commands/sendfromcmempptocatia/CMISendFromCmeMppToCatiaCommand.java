/*
 * Command built on the shared standard command base; it supplies the operation that starts the
 * send from CME MPP.
 */
package com.caltelix.cmi.commands.sendfromcmempptocatia;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

public class CMISendFromCmeMppToCatiaCommand extends CMIAbstractStandardCommand {

    public CMISendFromCmeMppToCatiaCommand(AbstractAIFApplication app) {
        super(app);
    }

    @Override
    public AbstractAIFOperation getOperation(AbstractAIFApplication app) {
        // Each call builds a new operation, so no logger or registry state carries over between
        // runs.
        return new CMISendFromCmeMppToCatiaOperation();
    }
}
