/*
 * Hands an object manager file to the PDM view's addTempFromCatia and then marks its ROOT object,
 * but only while a PDM session is logged in and a view extension exists; otherwise it does
 * nothing.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

public class AddTempFromCatiaCommand extends GenericObjMgrCommand{
	
	public AddTempFromCatiaCommand(String validateFile)
	{
		super(validateFile);
	}
	
	public void run(){
		
		if(PdmAdapterFunctions.isLoggedIn())
		{
	    	IPdmView pdmView = ExtensionHandler.getPdmView();				
			if( pdmView != null )
			{												
				ObjectManager origObjMgr = new ObjectManager();
				origObjMgr.read(objMgrFullPath);
				
				ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
				if (rootObject != null) 
				{
					// The view gets the path while the file is still unchanged; the rewrite below
					// uses the copy read before this call plus the new slot.
					pdmView.addTempFromCatia(objMgrFullPath);	
										
					//nothing more to do here than set the ROOT ACTION_SUCCESS to 2  
					rootObject.addSlot("ACTION_SUCCESS", "2");
					origObjMgr.write(objMgrFullPath);
			    }
				else
				{
					DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
				}
			}			
		}
	}
}
