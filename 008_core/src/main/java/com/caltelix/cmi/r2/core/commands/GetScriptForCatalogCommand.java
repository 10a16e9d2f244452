/*
 * Serves two catalog-script requests from CATIA, chosen by the COMMAND slot of the COMMAND object.
 * GET_SCRIPT builds a dataset id from the entry named by ROOT's SCRIPT slot, and for dynamic
 * catalogs a master id as well, then asks PDM for the script dataset. It stores that dataset in
 * two new objects: a result object that ROOT's SCRIPT slot names and a script object linked from
 * it through RESULT, filled by processGeometry. FETCH_SCRIPT reloads the entry named by SCRIPT by
 * its id and fills that same entry through processGeometry. Whenever ROOT and COMMAND exist,
 * collected messages go to STATS and the console and the file is written back.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.internal.DummyPdmTreeItem;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

/**
 * This command object collects information for spreadsheets to use spreadsheets for CATIA catalogs.  
 * 
 * Command: GET_SCRIPT
 * Result: SCRIPT
 * Global STATs.
 * 
 * Command: FETCH_SCRIPT
 * Result: SCRIPT
 * Global STATs.
 * 
 * @see com.caltelix.cmi.r2.implementation.ObjectManager
 * 
 */
public class GetScriptForCatalogCommand extends ReadToCatiaCommand {

	public GetScriptForCatalogCommand(String rFile){
		super(rFile);
	}

