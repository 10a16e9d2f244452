package com.caltelix.cmi.r2.application.commands.expandanalysis;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.r2.application.commands.CMIAbstractSelectionStandardCommand;

/**
 *	Generic expand command. initializes CMIExpandAnalysisOperation.
 */
public class CMIExpandAnalysisCommand extends CMIAbstractSelectionStandardCommand {
	
	/**
	 *	Concrete application commands need to implement the constructors of superclass. 
	 */
    public CMIExpandAnalysisCommand(AbstractAIFApplication app) {
        super(app);
    }

    public AbstractAIFOperation getOperation(AbstractAIFApplication app) {
        // The selected nodes are looked up from the application when the operation is built and
        // handed to it unchanged.
        return new CMIExpandAnalysisOperation(app, findSelectedNodes(app));
    }

}
