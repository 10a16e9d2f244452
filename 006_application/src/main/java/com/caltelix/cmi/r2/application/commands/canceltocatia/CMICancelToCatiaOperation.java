/*
 * Cancel-to-CATIA operation whose constructor replaces the inherited logger and registry with ones
 * keyed by this class, so getStatusMessage reads the CMICancelAddTemp.STATUS key from this class's
 * registry, or returns null without one.
 */
package com.caltelix.cmi.r2.application.commands.canceltocatia;

import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.commands.CMIAbstractCancelToCatiaOperation;

import org.apache.log4j.Logger;

public class CMICancelToCatiaOperation extends CMIAbstractCancelToCatiaOperation
{
    public CMICancelToCatiaOperation()
    {
        logger = Logger.getLogger(getClass());
        registry = Registry.getRegistry(getClass());
    }

    @Override
    protected String getStatusMessage()
    {
        if (registry != null)
        {
            return (registry.getString("CMICancelAddTemp.STATUS"));
        }
        else
        {
            return null;
        }
    }	
}
