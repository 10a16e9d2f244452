/*
 * Fills an object manager file from the root item that PdmAdapterFunctions.getRootItemFromExplorer
 * returns, using the walk inherited from AddTempToCatiaCommand, and tells the user when that root
 * has nothing to walk. The file at objMgrFullPath is read and walked. The status messages then go
 * into the ROOT STATS list and the information output, and the file is written back.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.information.UserInterfaceFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.information.IUserInterface;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

public class AddTempFromExplorerToCatiaCommand extends AddTempToCatiaCommand{
	
	public AddTempFromExplorerToCatiaCommand(String xmapstring)
	{
    	super(xmapstring);
	}
	
    /**
     * Answers true for any item it is given.
     */
    protected boolean processRootChild(IPdmTreeItem catiaObject) {
    	
    	return true;
    }
	
	public void run(){

		prepareRun();
		
		if(PdmAdapterFunctions.isLoggedIn())
		{
	    	
			ObjectManager origObjMgr = new ObjectManager();
			origObjMgr.read(objMgrFullPath);
			
			ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
			// A missing ROOT is created, so only a missing COMMAND object ends in the debug
			// message.
			if(rootObject==null)
				rootObject = origObjMgr.addObject("ROOT");				

	    	ObjMgrObject cmdObject = origObjMgr.getObject("COMMAND");
	    	
	    	if((rootObject != null) && (cmdObject != null))
	    	{
			
	    		PdmStatus statusObject = new PdmStatus();
	    		try {
	    			boolean bRootItemReceived = false; 
	    			IPdmTreeItem rootItem = PdmAdapterFunctions.getRootItemFromExplorer(statusObject, false ,false);
	    			if (rootItem != null) {	    				
	    				IPdmTreeItem modelChildren[] = rootItem.getModelChildren();
	    				IPdmTreeItem bomPartChildren[] = rootItem.getAllDirectChildren();
	    				// && binds tighter than ||, so one non-empty array is enough; for example,
	    				// no model children but three direct children still starts the walk.
	    				if (modelChildren!=null && modelChildren.length>0 || bomPartChildren!=null && bomPartChildren.length>0){
	    					run(rootItem,origObjMgr);
	    					bRootItemReceived = true;
	    				}
	    			}
    				// Shown when the root is null or has no children; skipped when a PdmException
    				// jumps to the catch, whose message goes to STATS instead.
    				if (!bRootItemReceived) {
    					String title = CoreResourceHandler.getResourceString("CMIRIIRES_Title");
    					String message = CoreResourceHandler.getResourceString("CMIRIIRES_ExplorerReadSupport");
    					UserInterfaceFunctions.showMessage( title, message, IUserInterface.MessageType.Information );
    				}
		    	}
    			catch (PdmException e) {
    				
    				statusObject.addMessage(e.getMessage());
					statusObject.setWarningStatus();			    				
    			}			
				for (int j = 0; j < statusObject.getMessages().size(); j++) {
					
					rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));					 
					InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
				}				
				
				// Written back even when nothing was walked.
				origObjMgr.write(objMgrFullPath);
	    	}
	    	else
				DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));					
		}
	}
}
