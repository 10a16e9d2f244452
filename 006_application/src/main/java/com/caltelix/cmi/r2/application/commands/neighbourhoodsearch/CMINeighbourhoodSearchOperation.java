/*
 * Runs a server-side neighbourhood search around the selected tree lines and then selects the hits
 * in the tree table. The selected CMITreeLineNode entries whose BOM line's item revision has a
 * bounding box are collected, along with their BOM window, into WindowSearchResults. For each
 * entry, the user service cmi_userservice_neighbourhood_search is called with that window, the
 * clearance preference and the entry's components. The BOM lines it returns, plus the original
 * lines, are then queued for selection. The status text is set on start and reset to ready on
 * every path that has a session.
 */
package com.caltelix.cmi.r2.application.commands.neighbourhoodsearch;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCUserService;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.r2.application.commands.CMIAbstractSearchOperation;
import com.caltelix.cmi.r2.application.commands.searchresult.CMISearchResultSelectOperation;
import com.caltelix.cmi.r2.application.treetable.CMITreeLineNode;
import com.caltelix.cmi.r2.application.treetable.TreeTableView;
import com.caltelix.cmi.util.BoundingBox;
import com.caltelix.cmi.util.BoundingBoxUtil;
import com.caltelix.cmi.util.LogUtil;

import java.util.Vector;

public class CMINeighbourhoodSearchOperation extends CMIAbstractSearchOperation{

	private AbstractAIFApplication application;
	private final Registry registry = Registry.getRegistry( getClass() );
      
	public CMINeighbourhoodSearchOperation( AbstractAIFApplication aifapplication ) {
	    this.application = aifapplication;
	    LogUtil.debug(logger,  this.getClass().getName() +" initialized") ;
    }

