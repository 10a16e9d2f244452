/*
 * Cancel-to-CATIA operation for the CmeCc context. Apart from setup and the status text, its
 * behaviour comes from the base class; this subclass fills the inherited logger and registry
 * fields and picks its own status key.
 */
package com.caltelix.cmi.commands.cancelfromcmecctocatia;

import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.commands.CMIAbstractCancelToCatiaOperation;

import org.apache.log4j.Logger;

public class CMICancelFromCmeCcToCatiaOperation extends CMIAbstractCancelToCatiaOperation
{    
    /**
	 * Initializes logger & registry
	 */
	
    public CMICancelFromCmeCcToCatiaOperation() 
    {
        logger   = Logger.getLogger(getClass());
        registry = Registry.getRegistry(this.getClass());
    }

    @Override
    protected String getStatusMessage()
    {
        // Returns null instead of failing when no registry was found, so callers must cope with a
        // missing status text.
        if (registry != null)
            return registry.getString("CMICancelFromCmeCcToCatiaOperation.STATUS");
        else
            return null;
    }
}
