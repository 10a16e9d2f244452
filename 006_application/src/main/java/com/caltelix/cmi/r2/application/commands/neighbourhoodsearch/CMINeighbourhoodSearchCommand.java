/*
 * Creates a new neighbourhood search operation for the application each time getOperation is
 * called. The selection is read by that operation when it runs, not here.
 */
package com.caltelix.cmi.r2.application.commands.neighbourhoodsearch;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

public class CMINeighbourhoodSearchCommand extends CMIAbstractStandardCommand {

	public CMINeighbourhoodSearchCommand(AbstractAIFApplication aifapplication) {
		super(aifapplication);
	}

	@Override
	public AbstractAIFOperation getOperation(AbstractAIFApplication aifapplication) {
		return new CMINeighbourhoodSearchOperation(aifapplication);
	}

}
