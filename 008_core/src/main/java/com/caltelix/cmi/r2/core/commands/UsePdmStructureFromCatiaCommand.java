/*
 * Passes the object-manager file path to the PDM view's usePdmStructureFromCatia, but only when
 * the user is logged in and a view exists. It then sets ACTION_SUCCESS to "2" on the root and
 * writes the manager back to the same path.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

public class UsePdmStructureFromCatiaCommand extends GenericObjMgrCommand
{

	public UsePdmStructureFromCatiaCommand(String usePdmStructureFile)
	{
		super(usePdmStructureFile);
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
				// Without a ROOT object, the view is not called and the file is not rewritten;
				// only a debug message is logged.
				if (rootObject != null)
				{
					// The view receives the file path, not the manager already loaded here.
					pdmView.usePdmStructureFromCatia(objMgrFullPath);
					rootObject.addSlot("ACTION_SUCCESS", "2");
					origObjMgr.write(objMgrFullPath);
				}
				else
				{
					DebugOutFunctions.addDebugInfo(CoreResourceHandler
						.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
				}
			} // if pdmView != null
		}
	}

}
