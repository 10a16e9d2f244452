package com.caltelix.cmi.r2.application.commands.expand;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

/**
 *	Generic expand command. initializes CMIExpandOperation.
 */
public class CMIExpandCommand extends CMIAbstractStandardCommand {

	/**
	 * Concrete application commands need to implement the constructors of superclass.
	 */
	public CMIExpandCommand(AbstractAIFApplication app) {
		super(app);
	}

	/**
	 * Each call builds a fresh operation bound to the given application, so no operation state is
	 * shared between runs.
	 */
	public AbstractAIFOperation getOperation(AbstractAIFApplication app) {
		return new CMIExpandOperation(app);
    }
}
