/*
 * Creates or updates a catalog file in the PDM system, depending on whether the root object
 * carries an OBID. A missing or empty OBID leads to a new catalog built from EXTERNAL_LOCATION
 * through createModelPre, createCatalog and createModelPost. Otherwise the existing file with the
 * root's class, OBID and database name is updated from that location. In both cases the resulting
 * PDM object's ids, timestamps, relative path, display name and revision go into the COMMAND
 * object, which is created if absent. ACTION_SUCCESS and the collected messages are then written,
 * and the manager file is rewritten in place.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmInfoFunctions;
import com.caltelix.cmi.r2.exception.PdmCancelException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmIdMod;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;

public class UpdateCreateCatalogCommand extends UpdateCommand
{

	public UpdateCreateCatalogCommand(String uFile)
	{
		super(uFile);
	}

	public void run()
	{
		ObjectManager origObjMgr = new ObjectManager();
		origObjMgr.read(objMgrFullPath);
		ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
		if (rootObject != null)
		{
			String extLoc = rootObject.getSlotValue("EXTERNAL_LOCATION");
			String obid = rootObject.getSlotValue("OBID");
			String dbName = rootObject.getSlotValue("DB_NAME");
			String className = rootObject.getSlotValue("CLASSNAME");
			IPdmStatus statusObject = new PdmStatus();
			IPdmNameValueSet catiaInfos = new PdmNameValueSet();
			IPdmNameValueSet modelInfos = new PdmNameValueSet();
			if (obid == null || obid.length() == 0)
			{ // new catalog
				try
				{
					// partIdObject starts as null, so the check below always creates an empty
					// PdmId. The catalog is therefore not tied to an existing part, and fileName
					// stays null for createModelPre.
					IPdmIdMod partIdObject = null;
					String fileName = null;
					if (partIdObject == null)
					{
						partIdObject = new PdmId();
					}
					// mark the instance as "create catalog file"
					catiaInfos.set("createCatalog", "1");
					PdmAdapterFunctions.createModelPre(
							extLoc,
							partIdObject,
							fileName,
							catiaInfos,
							modelInfos,
							statusObject);
					// The catalog is created in the class that PdmInfoFunctions reports as the
					// default catalog class.
					IPdmReferenceObject newCatalog =
							PdmAdapterFunctions.createCatalog(
									PdmInfoFunctions.getDefaultCatalogClass(),
									extLoc,
									partIdObject,
									catiaInfos,
									statusObject);
					// If createCatalog returns null without throwing, nothing is written to
					// COMMAND and bActionSucceeded keeps the value it had before.
					if (newCatalog != null)
					{
						// Setting the flag again means createModelPost sees createCatalog=1 even
						// if an earlier call changed the set.
						catiaInfos.set("createCatalog", "1");
						PdmAdapterFunctions.createModelPost(
								partIdObject,
								newCatalog,
								catiaInfos,
								modelInfos,
								statusObject);

						ObjMgrObject commandObject =
								origObjMgr.getObject("COMMAND");
						// An existing COMMAND object is reused; otherwise one is created under
						// that name.
						if (commandObject == null)
						{
							commandObject = origObjMgr.addObject("COMMAND");
						}
						if (commandObject != null)
						{
							// The timestamp is stored as FILE_VERSION_ID as well. The update
							// branch below reads FILE_VERSION_ID from the root and passes it on as
							// TC_FileReadId.
							String modTime =
									newCatalog.getCatiaLastUpdate();
							commandObject.addSlot("MODIFICATION_DATE_GMT", modTime);
							commandObject.addSlot("FILE_VERSION_ID", modTime);
							commandObject.addSlot("OBID", newCatalog.getObid());
							commandObject.addSlot("CLASSNAME", newCatalog.getClassName());
							commandObject.addSlot("CHANGEABLE", Utility.getBoolString(newCatalog.isChangeable()));
							commandObject.addSlot("DB_NAME", newCatalog.getDbName());
							String newFileName =
									newCatalog.getCatiaFileName();
							// RELATIVE_PATH is derived from the CATIA file name of the new
							// catalog.
							String relativePath =
									Utility.getRelativePathFromFileName(newFileName);
							commandObject.addSlot("RELATIVE_PATH", relativePath);
							commandObject.addSlot("DISPLAYNAME", newCatalog.getDisplayName());
							commandObject.addSlot("REVISION", newCatalog.getCatiaRevision());
							bActionSucceeded = true;
						}
					}
				}
				catch (PdmCancelException e)
				{
					bActionSucceeded = false;
					bCanceled = true;
				}
				catch (PdmException e)
				{
					String message = CoreResourceHandler.getResourceString("CMIRIIRES_CatalogCreateFailed", e.getMessage());
					statusObject.addMessage(message);
					bActionSucceeded = false;
				}
			}
			else
			{
				try
				{
					String origFileReadId = rootObject.getSlotValue("FILE_VERSION_ID");
					// The read id is passed only when it is not blank after trimming; otherwise
					// TC_FileReadId is not set.
					if (origFileReadId != null && origFileReadId.trim().length() > 0)
					{
						catiaInfos.set("TC_FileReadId", origFileReadId);
					}
					PdmId fileIdObject = new PdmId(className, obid, dbName);
					PdmNameValueSet userDefInfos = new PdmNameValueSet();
					// The file name argument is null, and userDefInfos is an empty set.
					IPdmReferenceObject updatedCatalog =
						PdmAdapterFunctions.updateFile(fileIdObject, extLoc, 
								null, catiaInfos, modelInfos, userDefInfos, statusObject);
					if (updatedCatalog != null)
					{
						ObjMgrObject commandObject = origObjMgr.getObject("COMMAND");
						if (commandObject == null)
						{
							commandObject = origObjMgr.addObject("COMMAND");
						}
						if (commandObject != null)
						{
							String modTime = updatedCatalog.getCatiaLastUpdate();
							commandObject.addSlot("MODIFICATION_DATE_GMT", modTime);
							commandObject.addSlot("FILE_VERSION_ID", modTime);
							commandObject.addSlot("OBID", updatedCatalog.getObid());
							commandObject.addSlot("CLASSNAME", updatedCatalog.getClassName());
							commandObject.addSlot("CHANGEABLE", Utility.getBoolString(updatedCatalog.isChangeable()));
							commandObject.addSlot("DB_NAME", updatedCatalog.getDbName());
							String newFileName = updatedCatalog.getCatiaFileName();
							String relativePath = Utility.getRelativePathFromFileName(newFileName);
							commandObject.addSlot("RELATIVE_PATH", relativePath);
							commandObject.addSlot("DISPLAYNAME", updatedCatalog.getDisplayName());
							commandObject.addSlot("REVISION", updatedCatalog.getCatiaRevision());
							bActionSucceeded = true;
						}
					}
				}
				catch (PdmException e)
				{
					String message = CoreResourceHandler.getResourceString("CMIRIIRES_CatalogUpdateFailed", e.getMessage());
					statusObject.addMessage(message);
					bActionSucceeded = false;
				}
			}
			// On success ACTION_SUCCESS is "1", and on cancel it is "0". If neither flag is set,
			// for example after a null result, no ACTION_SUCCESS slot is written.
			if (bActionSucceeded)
			{
				rootObject.addSlot("ACTION_SUCCESS", "1"); 
			}
			if (bCanceled)
			{
				rootObject.addSlot("ACTION_SUCCESS", "0");
			}
			// Each status message goes both to the root's STATS list and to the information
			// output.
			for (int j = 0; j < statusObject.getMessages().size(); j++)
			{
				rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
				InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
			}
			origObjMgr.write(objMgrFullPath);
		} // if rootObject != null
	}

}
