/*
 * Connects the volume search to the standard command base. getOperation builds a new
 * CMIVolumeSearchOperation per call and hands it the application, which it uses to find the BOM
 * tree table.
 */
package com.caltelix.cmi.commands.volumesearch;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

/**
 * CMIVolumeSearchCommand does a volume search from PSE
 */
public class CMIVolumeSearchCommand extends CMIAbstractStandardCommand {

	public CMIVolumeSearchCommand(AbstractAIFApplication app) {
		super(app);
	}

	@Override
	public AbstractAIFOperation getOperation(AbstractAIFApplication application) {
		return new CMIVolumeSearchOperation(application);
	}

}
