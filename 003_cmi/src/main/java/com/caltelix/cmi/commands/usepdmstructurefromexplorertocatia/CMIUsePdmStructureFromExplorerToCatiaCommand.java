/*
 * Links this command to its operation: the base command receives the application, and getOperation
 * returns a CMIUsePdmStructureFromExplorerToCatiaOperation, which picks the legacy or Explorer
 * adapter call by the current application's type.
 */
package com.caltelix.cmi.commands.usepdmstructurefromexplorertocatia;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

/**
 * This class is main entry point for running {@link CMIUsePdmStructureFromExplorerToCatiaCommand}.
 * 
 */
public class CMIUsePdmStructureFromExplorerToCatiaCommand extends CMIAbstractStandardCommand
{
	public CMIUsePdmStructureFromExplorerToCatiaCommand(AbstractAIFApplication app)
	{
		super(app);
	}

	@Override
	public AbstractAIFOperation getOperation(AbstractAIFApplication app)
	{
		// The app argument is not passed on; the operation looks up the current application
		// itself, and a new one is made per call.
		return new CMIUsePdmStructureFromExplorerToCatiaOperation();
	}
}
