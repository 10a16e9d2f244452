/*
 * When logged in with a PDM view, prepares a V4 save-as without starting it: the working state is
 * switched, a prompt goes to the view's status line and the structure view is shown. ROOT then
 * gets ACTION_SUCCESS 2 and the file is written back.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.extensions.StatusFunctions;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

public class SaveAsCatPartV4FromCatiaCommand extends GenericObjMgrCommand
{
	public SaveAsCatPartV4FromCatiaCommand(String saveAsFile)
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
					// The state is set before updateStatus, so the refreshed status shows the V4
					// save-as state.
					StatusManager.setSaveAsCatPartV4WorkingState();
					StatusFunctions.updateStatus();
					
					// Unlike the sibling save-as commands, this one does not call saveAsFromCatia;
					// the user is prompted through this message instead.
					String message = CoreResourceHandler.getResourceString("CMIRIIRES_DropV4ModelMessage");
					pdmView.setStatusMessage(message);
					
				    pdmView.showStructureView();
					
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
