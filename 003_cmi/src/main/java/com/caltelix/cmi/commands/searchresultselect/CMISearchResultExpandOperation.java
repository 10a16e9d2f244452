/*
 * Second half of a loop with CMISearchResultSelectOperation that selects search-result BOM lines
 * in a BOM tree table. On the Swing event thread it makes the tree path of each requested line
 * visible, then counts the selected rows. If fewer rows are selected than lines were requested and
 * the retry budget is not used up, it queues a new select pass with the counter raised by one. The
 * two operations alternate until the selected count reaches the requested count or the limit is
 * passed.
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

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class CMISearchResultExpandOperation extends AbstractAIFOperation {

	   private final Logger log = Logger.getLogger(this.getClass());

	    private final Registry registry;
	    
	    /**
	     * Highest counter at which another select pass is still queued. Starting at 0, select
	     * passes run with counts 0 through 6 before the expand pass at 6 ends the loop.
	     */
	    private static final int MAX_RETRIES = 5;
	    
	    private TCComponentBOMLine[] lines = null;
	    
	    private BOMTreeTable table = null;
	    
	    private int retryCount = 0;

	    
	    public CMISearchResultExpandOperation(TCComponentBOMLine[] lines, BOMTreeTable table, int retries){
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
	            // The tree work is posted to the event thread, so this method returns and sets the
	            // ready status before it runs; the catch sees only failures in posting, not in the
	            // Runnable.
	            SwingUtilities.invokeLater(new Runnable() {
	            	public void run(){
			            if(table != null && lines != null){
				            JTree tree = table.getTree();
				            TreeTableModel treeTableModel = table.getTreeTableModel();
				            log.info("BOMLines to select: ["+lines.length+"]");
				            if(treeTableModel instanceof BOMTreeTableModel){
				            	BOMTreeTableModel localBOMTreeTableModel = (BOMTreeTableModel)treeTableModel;
				            	for(TCComponentBOMLine line:lines){
				            		BOMLineNode localBOMLineNode = localBOMTreeTableModel.getNode(line);
				            		if(localBOMLineNode != null){
				            			TreePath path = localBOMLineNode.getTreePath();
				            			if(path != null){
				            				// makeVisible expands every ancestor of the path;
				            				// lines with no node or no path are skipped without a
				            				// log entry.
				            				tree.makeVisible(path);
				            			}
				            		}
				            	}
				            }
			    	        // A null result ends the loop without a retry.
			    	        BOMLineNode[] nodes = table.getSelectedBOMLineNodes();
			    	        if(nodes != null){
			    	            log.info("selected BOMLines: ["+nodes.length+"]");
			    	            // Example: 4 lines requested, 3 selected, retryCount 2: a select
			    	            // pass with count 3 is queued. Once the selected count reaches 4,
			    	            // nothing is queued.
			    	            if((nodes.length < lines.length) && (retryCount <= MAX_RETRIES)){
			                    	TCSession session = (TCSession)CMISearchResultExpandOperation.this.getSession();
					                   if(session != null){
					                       session.queueOperationLater(new CMISearchResultSelectOperation(lines, table, retryCount+1));
					                   }
			    	            }
			    	            else if(retryCount > MAX_RETRIES){
				    	            // Logged whenever the counter is above MAX_RETRIES, whether or
				    	            // not the selection is complete; the current selection is left
				    	            // in place.
				    	            log.info("max retry count for CMISearchResultSelectOperation reached");
			    	            }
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
