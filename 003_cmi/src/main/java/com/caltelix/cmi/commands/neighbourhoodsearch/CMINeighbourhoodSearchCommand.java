/*
 * Connects the neighbourhood search action to its work: the constructor only forwards the
 * application, and getOperation creates a new CMINeighbourhoodSearchOperation that reads the
 * selection itself when it runs.
 */
package com.caltelix.cmi.commands.neighbourhoodsearch;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

@SuppressWarnings("serial")
public class CMINeighbourhoodSearchCommand 
extends CMIAbstractStandardCommand {
    
    public CMINeighbourhoodSearchCommand(AbstractAIFApplication app) {
        super(app);
    }

    /**
     * @see com.caltelix.cmi.commands.CMIAbstractStandardCommand#getOperation(com.teamcenter.rac.aif.AbstractAIFApplication)
     */
    @Override
    public AbstractAIFOperation getOperation(AbstractAIFApplication app) {
        return new CMINeighbourhoodSearchOperation(app);
    }
}
