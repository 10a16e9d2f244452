/*
 * De-expands the selected dataset nodes in their tree model. The operation holds the node array
 * given by the command and sets a registry status message. It runs each dataset node's model
 * deexpand on the Swing event thread and resets the session status once all nodes are done.
 */
package com.caltelix.cmi.r2.application.commands.deexpandmodel;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.application.treetable.DatasetTreeLineNode;
import com.caltelix.cmi.util.LogUtil;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class CMIDeexpandModelOperation extends AbstractAIFOperation
{
    private final Logger logger = Logger.getLogger(getClass());
    private final Registry registry = Registry.getRegistry(getClass());
    protected AbstractAIFApplication application;
    private TreeTableNode[] nodes = null;
    
    public CMIDeexpandModelOperation(AbstractAIFApplication app, TreeTableNode[] n)
    {
        super();
        
        application = app;
        nodes = n;
        
        LogUtil.debug(logger, getClass().getName()+" initialized");
    }

    public void executeOperation() throws Exception
    {
        LogUtil.debug(logger, "CMIDeexpandModelOperation started");
        
        TCSession session = (TCSession)getSession();
        
        if (session != null)
        {
            String msg = registry.getString("CMIDeexpandModel.STATUS");
            
            if (msg != null)
            {
                session.setStatus(msg);
            }

            for (TreeTableNode node : nodes)
            {
                // Only DatasetTreeLineNode entries are de-expanded; other selected rows are
                // skipped without logging.
                if (node instanceof DatasetTreeLineNode)
                {
                    // Declared final so the anonymous Runnable can capture it.
                    final DatasetTreeLineNode d = (DatasetTreeLineNode)node;

                    // invokeAndWait blocks until the model change has run on the event thread, so
                    // nodes are handled one after another in array order. An interruption or a
                    // failure inside run propagates out of executeOperation and skips
                    // setReadyStatus.
                    SwingUtilities.invokeAndWait(new Runnable() 
                    {
                        @Override
                        public void run() 
                        {
                            d.getModel().deexpand(d);
                        }
                    });
                }
            }
            session.setReadyStatus();
        }
        else
        {
            LogUtil.warn(logger, "CMIDeexpandModelOperation failed: no session");
        }
        LogUtil.debug(logger, "CMIDeexpandModelOperation finished");
    }
}