	@Override
	public void executeOperation () throws Exception {
    	LogUtil.debug(logger, "CMINeighbourhoodSearchOperation started");
    	// Without an application, or with one that is not a CMIApplication, the operation returns
    	// silently: no status change and no finished log.
    	if (application == null) {
    		return;
    	}
    	if (!(application instanceof CMIApplication)) {
    		return;
    	}
    	CMIApplication cmiApplication = (CMIApplication)application;
    	TCSession tcSession = (TCSession) this.getSession();
        if(tcSession != null){            
            String message = registry.getString("CMINeighbourhoodSearchOperation.STATUS");
            if ( message != null ) {
            	tcSession.setStatus( message );
            }            
            try {        
                WindowSearchResults windowSearchResults = new WindowSearchResults();
                TreeTableNode[] nodes = cmiApplication.getSelectedNodes();
                // An empty or missing selection only resets the status and returns, without any
                // message to the user.
                if (nodes == null || nodes.length == 0) {
                	tcSession.setReadyStatus();
                	return;
                }
                logger.info("selected nodes: [" + nodes.length + "]");
                for (TreeTableNode node : nodes) {
	        		if (node instanceof CMITreeLineNode) {
	        			TCComponentBOMLine line = ((CMITreeLineNode)node).getBomLine();
	        			if (line != null) {
	        				TCComponentBOMWindow window = line.window();
	        				// These properties are fetched only when debug logging is enabled,
	        				// although they are written at info level.
	        				if (logger.isDebugEnabled()) {
		            			String absxform = line.getStringProperty("bl_plmxml_abs_xform");
		            			String instname = line.getStringProperty("bl_occurrence_name");
		            			String name = line.toString();
		            			logger.info("abs xform: [" + absxform + "]" + "\n" +
		            					"instName:  [" + instname + "]" + "\n" +
		            					"Name:      [" + name + "]");	        					
	        				}
		        			// Lines with no bounding box are dropped silently, so they take no
		        			// part in the search.
		        			BoundingBox bboxObject = BoundingBoxUtil.getRevisionBoundingBox(line.getItemRevision());
		        			if (bboxObject != null) {
		        				logger.info("bbox: [" + bboxObject.toString());	        					
		        				windowSearchResults.addLineWithNode(window, line, ((CMITreeLineNode) node));
		        			}	        					        				
	        			}
	        		}
                }
                int selectedCountWithBBox = windowSearchResults.totalComponentCount();
                logger.info("selected components with bounding box: [" + selectedCountWithBBox + "]");
                
	            // Tells the user when none of the selected lines has a bounding box, then stops
	            // before any service call.
	            if (selectedCountWithBBox == 0) {
	                String errorMessage = registry.getString("noBoundingBoxInfoFound");
	                LogUtil.warn( logger, errorMessage);
	                MessageBox.post(errorMessage, "Information", MessageBox.INFORMATION);
	                tcSession.setReadyStatus();
	                return;
	            }
                
                for (WindowSearchEntry e : windowSearchResults.getEntries()) {
                	CMITreeLineNode rootNode = e.getRootNode();
                	TCComponent[]	selectedComponents = e.getComponents();
                	
                	if (logger.isDebugEnabled()) {
                		printSelectedInfo(selectedComponents);                		
                	}
        			// Without a user service, this entry is skipped with no message, and no
        			// selection is queued for it.
        			TCUserService userService = tcSession.getUserService();
	                if ( userService != null ) {
	                    // The service receives positional arguments in this order: the window, the
	                    // clearance value and the selected components.
	                    Object[] arguments = new Object[3];
	                    arguments[0] = e.getWindow();
	                    arguments[1] = CmiPreferences.getDmuClearance();
	                    arguments[2] = selectedComponents;
	                    Object response = userService.call( "cmi_userservice_neighbourhood_search" , arguments);
	                    // A response of any other type is ignored, and nothing is selected for
	                    // this entry.
	                    if (response instanceof TCComponent[]) {
	                        TCComponent[] components = (TCComponent[]) response;
	                        logger.info("cmi_userservice_neighbourhood_search results: [" + components.length + "]");
	            	        // With zero results the user is informed, but processing continues, so
	            	        // the original lines below are still selected.
	            	        if( components.length > 0) {
	            	        } else{
	            	            String errorMessage = registry.getString("noResultFound");
	            	            LogUtil.warn( logger, errorMessage);
	            	            MessageBox.post(errorMessage, "Information", MessageBox.INFORMATION);        	            
	            	        }
	            	        
	            	        Vector<TCComponent> linesToSelect = new Vector<TCComponent>();
	            	        // Returned objects that are not BOM lines are dropped. Each kept line
	            	        // passes through refreshLinePath with this entry's root node before it
	            	        // is added.
	            	        for(TCComponent object : components) {
	            	        	if(object instanceof TCComponentBOMLine) {
	            	        		TCComponentBOMLine line = (TCComponentBOMLine)object;
		            	        	refreshLinePath(line, cmiApplication, rootNode);
		            	        	linesToSelect.add(line);
	            	        	}
	            	        }

	            	        // The originals are appended after the results, and Vector.contains
	            	        // (equals-based) prevents a line that is also a result from being
	            	        // added twice.
	            	        for(TCComponent object : selectedComponents) {
	            	        	if(object instanceof TCComponentBOMLine) {
	            	        		TCComponentBOMLine line = (TCComponentBOMLine)object;
		            	    		refreshLinePath(line, cmiApplication, rootNode);
		            	    		if (linesToSelect.contains(line) == false) {
		            	    			linesToSelect.add(line);
		            	    		}        	        		
	            	        	}
	            	        }  
	            	        logger.info("Components to Select: [" + linesToSelect.size() + "]");

	            	        // Checked state is cleared before each entry's selection is queued.
	            	        cmiApplication.clearChecked();
	            	        
	            	        TCComponentBOMLine[] linesArray = (TCComponentBOMLine[])linesToSelect.toArray(new TCComponentBOMLine[linesToSelect.size()]);
	            	        TreeTableView treeTable = cmiApplication.getTreeTable();
	            	        // The selection is handed to a separate queued operation on the tree
	            	        // table instead of being applied inside this operation.
	            	        tcSession.queueOperationLater(new CMISearchResultSelectOperation(linesArray, treeTable));
	                    }
	                }
                }                	 
            }catch (Exception e) {            	
              	// A failure in any window is logged and shown, and the remaining windows are not
              	// processed.
              	LogUtil.warn(logger, "userService.call cmi_userservice_neighbourhood_search failed: " + e.getMessage());
              	MessageBox.post("Neighbourhood search failed: " + e.getMessage(), "Error", MessageBox.ERROR);
            }
            
            // Reached after success or a caught exception; the early returns inside the try set
            // it themselves.
            tcSession.setReadyStatus();
        }else{
        	// With no session, only a debug entry is written, and no status is set or reset.
        	LogUtil.debug(logger, "CMINeighbourhoodSearchOperation failed: no session");        	
        }
        LogUtil.debug(logger, "CMINeighbourhoodSearchOperation finished");        
	}
	
}
