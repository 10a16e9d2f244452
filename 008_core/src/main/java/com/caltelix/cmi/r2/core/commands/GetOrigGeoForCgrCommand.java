package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.internal.DummyPdmTreeItem;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

/**
 * The command that handles the <b>GetOrigGeoForCgr</b> operation.
 * 
 */
public class GetOrigGeoForCgrCommand extends ReadToCatiaCommand
{
	public GetOrigGeoForCgrCommand(String rFile)
	{
		super(rFile);
	}

	/**
	 * The Command entry method.
	 */
	@Override
	public void run()
	{
		// set global data
		prepareRun();

		// we must be logged in
		if (PdmAdapterFunctions.isLoggedIn() == true)
		{
			// our result is also an objmgr object
			ObjectManager origObjMgr = new ObjectManager();
			// The file is read here and written back to objMgrFullPath, but only when both ROOT
			// and COMMAND exist.
			origObjMgr.read(objMgrFullPath);

			// retrieve required objects
			ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
			// COMMAND only has to be present; its slots are not read.
			ObjMgrObject cmdObject = origObjMgr.getObject("COMMAND");

			// check if we could find the root object
			if (rootObject != null && cmdObject != null)
			{
				// this status object is used in case of an error message
				PdmStatus statusObject = new PdmStatus();

				// this is the list of items we must process
				String itemList[] = rootObject.getSlotListValues("ITEMLIST");

				// process each item
				for (int i = 0; itemList != null && itemList.length > i; ++i)
				{
					// this is the current item
					String itemKey = itemList[i];

					// now we can obtain the item from the objmgr
					ObjMgrObject itemObject = origObjMgr.getObject(itemKey);

					// check if we could find it
					if (itemObject != null)
					{
						// read directly from itemObject 
						String obid = itemObject.getSlotValue("ID");
						String className = itemObject.getSlotValue("CLASSNAME");
						String dbName = itemObject.getSlotValue("DB_NAME");

						// Every item is taken as a file, with no part class check. A PdmException
						// becomes a warning and the loop moves on. The item's ACTION_SUCCESS is
						// set to "1" only when its geometry was processed.
						try
						{
							// this is our file id object
							PdmId idObject = new PdmId(className, obid, dbName);

							{
								// get the file object itself
								IPdmReferenceObject fileObject = PdmAdapterFunctions.getObjectById(idObject, statusObject);

								// insert geometry and all properties to the objmgr
								DummyPdmTreeItem fileTreeItem = new DummyPdmTreeItem(fileObject);
								// No parent tree item is passed; processGeometry writes the
								// geometry and properties of the file into itemObject.
								processGeometry(null, fileTreeItem, origObjMgr, itemObject, statusObject);
							}

							// we are finished with our item, set the according objmgr slot
							itemObject.addSlot("ACTION_SUCCESS", "1");
						}
						catch (PdmException e)
						{
							// retrieve our usual error message
							String message = CoreResourceHandler.getResourceString("CMIRIIRES_RetrieveOrigGeoFailed", e.getMessage());

							// add it to the status object
							statusObject.addMessage(message);

							// this is a warning
							statusObject.setWarningStatus();
						}
					}
				}

				// indicate success
				rootObject.addSlot("ACTION_SUCCESS", "1");

				// the messages go to ROOT's STATS and to the operator
				for (int j = 0; j < statusObject.getMessages().size(); ++j)
				{
					rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
					InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
				}

				// store back to objmgr file
				origObjMgr.write(objMgrFullPath);
			}
			else
			{
				// we cannot do much more here
				DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			}
		}
	}
}
