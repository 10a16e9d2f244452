/*
 * Hooks the PDM-to-CATIA UsePdmStructure operation into the standard command base. The base
 * receives the application, and getOperation builds a new operation on every call.
 */
package com.caltelix.cmi.commands.usepdmstructurefrompsetocatia;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

/**
 * CMIUsePdmStructureFromPseToCatiaCommand invokes the
 * CMIUsePdmStructureFromPseToCatiaOperation
 */
public class CMIUsePdmStructureFromPseToCatiaCommand
		extends CMIAbstractStandardCommand {

	public CMIUsePdmStructureFromPseToCatiaCommand(AbstractAIFApplication app) {
		super(app);
	}

	@Override
	public AbstractAIFOperation getOperation(AbstractAIFApplication application) {
		// The operation takes no application. It works only from its session and the shared
		// StatusManager state.
		return new CMIUsePdmStructureFromPseToCatiaOperation();
	}

}
