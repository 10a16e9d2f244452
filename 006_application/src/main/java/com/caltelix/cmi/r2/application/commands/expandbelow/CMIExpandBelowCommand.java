package com.caltelix.cmi.r2.application.commands.expandbelow;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

/**
 * Command for expanding every node below all selected nodes.
 */
public class CMIExpandBelowCommand extends CMIAbstractStandardCommand {
	
	/**
	 * Standard constructor.
	 * 
	 * @param theApplication the CMI application
	 */
	public CMIExpandBelowCommand(AbstractAIFApplication theApplication) {
		super(theApplication);
	}

    /**
     * Returns the operation which does the main work.
     * 
     * @param theApplication the CMI application
     */
    @Override
	public AbstractAIFOperation getOperation(AbstractAIFApplication theApplication) {
		// Unlike the selection-based expand commands, no selected nodes are handed over here. The
		// operation acts only through the application.
		return new CMIExpandBelowOperation(theApplication);
	}
    
}