	public void run() {
		
		if (PdmAdapterFunctions.isLoggedIn()) {
			
        	//some initialization
        	ObjectManager origObjMgr = new ObjectManager();
        	origObjMgr.read(objMgrFullPath);
        	ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
        	ObjMgrObject cmdObject = origObjMgr.getObject("COMMAND");

        	// Both ROOT and COMMAND must exist, since the command to dispatch on comes from
        	// COMMAND.
        	if (rootObject != null && cmdObject != null) {
        		//create status object for error handling
				PdmStatus statusObject = new PdmStatus();
	        	String commandString = cmdObject.getSlotValue("COMMAND");
	        	if (commandString.equals("GET_SCRIPT")) {
		        	//get parameters from script object
		        	String scriptDescription = null;
		        	String scriptFilename = null;
					// Empty ids, a null description and a null filename are what getScriptDataset
					// receives when ROOT has no usable SCRIPT entry.
					IPdmId scriptId = new PdmId();
					IPdmId masterId = new PdmId();
					//check parameters
					String script = rootObject.getSlotValue("SCRIPT");
					// A missing or empty SCRIPT slot, or a key that resolves to no object, leaves
					// those defaults in place.
					if (script != null && script.length() > 0 ) {
						ObjMgrObject scriptObject = origObjMgr.getObject(script);
						if (scriptObject != null ) {
							scriptDescription = scriptObject.getSlotValue("DESCRIPTION");
							scriptFilename = scriptObject.getSlotValue("FILENAME");
							String scriptDbName = scriptObject.getSlotValue("DB_NAME");
							String scriptObid = scriptObject.getSlotValue("OBID");
							String scriptClassName = scriptObject.getSlotValue("CLASSNAME");
							scriptId = new PdmId(scriptClassName, scriptObid, scriptDbName);	
				        	//check if we have a dynamic catalog or not
				        	//if yes the corresponding master dataset has to be read !
				        	String dynamicCatalog = cmdObject.getSlotValue("CMI_DYNAMIC_CATALOG");
				        	// The master dataset ids are read only when CMI_DYNAMIC_CATALOG is
				        	// exactly ON; otherwise masterId stays empty.
				        	if (dynamicCatalog != null && dynamicCatalog.equals("ON")) {					
				            	//master data set parameters
								String scriptMasterDbName = scriptObject.getSlotValue("MSTR_DB_NAME");
								String scriptMasterObid = scriptObject.getSlotValue("MSTR_OBID");
								String scriptMasterClassName = scriptObject.getSlotValue("MSTR_CLASSNAME");
								masterId = new PdmId(scriptMasterClassName, scriptMasterObid, scriptMasterDbName);				
				        	}
						}		
					}
                    //now get script for catalog
	        		try {
	        			// A null result is not treated as an error here: no objects are created,
	        			// no message is added and ACTION_SUCCESS stays unset.
	        			IPdmReferenceObject scriptForCatalog = 
	        									PdmAdapterFunctions.getScriptDataset(scriptId, masterId, scriptDescription, scriptFilename, statusObject);
	        			//process result
	        			if (scriptForCatalog != null) {
							//create one result object in object manager for catlog data		        			
		        			ObjMgrObject resultObject = origObjMgr.addObject();	        	
		        			//pointer to result from root object.
	    	            	rootObject.addSlot("SCRIPT", resultObject.getName());	
		        			//create geometries object
	        				ObjMgrObject scriptObject = origObjMgr.addObject();
	        				// The caller reaches the catalog data through ROOT's SCRIPT slot, then
	        				// the result object, then its RESULT slot.
	        				resultObject.addSlot("RESULT", scriptObject.getName());
	        				//process data
	        				DummyPdmTreeItem scriptTreeItem = new DummyPdmTreeItem(scriptForCatalog);
	        				// The dataset is wrapped in a DummyPdmTreeItem so processGeometry can
	        				// take it as a tree item with no parent. It writes into scriptObject
	        				// and may throw PdmException, which skips the rest of this block.
	        				processGeometry(null,  scriptTreeItem, origObjMgr, scriptObject, statusObject);
	        				//object class name
	        				scriptObject.addSlot("CLASSNAME", "x0CatScr");
	        				// CLASSNAME and DESCRIPTION are added after processGeometry has
	        				// written its slots.
	        				scriptObject.addSlot("DESCRIPTION", scriptForCatalog.getDisplayName());
	        				//whole data read successfully ...
			            	rootObject.addSlot("ACTION_SUCCESS", "1");
	        			}
	        		}
	        		catch (PdmException e) {
	        			//add message to status
	        			String message = CoreResourceHandler.getResourceString("CMIRIIRES_GetScriptForCatalogFailed", e.getMessage());
	        			statusObject.addMessage(message);
	        			statusObject.setWarningStatus();    		
	        		}
				}
				else if (commandString.equals("FETCH_SCRIPT")) {
	        		try {
	                	// FETCH_SCRIPT expects SCRIPT to name an entry that already carries OBID,
	                	// DB_NAME and CLASSNAME, and writes its results into that same entry
	                	// rather than into new objects.
	                	String script = rootObject.getSlotValue("SCRIPT");
	    				ObjMgrObject scriptObjMgrObject = origObjMgr.getObject(script);
	                	if (scriptObjMgrObject != null ) {
	                		String obid = scriptObjMgrObject.getSlotValue("OBID");
	                		String dbName = scriptObjMgrObject.getSlotValue("DB_NAME");
	                		String className = scriptObjMgrObject.getSlotValue("CLASSNAME");
	        				PdmId idObject = new PdmId(className, obid, dbName);
	        				// A PdmException from this lookup or from processGeometry is reported
	        				// under a resource key separate from the GET_SCRIPT one.
	        				IPdmReferenceObject scriptObject = PdmAdapterFunctions.getObjectById(idObject, statusObject);
	        				DummyPdmTreeItem scriptTreeItem = new DummyPdmTreeItem(scriptObject);
	        				processGeometry(null, scriptTreeItem, origObjMgr, scriptObjMgrObject, statusObject);
	        				// Set only when the entry was found and processed without exception; a
	        				// missing entry adds no message either.
	        				rootObject.addSlot("ACTION_SUCCESS", "1");
	                	}
	        		}
	        		catch (PdmException e) {
	        			//add message to status
	        			String message = CoreResourceHandler.getResourceString("CMIRIIRES_FetchScriptForCatalogFailed", e.getMessage());
	        			statusObject.addMessage(message);
	        			statusObject.setWarningStatus();    		
	        		}
				}
				//write overall messages to script
				for (int j=0; j < statusObject.getMessages().size(); j++) {
					// Messages from either command, including those PDM calls report through
					// statusObject, go both to STATS and to the console.
					rootObject.appendToSlotList("STATS", (String)statusObject.getMessages().elementAt(j));
					InformationFunctions.addMessage((String)statusObject.getMessages().elementAt(j));
				}
	        	// Written back even for an unknown command or a failed lookup, so the caller still
	        	// receives STATS.
	        	origObjMgr.write(objMgrFullPath);
        	}
        	else {
            	//ERROR --> no root object / corrupt script
				DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			}
		}
	}
}
