/*
 * Builds an expand-to-level operation over the currently selected nodes, using the level and batch
 * size given to the constructor.
 */
package com.caltelix.cmi.r2.application.commands.expandall;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.caltelix.cmi.r2.application.commands.CMIAbstractSelectionStandardCommand;
import com.caltelix.cmi.util.LogUtil;

/**
 *	Generic expand command. initializes CMIExpandAllOperation.
 */
@SuppressWarnings("all")
public class CMIExpandAllCommand extends CMIAbstractSelectionStandardCommand {

	protected int level = 1;
	/**
	 * Zero or less makes the operation load each level's nodes in a single call.
	 */
	protected int batchSize = 0; // no batching

	/**
	 *	Concrete application commands need to implement the constructors of superclass.
	 */
	public CMIExpandAllCommand(AbstractAIFApplication app, int lvl, int batch) {
		super(app);
		level = lvl;
		this.batchSize = batch;
		LogUtil.debug(logger, this.getClass().getName() + " initialized");
	}

	public AbstractAIFOperation getOperation(AbstractAIFApplication app) {
		// Passes collapse false, update view true, expand-all true and visualization false. The
		// nodes come from the superclass's selectedNodes.
		return new CMIExpandAllOperation((TCSession) app.getSession(), selectedNodes, level, false, batchSize, true, true, false);
    }
}
