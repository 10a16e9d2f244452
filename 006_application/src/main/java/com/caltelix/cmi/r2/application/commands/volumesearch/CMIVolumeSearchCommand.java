package com.caltelix.cmi.r2.application.commands.volumesearch;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

/**
 * The volume search in the workbench: the operation searches the structures of all roots of the
 * CMI application.
 */
public class CMIVolumeSearchCommand extends CMIAbstractStandardCommand {

	public CMIVolumeSearchCommand(AbstractAIFApplication aifapplication) {
		super(aifapplication);
	}

	@Override
	public AbstractAIFOperation getOperation(AbstractAIFApplication aifapplication) {
		return new CMIVolumeSearchOperation(aifapplication);
	}

}
