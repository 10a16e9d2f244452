/*
 * Wires the CATIA product creation action to its work: the constructor only forwards the
 * application to the standard command base and logs, and getOperation returns a new
 * CMICreateCATIAProductOperation on each call without passing any state to it.
 */
package com.caltelix.cmi.commands.createcatiaproduct;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;
import com.caltelix.cmi.util.LogUtil;

/**
 * The command to create a new CATIA product object
 */
public class CMICreateCATIAProductCommand extends CMIAbstractStandardCommand 
{
	/**
	 * constructor
	 * @param app The application
	 */
    public CMICreateCATIAProductCommand(AbstractAIFApplication app)
    {
        super(app);
		LogUtil.debug(logger, this.getClass().getName() + " initialized");
    }

    @Override
	public AbstractAIFOperation getOperation(final AbstractAIFApplication app)
    {
        return new CMICreateCATIAProductOperation();
    }
}
