/*
 * Lets the user highlight selected structure lines in CATIA. The constructor stores the BOM nodes
 * currently selected in the application in the inherited selectedNodes field. getOperation passes
 * those nodes, together with the application's session, to CMIHighlightFromPseToCatiaOperation.
 */
package com.caltelix.cmi.commands.highlightfrompsetocatia;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.caltelix.cmi.commands.CMIAbstractFromPseSelectionStandardCommand;
import com.caltelix.cmi.ui.BomSelectionHelper;
import com.caltelix.cmi.util.LogUtil;

/**
 * Select the objects in CATIA.
 */
@SuppressWarnings("serial")
public class CMIHighlightFromPseToCatiaCommand extends
		CMIAbstractFromPseSelectionStandardCommand {

	/**
	 * constructor
	 *
	 * @param app
	 *            The application
	 */
	public CMIHighlightFromPseToCatiaCommand(AbstractAIFApplication app) {
		super(app);
		// The selection is captured when the command is constructed, so nodes selected later are
		// not seen by this command.
		selectedNodes = BomSelectionHelper.getSelectedNodes(app);
		LogUtil.debug(logger, this.getClass().getName() + " initialized");
	}

	/**
	 * @see com.caltelix.cmi.commands.CMIAbstractStandardCommand#getOperation(com.teamcenter.rac.aif.AbstractAIFApplication)
	 */
	@Override
	public AbstractAIFOperation getOperation(AbstractAIFApplication app) {
		return new CMIHighlightFromPseToCatiaOperation((TCSession) app
				.getSession(), this.selectedNodes);
	}
}
