/*
 * First half of the selection loop shared with CMISearchResultExpandOperation. On the Swing event
 * thread it clears the BOM tree table selection and adds the tree path of each requested BOM line
 * found in the table model. It then queues an expand operation with the same retry count, which
 * checks how many rows were selected and may queue another select pass.
 */
package com.caltelix.cmi.commands.searchresultselect;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.pse.common.BOMLineNode;
import com.teamcenter.rac.pse.common.BOMTreeTable;
import com.teamcenter.rac.pse.common.BOMTreeTableModel;
import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.util.LogUtil;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class CMISearchResultSelectOperation extends AbstractAIFOperation {
	
   private final Logger log = Logger.getLogger(this.getClass());

    private final Registry registry;
    
    private TCComponentBOMLine[] lines = null;
    
    private BOMTreeTable table = null;
    
    /**
     * Passed unchanged to the expand operation; only the expand side raises it.
     */
    private int retryCount = 0;

    public CMISearchResultSelectOperation(TCComponentBOMLine[] lines, BOMTreeTable table, int retries){
    	super();
        this.registry = Registry.getRegistry(this.getClass());
        this.lines = lines;
        this.table = table;
        this.retryCount = retries;
    }
    
    @Override
    public void executeOperation() throws Exception {
        LogUtil.debug(log, "CMISearchResultSelectOperation started");

        final TCSession session = (TCSession) getSession();
        if (session != null) {
            final String startOp = registry.getString("CMISearchResultSelectOperation.STATUS");
            if (startOp != null) {
                session.setStatus(startOp);
            }
            try{
            // Selection changes are posted to the event thread; this method sets the ready status
            // without waiting for them.
            SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
				            if(table != null && lines != null){
				            // Clearing first makes each pass rebuild the whole selection rather
				            // than add to the previous one.
				            table.clearSelection();
				            TreeTableModel treeTableModel = table.getTreeTableModel();
				            log.info("BOMLines to select: ["+lines.length+"]");
				            // With any other model type no path is added, yet the expand step is
				            // still queued and counts the empty selection as a shortfall.
				            if(treeTableModel instanceof BOMTreeTableModel){
				            	BOMTreeTableModel localBOMTreeTableModel = (BOMTreeTableModel)treeTableModel;
				            	for(TCComponentBOMLine line:lines){
				            		BOMLineNode localBOMLineNode = localBOMTreeTableModel.getNode(line);
				            		// Lines with no node or no path are only logged at debug level
				            		// and left out of the selection, so the expand pass counts
				            		// them as missing.
				            		if(localBOMLineNode != null){
				            			TreePath path = localBOMLineNode.getTreePath();
				            			if(path != null){
				            				table.addSelectionPath(path);
				            			}
				            			else{
				            				log.debug("path not found for BOMLine: ["+localBOMLineNode+"]");
				            			}
				            		}
				            		else{
				            			log.debug("localBOMLineNode not found for BOMLine: ["+line+"]");
				            		}
				            	}
				            }
					        TCSession session = (TCSession)CMISearchResultSelectOperation.this.getSession();
			                // The selected count is read only when debug logging is enabled.
			                if(log.isDebugEnabled()){
				    	        BOMLineNode[] nodes = table.getSelectedBOMLineNodes();
				    	        log.debug("selected BOMLines: ["+nodes.length+"]");
			                }
					        if(session != null){
					            // Queued even when nothing could be selected, so the expand pass
					            // can check the result and decide on a retry.
					            session.queueOperationLater(new CMISearchResultExpandOperation(lines, table, retryCount));
					        }
				            }
					        }
            });
            }
            catch(Exception e){
                LogUtil.warn(log, e.getMessage()); 	                
            }
            session.setReadyStatus();
        } 
        else {
            LogUtil.warn(log, "CMISearchResultSelectOperation failed: no session");
        }

        LogUtil.debug(log, "CMISearchResultSelectOperation finished");	
    }
}
