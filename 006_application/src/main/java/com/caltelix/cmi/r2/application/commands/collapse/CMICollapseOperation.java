/*
 * Collapses the CMIApplication tree through collapseBelow while the session shows a registry
 * status message, then resets the session to ready.
 */
package com.caltelix.cmi.r2.application.commands.collapse;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

public class CMICollapseOperation extends AbstractAIFOperation
{
    private final Logger logger = Logger.getLogger(getClass());
    private final Registry registry = Registry.getRegistry(getClass());

    protected AbstractAIFApplication application;
    
    public CMICollapseOperation(AbstractAIFApplication app)
    {
        super();
        
        application = app;
        
        LogUtil.debug(logger, getClass().getName()+" initialized");
    }

    /**
     * A session must exist before anything runs; collapseBelow is called directly on the
     * operation's thread, with no hand-off to the Swing thread as in the de-expand operation.
     */
    public void executeOperation() throws Exception
    {
        LogUtil.debug(logger, "CMICollapseOperation started");
        
        TCSession session = (TCSession)getSession();
        
        if (session != null)
        {
            String msg = registry.getString("CMICollapse.STATUS");
            
            if (msg != null)
            {
                getSession().setStatus(msg);
            }

            // For any other application type the status is still set and reset, but nothing is
            // collapsed.
            if ((application != null) && (application instanceof CMIApplication))
            {
                ((CMIApplication)application).collapseBelow();
            }
            
            session.setReadyStatus();
        }
        else
        {
            // Without a session neither the status nor the tree is touched.
            LogUtil.warn(logger, "CMICollapseOperation failed: no session");
        }
        LogUtil.debug(logger, "CMICollapseOperation finished");
    }
}
