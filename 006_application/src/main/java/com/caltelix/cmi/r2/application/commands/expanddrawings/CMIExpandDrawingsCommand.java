package com.caltelix.cmi.r2.application.commands.expanddrawings;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.r2.application.commands.CMIAbstractSelectionStandardCommand;

/**
 * Command for expanding the drawing models below the selected nodes.
 */
public class CMIExpandDrawingsCommand extends CMIAbstractSelectionStandardCommand {

	/**
	 * Standard constructor.
	 * 
	 * @param theApplication the CMI application
	 */
	public CMIExpandDrawingsCommand(AbstractAIFApplication theApplication) {
		super(theApplication);
	}

    /**
     * Returns the operation which does the main work.
     * 
     * @param theApplication the CMI application
     */
    @Override
	public AbstractAIFOperation getOperation(AbstractAIFApplication theApplication) {
		// The selected nodes are fetched at the moment the operation is built and fixed for its
		// whole run.
		return new CMIExpandDrawingsOperation(theApplication, findSelectedNodes(theApplication));
	}
    
}
