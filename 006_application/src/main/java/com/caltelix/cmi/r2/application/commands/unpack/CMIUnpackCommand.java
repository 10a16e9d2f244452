/*
 * Binds the unpack action to the tree selection: the inherited selectedNodes are wrapped in a
 * CMIUnpackOperation, which is the pack operation run with the unpack flag.
 */
package com.caltelix.cmi.r2.application.commands.unpack;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.r2.application.commands.CMIAbstractSelectionStandardCommand;

/**
 * <h1>CMIUnpackCommand</h1>
 * The counterpart of CMIPackCommand: unpacks the selected lines.
 */
public class CMIUnpackCommand extends CMIAbstractSelectionStandardCommand {

    /**
     * @param app
     */
    public CMIUnpackCommand(final AbstractAIFApplication app) {
        super(app);
    }

    /**
     * @see com.caltelix.cmi.r2.application.commands.CMIAbstractSelectionStandardCommand#getOperation(com.teamcenter.rac.aif.AbstractAIFApplication)
     */
    @Override
    public AbstractAIFOperation getOperation(final AbstractAIFApplication app) {
        // Each call builds a new operation from the nodes held at that moment; the app argument is
        // not used.
        return new CMIUnpackOperation(selectedNodes);
    }
}
