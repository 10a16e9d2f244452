package com.caltelix.cmi.r2.application.commands.expandmodel;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.caltelix.cmi.r2.application.commands.CMIAbstractSelectionStandardCommand;
import com.caltelix.cmi.util.LogUtil;

/**
 * Command for expanding the (canevamodel or drawing) model below the selected tree nodes.
 */
public class CMIExpandModelCommand extends CMIAbstractSelectionStandardCommand {
	/**
	 * This is stored unchecked and handed as is to every operation this command creates.
	 */
	protected String datasetType = null;

	/**
	 * Standard constructor.
	 * 
	 * @param theApplication the CMI application
     * @param theDatasetType the dataset type of the model
	 */
	public CMIExpandModelCommand(AbstractAIFApplication theApplication, String theDatasetType) {
		super(theApplication);
		datasetType = theDatasetType;
		LogUtil.debug(logger, getClass().getName() + " initialized");
	}

    /**
     * Returns the operation which does the main work.
     * 
     * @param theApplication the CMI application
     */
    @Override
	public AbstractAIFOperation getOperation(AbstractAIFApplication theApplication) {
		// This uses the inherited selectedNodes field instead of findSelectedNodes. A null field
		// makes the operation constructor throw, and a session that is no TCSession fails the
		// cast.
		return new CMIExpandModelOperation((TCSession) theApplication.getSession(), 
				super.selectedNodes, 
				datasetType);
	}

}
