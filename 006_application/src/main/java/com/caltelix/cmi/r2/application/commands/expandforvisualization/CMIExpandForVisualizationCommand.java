package com.caltelix.cmi.r2.application.commands.expandforvisualization;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.r2.application.commands.CMIAbstractSelectionStandardCommand;

/**
 * Command for expanding the selected nodes for visualization.
 */
public class CMIExpandForVisualizationCommand extends CMIAbstractSelectionStandardCommand {

	/**
	 * Standard constructor.
	 * 
	 * @param theApplication the CMI application
	 */
	public CMIExpandForVisualizationCommand(AbstractAIFApplication theApplication) {
		super(theApplication);
	}

    /**
     * Returns the operation which does the main work.
     * 
     * @param theApplication the CMI application
     */
    @Override
	public AbstractAIFOperation getOperation(AbstractAIFApplication theApplication) {
		// The selection is captured here, once, so the operation expands the nodes selected when
		// the command ran.
		return new CMIExpandForVisualizationOperation(theApplication, findSelectedNodes(theApplication));
	}
    
}
