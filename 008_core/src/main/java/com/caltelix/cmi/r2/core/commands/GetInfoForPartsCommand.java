package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;

/**
 * The Command that handles the <b>GetInfoForParts</b> operation.
 * 
 */
public class GetInfoForPartsCommand extends GenericObjMgrCommand
{
	/**
	 * Standard constructor.
	 * 
	 * @param xmapstring the name of the rc file to use.
	 */
	public GetInfoForPartsCommand(String xmapstring)
	{
		super(xmapstring);
	}
	/**
	 * The Command entry method.
	 */
	public void run()
	{
		// we must be logged in
		if (PdmAdapterFunctions.isLoggedIn() == true)
		{
			// read the original information sent from Catia which is always
			// still required
			ObjectManager objMgr = new ObjectManager();
			objMgr.read(objMgrFullPath);
			
			// retrieve required objects
			ObjMgrObject rootObject = objMgr.getObject("ROOT");
			
			// check if we could find the root object
			if (rootObject != null)
			{
				// No PDM data is fetched; the command only confirms success on ROOT. Without a
				// login or without ROOT the file is left unwritten.
				rootObject.addSlot("ACTION_SUCCESS", "1");
				
				// write back information
				objMgr.write(objMgrFullPath);
			}
			else
			{
				// we cannot do much more here
				DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			}
		}		
	}
}
