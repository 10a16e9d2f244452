/*
 * Clears the workbench by queueing one CMIRemoveRootOperation for every root node of a
 * CMIApplication. It does no removal itself: it reads the roots, shows the registry status
 * message, queues the removal on the session and resets the status.
 */
package com.caltelix.cmi.r2.application.commands.clearworkbench;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.r2.application.commands.removeroot.CMIRemoveRootOperation;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

public class CMIClearWorkbenchOperation extends AbstractAIFOperation
{
    private final Logger logger = Logger.getLogger(getClass());
    private final Registry registry = Registry.getRegistry(getClass());
    protected AbstractAIFApplication application;
    
    public CMIClearWorkbenchOperation(AbstractAIFApplication app)
    {
        super();
        
        application = app;
        
        LogUtil.debug(logger, getClass().getName()+" initialized");
    }

    public void executeOperation() throws Exception
    {
        LogUtil.debug(logger, "CMIClearWorkbenchOperation started");
        
        // instanceof is already false for null, so other application types and a null application
        // end the operation silently, without the finished log.
        if ((application != null) && (application instanceof CMIApplication))
        {
            BaseTreeNode[] rootNodes = ((CMIApplication)application).getRootNodes();
            
            // A null or empty root list also returns without touching the session.
            if ((rootNodes != null) && (rootNodes.length !=0))
            {
                TCSession session = (TCSession)getSession();
                
                if (session != null)
                {
                    String msg = registry.getString("CMIClearWorkbench.STATUS");
                    
                    if (msg != null)
                    {
                        session.setStatus(msg);
                    }
                    
                    // All roots go into a single removal operation, and the ready status is set as
                    // soon as it is queued.
                    session.queueOperation(new CMIRemoveRootOperation(session, rootNodes));
                    
                    session.setReadyStatus();
                }
                else
                {
                    // A missing session is logged at debug level here, where the other operations
                    // use warn.
                    LogUtil.debug(logger, "CMIClearWorkbenchOperation failed: no session");
                }
                LogUtil.debug(logger, "CMIClearWorkbenchOperation finished");
            }
        }
    }
}
