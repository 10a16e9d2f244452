package com.caltelix.cmi.r2.application.commands.expandcgms;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.r2.application.commands.CMIAbstractSelectionStandardCommand;

/**
 * Command for expanding the CGM models below the selected nodes.
 */
public class CMIExpandCgmsCommand extends CMIAbstractSelectionStandardCommand {

	/**
	 * Standard constructor.
	 * 
	 * @param theApplication the CMI application
	 */
	public CMIExpandCgmsCommand(AbstractAIFApplication theApplication) {
		super(theApplication);
	}

    /**
     * Returns the operation which does the main work.
     * 
     * @param theApplication the CMI application
     */
    @Override
	public AbstractAIFOperation getOperation(AbstractAIFApplication theApplication) {
		// The selection is read once, when the operation is built. The expansion then works on
		// that array, not on the live selection.
		return new CMIExpandCgmsOperation(theApplication, findSelectedNodes(theApplication));
	}
    
}
