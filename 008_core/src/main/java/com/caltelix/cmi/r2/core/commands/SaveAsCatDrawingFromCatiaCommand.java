/*
 * When a user is logged in and a PDM view exists, opens the view's save-as from CATIA for a
 * drawing, then marks ROOT with ACTION_SUCCESS 2 and writes the command file back; without ROOT
 * only a debug message is logged.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

public class SaveAsCatDrawingFromCatiaCommand extends GenericObjMgrCommand
{
	public SaveAsCatDrawingFromCatiaCommand(String saveAsFile)
	{
		super(saveAsFile);
	}
	
	public void run()
	{
		if (PdmAdapterFunctions.isLoggedIn())
		{
			IPdmView pdmView = ExtensionHandler.getPdmView();
			if (pdmView != null)
			{
				ObjectManager origObjMgr = new ObjectManager();
				origObjMgr.read(objMgrFullPath);
				ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
				
				if (rootObject != null)
				{
					// Only the third of the four flags is set; the CATPart command uses the first
					// two and the CGM command uses the fourth.
					pdmView.saveAsFromCatia(false, false, true, false);
					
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
