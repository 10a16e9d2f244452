/*
 * Carries out the two revise requests read from the command file at objMgrFullPath, chosen by the
 * COMMAND slot of the COMMAND object. For REVISE, every key in ROOT's FILES list names a dataset
 * that is revised in PDM, and a new object describing the new dataset is added and linked from
 * that file's entry through its REVISE slot. For REQUEST_REVISE, the part named by the command's
 * PART slot is revised, and its tree, when it has children, is handed to the inherited
 * tree-reading run. In both branches the messages gathered in one PdmStatus go to ROOT's STATS
 * list and to the information output, and then the file is written back.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmInfoFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.view.IPdmResource;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

public class ReviseCommand extends ReadToCatiaCommand
{
	
	public ReviseCommand(String xmapstring)
	{
		super(xmapstring);	
	}
	
	/**
	 * Reports every tree item as checked, whatever its state.
	 */
	protected boolean isObjectChecked(IPdmTreeItem object)
	{
		return true;
	}
		
	public void run()
	{
		if (PdmAdapterFunctions.isLoggedIn())
		{
			// One status object serves the whole command, so messages and the warning flag from
			// all files add up and are copied out together at the end.
			PdmStatus statusObject = new PdmStatus();
			
			ObjectManager objMgr = new ObjectManager();
			objMgr.read(objMgrFullPath);
			ObjMgrObject rootObject = objMgr.getObject("ROOT");
			ObjMgrObject cmdObject = objMgr.getObject("COMMAND");
			
			// Without both ROOT and COMMAND nothing is changed and the file is not written; only a
			// debug message is logged.
			if (rootObject != null && cmdObject != null)
			{
				String commandString = cmdObject.getSlotValue("COMMAND");
				
				if (commandString.equals("REVISE"))
				{
					String children[] = rootObject.getSlotListValues("FILES");
					// A missing FILES list gives zero passes instead of an exception.
					for (int i=0;children != null && i < children.length; i++)
					{
						String childKey = children[i];
						ObjMgrObject actChildObject = objMgr.getObject(childKey);
						// A key with no matching object is skipped and gets no ACTION_SUCCESS
						// slot.
						if (actChildObject != null)
						{
							String actObid = actChildObject.getSlotValue("OBID");
							String actDbName = actChildObject.getSlotValue("DB_NAME");
							String actClassName = actChildObject.getSlotValue("CLASSNAME");
							PdmId idDataset = new PdmId(actClassName, actObid, actDbName);
							
							PdmId idRelatedItemRevision = null;
							// The PART slot is optional; without it the dataset is revised with a
							// null item revision.
							String parentKey = actChildObject.getSlotValue("PART");
							if (parentKey != null)
							{
								ObjMgrObject parentObject = objMgr.getObject(parentKey);
								String parentObid = parentObject.getSlotValue("OBID");
								String parentDbName = parentObject.getSlotValue("DB_NAME");
								String parentClassName = parentObject.getSlotValue("CLASSNAME");
								idRelatedItemRevision = new PdmId(parentClassName, parentObid, parentDbName);
							}
							
							try
							{
								IPdmReferenceObject newDataset =
									PdmAdapterFunctions.reviseDataset(idDataset, idRelatedItemRevision, statusObject);
								
								// The new object's generated name is stored in the child's REVISE
								// slot below, which is how a reader finds the revised dataset for
								// each file.
								ObjMgrObject reviseObject = objMgr.addObject();
								if (reviseObject != null)
								{
									String newDatasetObid      = newDataset.getObid();
									String newDatasetDbName    = newDataset.getDbName();
									String newDatasetClassName = newDataset.getClassName();
									
									reviseObject.addSlot("OBID", newDatasetObid);
									reviseObject.addSlot("CLASSNAME", newDatasetClassName);
									reviseObject.addSlot("DB_NAME", newDatasetDbName);
									
									reviseObject.addSlot("PARTNUMBER", newDataset.getCatiaPartNumber());
									String modTime = newDataset.getCatiaLastUpdate();
									reviseObject.addSlot("MODIFICATION_DATE_GMT", modTime);
									// The same CATIA update time serves as both modification date
									// and file version id.
									reviseObject.addSlot("FILE_VERSION_ID", modTime);
									
									PdmId idNewDataset = new PdmId(newDatasetClassName, newDatasetObid, newDatasetDbName);
									addPdmInfosForDataset(reviseObject, idNewDataset, idRelatedItemRevision, statusObject);
									addAdditionalInfoForCheckInOutDialog(reviseObject, idNewDataset, idRelatedItemRevision, statusObject);
									reviseObject.addSlot("CHANGEABLE", Utility.getBoolString(newDataset.isChangeable()));
									
									String newCatiaFileName = newDataset.getCatiaFileName();
									// EXTERNAL_LOCATION and PATH both get the full xmap path built
									// from the new CATIA file name.
									String newCatiaXmapFullPath = Utility.getXmapFullPath(newCatiaFileName);
									reviseObject.addSlot("EXTERNAL_LOCATION", newCatiaXmapFullPath);
									reviseObject.addSlot("PATH", newCatiaXmapFullPath);
									
									actChildObject.addSlot("REVISE", reviseObject.getName());
								}
								actChildObject.addSlot("ACTION_SUCCESS", "1");
							}
							catch (PdmException e)
							{
								// A failure marks only this file with 3 and sets the warning; the
								// loop goes on with the next file.
								statusObject.addMessage(e.getMessage());
								statusObject.setWarningStatus();
								actChildObject.addSlot("ACTION_SUCCESS", "3");
							}
						}
					}
					
					// ROOT reports 1 even when some files failed; the outcome for each file is in
					// that child's ACTION_SUCCESS slot.
					rootObject.addSlot("ACTION_SUCCESS", "1");

					for (int i=0; i < statusObject.getMessages().size(); i++)
					{
						rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(i));
						InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(i));
					}
					objMgr.write(objMgrFullPath);
				}
				else if (commandString.equals("REQUEST_REVISE"))
				{
					// Preset to 0, so a missing PART key or part object leaves the command marked
					// as not done.
					rootObject.addSlot("ACTION_SUCCESS", "0");
					
					String partKey = cmdObject.getSlotValue("PART");
					if (partKey != null && partKey.length() > 0)
					{
						try
						{
							ObjMgrObject partObject = objMgr.getObject(partKey);
							
							if (partObject != null)
							{
								String id = partObject.getSlotValue("ID");
								String className = partObject.getSlotValue("CLASSNAME");
								String dbname =  partObject.getSlotValue("DBNAME");
							    
								// Only part classes are revised; any other class adds the
								// ReviseNonBOM message and a warning, which turns the result below
								// into 3.
								if (PdmInfoFunctions.isPartClass(className))
								{
									IPdmId partIdObject = new PdmId(className, id, dbname);
									
									IPdmId revisedPart = PdmAdapterFunctions.reviseItemForId(partIdObject, statusObject);
									if (revisedPart != null)
									{
										IPdmTreeItem rootItem = PdmAdapterFunctions.getRootItemForId(revisedPart, statusObject);
										if (rootItem != null)
										{
											IPdmTreeItem modelChildren[] = rootItem.getModelChildren();
											IPdmTreeItem itemChildren[]  = rootItem.getAllDirectChildren();
											// The tree is processed only when the revised root has
											// model children or direct children; a childless
											// revision still ends with ACTION_SUCCESS set below.
											if ((modelChildren != null && modelChildren.length > 0) ||
												(itemChildren  != null && itemChildren.length  > 0))
											{
												// The same object manager is passed, so whatever the
												// inherited run adds to it is saved by the write
												// further down.
												run(rootItem, objMgr);
												
												if (rootItem instanceof IPdmResource)
												{
													IPdmResource rootResource = (IPdmResource) rootItem;
													if (rootResource != null)
													{
														rootResource.releaseResources();
													}
												}
											}
										}
									}
								}
								else
								{
								    statusObject.addMessage(
									CoreResourceHandler.getResourceString("CMIRIIRES_ReviseNonBOM", className));
								    statusObject.setWarningStatus();
								}
								
								// The warning flag may come from any step above, so the result is
								// 3 after any warning and 1 otherwise.
								if (statusObject.getWarningStatus())
								{
								    rootObject.addSlot("ACTION_SUCCESS", "3");
								}
								else
								{
								    rootObject.addSlot("ACTION_SUCCESS", "1");
								}
							}
						}
						catch (PdmException e)
						{
							statusObject.addMessage(e.getMessage());
							statusObject.setWarningStatus();
							// A PDM failure keeps the result at 0, and its text joins the status
							// messages copied out below.
							rootObject.addSlot("ACTION_SUCCESS", "0");
						}
					}
					
					for (int i=0; i < statusObject.getMessages().size(); i++)
					{
						rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(i));
						InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(i));
					}
					objMgr.write(objMgrFullPath);
				}
			}	
			else
			{
				DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			}
		}
	}
}
