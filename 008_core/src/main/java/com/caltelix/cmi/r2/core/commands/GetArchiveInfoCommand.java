/*
 * Looks up, for each part number listed on the object that ROOT's NEXT_OP slot names, a single
 * archive in the PDM system and records it in the same Object Manager file. run reads the file and
 * appends one RESULTS entry per part number to that object. When exactly one archive matches, it
 * also adds a new object holding the archive's attributes. It then marks ROOT with ACTION_SUCCESS,
 * copies the collected messages to ROOT's STATS list and to the information output, and writes the
 * file back to the path it read. When no user is logged in, nothing is read or written.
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
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

import java.util.Vector;

/**
 * 
 * This command retrieves archive information from the specified archive part numbers
 *
 */

public class GetArchiveInfoCommand extends GenericObjMgrCommand 
{	
	/**
	 * Initialize the object
	 */
	public GetArchiveInfoCommand(String rcFile)
	{
		super(rcFile);
	}

	/**
	 * Retrieve the archive information from the part numbers specified in the SLOT 'PARTNUMBERS' 
	 * of the object which is referenced by the Slot value of 'NEXT_OP' of the ROOT object
	 */
	public void run()
	{
		if( PdmAdapterFunctions.isLoggedIn())
		{
			String ROOT_ID = "ROOT";
			ObjectManager origObjMgr = new ObjectManager();
			origObjMgr.read(objMgrFullPath);
			ObjMgrObject rootObject = origObjMgr.getObject(ROOT_ID);
			if(rootObject != null)
			{
				PdmStatus statusObject = new PdmStatus();
				String nextOp = rootObject.getSlotValue("NEXT_OP");
				ObjMgrObject actObject = origObjMgr.getObject(nextOp);
				String[] vPartNumbers = actObject.getSlotListValues("PARTNUMBERS");
				for( int i=0;i<vPartNumbers.length;i++)
				{
					String partNumber = vPartNumbers[i];
					try
					{
						
						Vector<IPdmReferenceObject> archives = PdmAdapterFunctions.queryArchive(partNumber, statusObject);
						// RESULTS stays aligned with PARTNUMBERS by index: each part number
						// appends exactly one entry, the new object's name on a unique match and
						// an empty string otherwise. For PARTNUMBERS [A, B] where B matches two
						// archives, RESULTS becomes [name of the new object, ""].
						if( archives != null && archives.size() == 1)
						{
							IPdmReferenceObject actArchive = archives.get(0);
							ObjMgrObject newObject = origObjMgr.addObject();
							newObject.addSlot("OBID", actArchive.getObid());
							newObject.addSlot("CLASSNAME", actArchive.getClassName());
							newObject.addSlot("DB_NAME", actArchive.getDbName());
							newObject.addSlot("DESCRIPTION", actArchive.getCatiaDescription());
							newObject.addSlot("REVISION", actArchive.getCatiaRevision());
							newObject.addSlot("CHANGEABLE", Utility.getBoolString(actArchive.isChangeable()));
							actObject.appendToSlotList("RESULTS", newObject.getName());
						}
						else
						{
							actObject.appendToSlotList("RESULTS", "");
						}
					}
					catch( PdmException ex)
					{
						// A failed query is recorded as a message but still appends an empty
						// RESULTS entry, so later part numbers keep their positions.
						String message = CoreResourceHandler.getResourceString("CMIRIIRES_RetrieveObjectInfoFailed", ex.getMessage());
						statusObject.addMessage(message);
						actObject.appendToSlotList("RESULTS", "");
					}
				}
				
				
				// ACTION_SUCCESS is set even when some or all lookups failed; failures show only
				// through the STATS messages.
				rootObject.addSlot("ACTION_SUCCESS", "1");
				for( int j=0;j<statusObject.getMessages().size();j++)
				{
					rootObject.appendToSlotList("STATS", (String)statusObject.getMessages().elementAt(j));
					InformationFunctions.addMessage((String)statusObject.getMessages().elementAt(j));
				}
				origObjMgr.write(objMgrFullPath);
			}
			else
			{
				DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			}
			
		}
		
	}

}
