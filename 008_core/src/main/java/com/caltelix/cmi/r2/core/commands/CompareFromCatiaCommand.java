/*
 * Runs a CATIA compare against the object-manager file at objMgrFullPath, but only with a
 * logged-in PDM session, an available PDM view and a ROOT object in the file. After the view's
 * compare call it marks ROOT with ACTION_SUCCESS=1 and writes the file back.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

public class CompareFromCatiaCommand  extends GenericObjMgrCommand
{
	public CompareFromCatiaCommand(String validateFile)
	{
		super(validateFile);
	}

	public void run() 
	{
		// Each early return leaves the file untouched, so no ACTION_SUCCESS slot is written.
		if (!PdmAdapterFunctions.isLoggedIn())
			return;
		
		IPdmView pdmView = ExtensionHandler.getPdmView();
		if (pdmView == null)
			return;
		
		ObjectManager origObjMgr = new ObjectManager();
		origObjMgr.read(objMgrFullPath);
		ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
		if (rootObject == null) {
			DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			return;
		}
		// The view receives only the path. The success slot goes onto the copy read above, and
		// that copy is then written back over the file.
		pdmView.compareFromCatia(objMgrFullPath);
		rootObject.addSlot("ACTION_SUCCESS", "1");
		origObjMgr.write(objMgrFullPath);
	}
}
