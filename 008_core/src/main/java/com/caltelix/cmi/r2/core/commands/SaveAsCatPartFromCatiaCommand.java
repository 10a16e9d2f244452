/*
 * When logged in with a PDM view, starts the view's save-as from CATIA, choosing between the BOM
 * and non-BOM variant from the command file, then marks ROOT with ACTION_SUCCESS 2 and writes the
 * file back.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

public class SaveAsCatPartFromCatiaCommand extends GenericObjMgrCommand
{
	public SaveAsCatPartFromCatiaCommand(String saveAsFile)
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
					ObjMgrObject cmdObject = origObjMgr.getObject("COMMAND");
					
					// The two flags are always opposite; the default is the non-BOM save-as.
					boolean bUseBomForSaveAs = false;
					boolean bUseNoBomForSaveAs = true;
					
					if (cmdObject != null)
					{
						String useBomSlot = cmdObject.getSlotValue("USE_BOM_FOR_SAVE_AS");
						// Only the exact value 1 selects BOM; a missing COMMAND object, a missing
						// slot or any other value keeps the default.
						if (useBomSlot != null && useBomSlot.equals("1"))
						{
							bUseBomForSaveAs = true;
							bUseNoBomForSaveAs = false;
						}
					}
					
					// The last two flags stay false here; the drawing and CGM save-as commands set
					// them.
					pdmView.saveAsFromCatia(bUseBomForSaveAs, bUseNoBomForSaveAs, false, false);
					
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
