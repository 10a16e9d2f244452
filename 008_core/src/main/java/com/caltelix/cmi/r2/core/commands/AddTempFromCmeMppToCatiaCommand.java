/*
 * Fills an object manager file from the tree root that PdmAdapterFunctions.getRootItemFromCmeMpp
 * returns, through the walk inherited from AddTempToCatiaCommand. run prepares the base command,
 * reads the file at objMgrFullPath and walks the tree with run(rootItem, origObjMgr). It then
 * records the status messages in ROOT and writes the file back. isObjectChecked reports an item's
 * check state in the mode the flags select.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItemExt;

public class AddTempFromCmeMppToCatiaCommand extends AddTempToCatiaCommand{
	
	/**
	 * Choose the mode used by isObjectChecked; nothing shown sets bOnlyChecked, and run turns
	 * bOnlyVisible on before walking.
	 */
	private boolean bOnlyChecked = false;
	private boolean bOnlyVisible = false;
	
	public AddTempFromCmeMppToCatiaCommand(String xmapstring)
	{
    	super(xmapstring);
	}
	
    protected boolean isObjectChecked(IPdmTreeItem object) {
    	
    	boolean retValue = false;
    	
    	// Null yields false through the instanceof test and the null check below; non-extended
    	// items fall back to isChecked.
    	if ( object instanceof IPdmTreeItemExt) {

    		IPdmTreeItemExt extObj = (IPdmTreeItemExt)object;
    		
    		if (bOnlyChecked) 
    		{
    			retValue = ( extObj != null && extObj.isChecked(IPdmTreeItemExt.CheckMode.ONLY_CHECKED) );
    		}
    		else if (bOnlyVisible) 
    		{
    			retValue = ( extObj != null && extObj.isChecked(IPdmTreeItemExt.CheckMode.ONLY_VISIBLE) );
    		}
    		else {
    			
    			retValue = ( extObj != null && extObj.isChecked(IPdmTreeItemExt.CheckMode.STANDARD) );
    		}
    	}
    	else {
    		
    		retValue = ( object != null && object.isChecked() ) ;
    	}		
    	return retValue;
    }
    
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
			// ROOT is added when absent, so the debug message below only follows a missing COMMAND
			// object.
			if(rootObject==null)
				rootObject = origObjMgr.addObject("ROOT");				

	    	ObjMgrObject cmdObject = origObjMgr.getObject("COMMAND");
	    	
	    	if((rootObject != null) && (cmdObject != null))
	    	{
				
	    		PdmStatus statusObject = new PdmStatus();
	    		
	    		// Makes isObjectChecked use ONLY_VISIBLE for the walk.
	    		bOnlyVisible = true;

	    		try {
	    			
	    			IPdmTreeItem rootItem = PdmAdapterFunctions.getRootItemFromCmeMpp(statusObject);
	    			if (rootItem != null) {
	    				
	    				run(rootItem,origObjMgr);	    				
	    			}
		    	}
    			catch (PdmException e) {
    				
    				statusObject.addMessage(e.getMessage());
					statusObject.setWarningStatus();			    				
    			}	
				// Each message goes both to the ROOT STATS list and to the information output, in
				// order; the file is written back even after a PdmException or a null root item.
				for (int j = 0; j < statusObject.getMessages().size(); j++) {
					
					rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));					 
					InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
				}
				
				origObjMgr.write(objMgrFullPath);
			}
			else DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
		}

	}
}
