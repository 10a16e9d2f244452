/*
 * Builds a highlight-to-CATIA operation from the tree nodes selected when this command is created,
 * using the application's session.
 */
package com.caltelix.cmi.r2.application.commands.highlighttocatia;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.caltelix.cmi.r2.application.commands.CMIAbstractSelectionStandardCommand;
import com.caltelix.cmi.util.LogUtil;

public class CMIHighlightToCatiaCommand extends CMIAbstractSelectionStandardCommand{

	public CMIHighlightToCatiaCommand(AbstractAIFApplication aifapplication) {
	    super(aifapplication);    
	    // The selection is captured once here, so the operation works on the nodes selected at
	    // construction time, not at execution time.
	    selectedNodes = findSelectedNodes(aifapplication);	    
	    LogUtil.debug(logger,  this.getClass().getName() +" initialized") ;
	}

	@Override
	public AbstractAIFOperation getOperation(AbstractAIFApplication aifapplication) {
		// The cast assumes the application's session is a TCSession.
		return new CMIHighlightToCatiaOperation((TCSession) aifapplication.getSession(), selectedNodes);
	}
}
