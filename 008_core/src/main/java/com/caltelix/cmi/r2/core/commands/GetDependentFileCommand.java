package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.internal.DummyPdmTreeItem;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmInfoFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

import java.util.Vector;

/**
 * The command that handles the <b>GetDependentFile</b> operation.
 * 
 */
public class GetDependentFileCommand extends ReadToCatiaCommand
{
	/**
	 * Standard constructor.
	 * 
	 * @param rFile the name of the rc file to use.
	 */
	public GetDependentFileCommand(String rFile)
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
			// The same file is both request and reply. It is read here and written back to
			// objMgrFullPath after all items are handled, but only when both ROOT and COMMAND
			// exist.
			origObjMgr.read(objMgrFullPath);

			// retrieve required objects
			ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
			// COMMAND only has to be present; none of its slots is read below.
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
						// CLASSNAME decides the branch below: part classes go through their single
						// model, and any other class is fetched as a file.
						String className = itemObject.getSlotValue("CLASSNAME");
						String dbName = itemObject.getSlotValue("DB_NAME");

						// A PdmException for one item becomes a warning in statusObject and the
						// loop moves on to the next item. GET_SUCCESS is still set on the item,
						// and ROOT gets ACTION_SUCCESS after the loop whatever the item outcomes.
						try
						{
							// this is our id object
							PdmId idObject = new PdmId(className, obid, dbName);

							// determine if it is really a part class
							if (PdmInfoFunctions.isPartClass(className) == true)
							{
								// retrieve the part object itself
								IPdmReferenceObject partIdObject = PdmAdapterFunctions.getObjectById(idObject, statusObject);

								// this is the list of all models belonging to our part
								if (partIdObject.isBomPart() == true)
								{
									// Only a part with exactly one PART_MODEL file is downloaded.
									// Zero or several models leave the item with just GET_SUCCESS
									// set.
									Vector<IPdmInstanceObject> modelList = PdmAdapterFunctions.expandFiles(partIdObject, "PART_MODEL", statusObject);

									// if we found exactly one model we will download it
									if (modelList != null && modelList.size() == 1)
									{
										// this is the only found model
										IPdmReferenceObject modelObject = modelList.get(0);

										if (modelObject != null)
										{
											// create the item from the partIdObject
											itemObject.addSlot("CHANGEABLE", Utility.getBoolString(partIdObject.isChangeable()));
											// These item slots are taken from the PDM part, not
											// from the request, and are set before downloadFile
											// receives itemObject.
											itemObject.addSlot("CLASSNAME", partIdObject.getClassName());
											itemObject.addSlot("CREATE_PRD_REL", Utility.getBoolString(partIdObject.isProductAttachable()));
											itemObject.addSlot("DB_NAME", partIdObject.getDbName());
											itemObject.addSlot("DESCRIPTION", partIdObject.getCatiaPartNumber());
											itemObject.addSlot("EDESC_ID", partIdObject.getObid());
											itemObject.addSlot("ISCOMPONENT", "1");
											setStdPropertiesToCmiObject(partIdObject, itemObject);
											setUserDefPropertiesToCmiObject(partIdObject, itemObject);

											// this is our product item
											ObjMgrObject productObject = origObjMgr.addObject();

											// create the product item from the modelObject
											String externalLocation = downloadFile(modelObject, false, origObjMgr, itemObject, statusObject);
											// EXTERNAL_LOCATION and FILENAME both take the
											// downloaded path, and MODIFICATION_DATE_GMT and
											// FILE_VERSION_ID both take getCatiaLastUpdate().
											productObject.addSlot("CHANGEABLE", Utility.getBoolString(modelObject.isChangeable()));
											productObject.addSlot("CLASSNAME", modelObject.getClassName());
											productObject.addSlot("DB_NAME", modelObject.getDbName());
											productObject.addSlot("EXTERNAL_LOCATION", externalLocation);
											productObject.addSlot("FILENAME", externalLocation);
											productObject.addSlot("ID", modelObject.getObid());
											productObject.addSlot("MODIFICATION_DATE_GMT", modelObject.getCatiaLastUpdate());
											productObject.addSlot("FILE_VERSION_ID", modelObject.getCatiaLastUpdate());

											// insert PRODUCT slot to item
											itemObject.addSlot("PRODUCT", productObject.getName());

											// process des_tab for the reference object
											processDesTabForReferenceObject(partIdObject, modelObject, origObjMgr, productObject, statusObject);

											// make sure to clear any status message that could still be set
											IPdmView pdmView = ExtensionHandler.getPdmView();
											if (pdmView != null)
											{
												// A PDM view is optional; when none is registered
												// there is no status message to clear.
												pdmView.setStatusMessage("");
											}

											// this is a success, set root node attribute
											rootObject.addSlot("ACTION_SUCCESS", "1");
										}
									}
								}
							}
							// not a part class, assume file class
							else
							{
								// get the file object itself
								IPdmReferenceObject fileObject = PdmAdapterFunctions.getObjectById(idObject, statusObject);

								// insert geometry and all properties to the objmgr
								DummyPdmTreeItem fileTreeItem = new DummyPdmTreeItem(fileObject);
								// No parent tree item is passed. The DummyPdmTreeItem wraps the
								// fetched object so processGeometry can take it like a tree node.
								processGeometry(null, fileTreeItem, origObjMgr, itemObject, statusObject);
							}
						}
						catch (PdmException e)
						{
							// retrieve our usual error message
							String message = CoreResourceHandler.getResourceString("CMIRIIRES_RetrieveDependencyFailed", e.getMessage());

							// add it to the status object
							statusObject.addMessage(message);

							// this is a warning
							statusObject.setWarningStatus();
						}

						// we are finished with our item, set the according objmgr slot
						itemObject.addSlot("GET_SUCCESS", "1");
					}
				}

				// indicate success
				rootObject.addSlot("ACTION_SUCCESS", "1");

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
