/*
 * Creates, in the PDM system, an alternate-representation model for each object listed in the
 * root's OBJECTLIST, using the name given by the root's ALT_REP_TO_USE slot. It reads the
 * command's object-manager file, builds item and file ids from each listed object's slots, creates
 * and links the model, and records the result as a new object in the same manager. The listed
 * object then gets an ALTREP slot naming that new object. One PdmStatus is shared by all
 * iterations, so a warning from any object turns a successful ACTION_SUCCESS from "1" into "3".
 * The file is written back to the path it was read from.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

import java.io.File;

public class UpdateCreateAltRepCommand extends UpdateCommand
{
	
	public UpdateCreateAltRepCommand(String uFile)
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
			PdmStatus statusObject;
			PdmId filePdmId;
			PdmId partIdObject;
			PdmNameValueSet catiaInfos;
			PdmNameValueSet modelInfos;
			PdmNameValueSet userDefInfos;
			statusObject = new PdmStatus();
			// Without an alternate-representation name nothing is created: the else branch below
			// adds a failure message and clears bActionSucceeded, so no ACTION_SUCCESS slot is
			// written.
			String actAltRep = rootObject.getSlotValue("ALT_REP_TO_USE");
			if (actAltRep != null && actAltRep.length() > 0)
			{
				String vObjList[] =
					rootObject.getSlotListValues("OBJECTLIST");
				// A null OBJECTLIST ends the loop at once, and a listed name with no matching
				// object is skipped without a message.
				for (int i = 0; vObjList != null && i < vObjList.length; i++)
				{
					ObjMgrObject actObject =
						origObjMgr.getObject(vObjList[i]);
					if (actObject != null)
					{
						String itemObid = actObject.getSlotValue("ITEM_OBID");
						String itemDbName = actObject.getSlotValue("ITEM_DB_NAME");
						String itemClassname = actObject.getSlotValue("ITEM_CLASSNAME");
						String fileObid = actObject.getSlotValue("FILE_OBID");
						String fileDbName = actObject.getSlotValue("FILE_DB_NAME");
						String fileClassname = actObject.getSlotValue("FILE_CLASSNAME");
						String fileFullPath = actObject.getSlotValue("PATH");
						String cgrFullPath = actObject.getSlotValue("CGR");
						String jtFullPath = actObject.getSlotValue("JT");
						String aux = actObject.getSlotValue("AUX");
						// The object counts as auxiliary only when the AUX slot is exactly "1"; a
						// missing slot or any other value means not auxiliary.
						boolean bAux = (aux != null && aux.equals("1"));
						// Fresh sets are built for each object so that values gathered for one
						// object do not carry over into the next.
						catiaInfos = new PdmNameValueSet();
						modelInfos = new PdmNameValueSet();
						userDefInfos = new PdmNameValueSet();
						getNameValueFromInfos(actObject, catiaInfos, userDefInfos);
						// MODEL_INFO holds the name of another object in the same manager; if that
						// object is missing, modelInfos stays empty.
						String modelInfoSlotName = actObject.getSlotValue("MODEL_INFO");
						if (modelInfoSlotName != null)
						{
							ObjMgrObject modelInfoObject = origObjMgr.getObject(modelInfoSlotName);
							if (modelInfoObject != null)
							{
								getNameValueFromModelInfo(origObjMgr, modelInfoObject, modelInfos);
							}
						}
						filePdmId = new PdmId(fileClassname, fileObid, fileDbName);
						boolean bModOn = false;
						// A failed mod-on check does not stop the creation. It adds a warning, and
						// bModOn stays false, so MODON is not set below.
						try
						{
							bModOn = PdmAdapterFunctions.isModOnObject(filePdmId, statusObject);
						}
						catch (PdmException e)
						{
							String message = CoreResourceHandler
									.getResourceString("CMIRIIRES_CreateAltRepFailed", e.getMessage());
							statusObject.addMessage(message);
							statusObject.setWarningStatus();
						}
						// Both the item OBID and the file OBID must be non-empty. Otherwise the
						// object is skipped without any message.
						if (itemObid != null && itemObid.length() > 0
								&& fileObid != null && fileObid.length() > 0)
						{
							if (catiaInfos != null)
							{
								// The alternate-representation name and the source file's id reach
								// every adapter call below through catiaInfos.
								catiaInfos.set("AltRepName", actAltRep);
								catiaInfos.set("AltRepFileObid", fileObid);
								catiaInfos.set("AltRepFileDbName", fileDbName);
								catiaInfos.set("AltRepFileClassname", fileClassname);
							}
							partIdObject =
								new PdmId(itemClassname, itemObid, itemDbName);

							// The new model is named after the last element of PATH; for example,
							// a PATH ending in parts/a.CATPart gives a.CATPart.
							String fileName = new File(fileFullPath).getName();
								IPdmReferenceObject createdAltRepFileObject = null;
								IPdmReferenceObject newFileObject = null;
						    // additional infos for AltRep aux
							if (bAux && catiaInfos != null)
							{
								catiaInfos.set("AUX", "1");
							}
							if (bModOn && catiaInfos != null)
							{
								catiaInfos.set("MODON", "1");
							}
							// The steps run in order: create the model, resolve the part for the
							// file, link part and model, handle CGR and JT, then start
							// translation. Any PdmException skips the remaining steps for this
							// object, adds a warning, and nulls createdAltRepFileObject, so
							// nothing is recorded even if earlier steps succeeded.
							try
							{
								newFileObject = PdmAdapterFunctions.createModel(fileFullPath, partIdObject, fileName, 
										catiaInfos, modelInfos,
										userDefInfos, statusObject);
								// The relation is created against the part that
								// getPartForFileObject returns, not against the item ids read from
								// the slots; those ids are still used for CGR, JT and translation.
								IPdmId correctPartIdObject = PdmAdapterFunctions.getPartForFileObject(filePdmId, partIdObject, catiaInfos, statusObject);
								createdAltRepFileObject = PdmAdapterFunctions.createPartModelRelationObject(correctPartIdObject, newFileObject, catiaInfos, statusObject);
								createOrUpdateCacheCgr(newFileObject, cgrFullPath, partIdObject, catiaInfos, statusObject);
								createOrUpdateJt(newFileObject, jtFullPath, partIdObject, catiaInfos, statusObject);
								PdmAdapterFunctions.startTranslation(createdAltRepFileObject, partIdObject, statusObject);
							}
							catch (PdmException e)
							{
								String message = CoreResourceHandler.
										getResourceString("CMIRIIRES_CreateAltRepFailed", e.getMessage());
								statusObject.addMessage(message);
								statusObject.setWarningStatus();
								createdAltRepFileObject = null;
							}
							// This is also null when createPartModelRelationObject returns null
							// without throwing. In that case the object gets no ALTREP slot.
							if (createdAltRepFileObject != null)
							{
								ObjMgrObject newAltRepObject =
									origObjMgr.addObject();
								// The same CATIA timestamp is stored as both the modification date
								// and the file version id.
								String modTime =
									createdAltRepFileObject
										.getCatiaLastUpdate();
								newAltRepObject.addSlot("MODIFICATION_DATE_GMT", modTime);
								newAltRepObject.addSlot("FILE_VERSION_ID", modTime);
								String productClassName =
									createdAltRepFileObject
										.getClassName();
								newAltRepObject.addSlot("OBID", createdAltRepFileObject.getObid());
								newAltRepObject.addSlot("CLASSNAME", productClassName);
								newAltRepObject.addSlot("DB_NAME", createdAltRepFileObject.getDbName());
								newAltRepObject.addSlot(
									"CHANGEABLE",
									Utility.getBoolString(createdAltRepFileObject.isChangeable()));
								String newCatiaFileName = createdAltRepFileObject.getCatiaFileName();
								// EXTERNAL_LOCATION and PATH both receive the xmap path derived
								// from the new CATIA file name.
								String newCatiaXmapFullPath = Utility.getXmapFullPath(newCatiaFileName);
								newAltRepObject.addSlot("EXTERNAL_LOCATION", newCatiaXmapFullPath);
								newAltRepObject.addSlot("PATH", newCatiaXmapFullPath);
								// Auxiliary models get their standard properties from the PDM
								// object. Others get only CATIADefinition set to the
								// alternate-representation name, appended as a pair so that
								// STANDARD_ATTRS and STANDARD_VALS stay aligned by index.
								if (bAux)
								{
									setStdPropertiesToCmiObject(createdAltRepFileObject, newAltRepObject);
								}
								else
								{
									newAltRepObject.appendToSlotList("STANDARD_ATTRS", 
										"CATIADefinition");
									newAltRepObject.appendToSlotList("STANDARD_VALS", actAltRep);
								}
								// This links the source object to the generated object through the
								// name the manager assigned to it.
								actObject.addSlot("ALTREP", newAltRepObject.getName());
							}
						}
					}
				}
			}
			else
			{
				String message = CoreResourceHandler.getResourceString("CMIRIIRES_CreateAltRepFailed", "No Alternate Representation found.");
				statusObject.addMessage(message);
				bActionSucceeded = false;
			}
			// When the action succeeded, "3" marks success with warnings and "1" marks a clean
			// success.
			if (bActionSucceeded)
			{
				if (statusObject.getWarningStatus())
				{
					rootObject.addSlot("ACTION_SUCCESS", "3");
				}
				else
				{
					rootObject.addSlot("ACTION_SUCCESS", "1");
				}
			}
			for (int j = 0; j < statusObject.getMessages().size(); j++)
			{
				rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
				InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
			}
			// The file is written even when nothing was created, so the STATS messages reach the
			// caller.
			origObjMgr.write(objMgrFullPath);
		}
	}
}
