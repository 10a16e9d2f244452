/*
 * Standard command base that captures the product structure selection once, when the command is
 * constructed, so later code sees those nodes.
 */
package com.caltelix.cmi.commands;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.ui.BomSelectionHelper;

public abstract class CMIAbstractFromPseSelectionStandardCommand extends CMIAbstractStandardCommand {

    protected TreeTableNode[] selectedNodes = null;


    public CMIAbstractFromPseSelectionStandardCommand(AbstractAIFApplication application) {
        super(application);
        // Runs after the superclass constructor, so application is already stored.
        selectedNodes = BomSelectionHelper.getSelectedNodes(application);
    }

}
