package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

/**
 * This command object collects information about PDM objects of given CATIA files.  
 * 
 * @see com.caltelix.cmi.r2.implementation.ObjectManager
 */
public class GetPdmInfosCommand extends GenericObjMgrCommand {
	
	public GetPdmInfosCommand(String xmapstring) {
		super(xmapstring);
	}

	/**
	 * Runs only while logged in to PDM; otherwise the command file is neither read nor written
	 * back.
	 */
	public void run() {
		
		if (PdmAdapterFunctions.isLoggedIn()) {
		
			// Create status object for error handling
			PdmStatus statusObject = new PdmStatus();
			
			//some initializing
			ObjectManager objMgr = new ObjectManager();
			objMgr.read(objMgrFullPath);
			ObjMgrObject rootObject = objMgr.getObject("ROOT");
			ObjMgrObject cmdObject = objMgr.getObject("COMMAND");
			
			//check if we have ROOT and COMMAND object => if not => error ...
			if (rootObject != null && cmdObject != null) {
			
				//check if it is the right command execute it
				String commandString = cmdObject.getSlotValue("COMMAND");
				// Any other command name leaves the file unwritten and sets no ACTION_SUCCESS.
				if (commandString.equals("GETPDMINFOS")) {
					
					String[] children = rootObject.getSlotListValues("FILES");
					
					// The null check sits in the loop condition, so a missing FILES list skips the
					// loop, and keys that resolve to no object are skipped too.
					for ( int i = 0; (children != null && i < children.length); i++ ) {
						
						String childKey = children[i];
						
						ObjMgrObject actChildObject = objMgr.getObject(childKey);
						
						if (actChildObject != null) {			
							
							//get data set id
							String actObid = actChildObject.getSlotValue("OBID");
							String actDbName = actChildObject.getSlotValue("DB_NAME");
							String actClassName = actChildObject.getSlotValue("CLASSNAME");
							PdmId idDataset = new PdmId(actClassName, actObid, actDbName);
							
							//determine part revision
							PdmId idRelatedItemRevision = null;
							// PART is optional; without it the related item revision stays null
							// and both helpers receive null for it.
							String parentKey = actChildObject.getSlotValue("PART");
							if (parentKey != null) {
								ObjMgrObject parentObject = objMgr.getObject(parentKey);
								String parentObid = parentObject.getSlotValue("OBID");
								String parentDbName = parentObject.getSlotValue("DB_NAME");
								String parentClassName = parentObject.getSlotValue("CLASSNAME");
								idRelatedItemRevision = new PdmId(parentClassName, parentObid, parentDbName);
							}
							
							//try to fill PDM infos
							try {
								
								//call helper function to add all PDM infos, this functions throws exceptions on PDM errors
								addPdmInfosForDataset(actChildObject, idDataset, idRelatedItemRevision, statusObject);
								
								//add additional information for the check in/out dialog
								addAdditionalInfoForCheckInOutDialog(actChildObject, idDataset, idRelatedItemRevision, statusObject);
		
								//record changeable flag ins ObjectManager
								IPdmReferenceObject datasetObject = 
																PdmAdapterFunctions.getObjectById(idDataset, statusObject);
								// ACTION_SUCCESS on the file object is set only when the dataset
								// could be fetched.
								if (datasetObject != null) {
									actChildObject.addSlot("CHANGEABLE", Utility.getBoolString(datasetObject.isChangeable()));
									
									//if we fetch dataset ... we can set this flag at least
									actChildObject.addSlot("ACTION_SUCCESS", "1");
								}
							}
							catch (PdmException e) {
								// A PDM error for one file becomes a warning and the loop goes on
								// with the next file; ROOT still gets ACTION_SUCCESS below.
								statusObject.addMessage(e.getMessage());
								statusObject.setWarningStatus();
							}
							
						}
					}
						
					//set overall state
					rootObject.addSlot("ACTION_SUCCESS", "1");
						
					//collect overall messages and write to console and back to command file
					for (int j = 0; j < statusObject.getMessages().size(); j++) {
						// Messages go both into the STATS list of ROOT and to the console, in the
						// order they were added.
						rootObject.appendToSlotList("STATS", (String)statusObject.getMessages().elementAt(j));
						InformationFunctions.addMessage((String)statusObject.getMessages().elementAt(j));
					}
		
					// Write back ObjMgrfile				
					objMgr.write(objMgrFullPath);
				
				}
			}
			else{
	        	// ERROR --> no root object / corrupt script
	        	DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			}
		}

	}
}
