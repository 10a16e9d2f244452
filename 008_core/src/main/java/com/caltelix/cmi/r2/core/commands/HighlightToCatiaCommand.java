package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmInfoFunctions;
import com.caltelix.cmi.r2.implementation.Environment;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import java.io.IOException;
import java.util.Vector;

/**
 * HighlightToCatiaCommand class that is executed to highlight an object that was selected in PDM.
 */
public class HighlightToCatiaCommand extends GenericCommand {

	/**
	 * Constructor of HighlightToCatiaCommand. Nothing is to be done here, just create class.
	 */
	public HighlightToCatiaCommand() {
	}

	/**
	 * Method steers execution of HighlightToCatiaCommand. All actions are performed here.
	 */
	public void run(Vector<IPdmTreeItem> selectedList) {
		// Without a configured sender nothing is written and no process is started. The same holds
		// below when the xmap path is null.
		String cmiSenderCommand = Environment.getCmiSender();
		if (cmiSenderCommand != null) {
			String commandFile = Environment.getXmapFullPath();

			if (commandFile != null) {
				String separator = System.getProperty("file.separator");
				// The separator is appended only when missing, so a directory given with or
				// without a trailing separator gives the same command file path.
				if (!commandFile.endsWith(separator))
					commandFile += separator;
				commandFile += "HighlightItem.cmi";

				// open an object manager object
				ObjectManager objMgr = new ObjectManager();
				ObjMgrObject rootObject = objMgr.addObject("ROOT");

				if (rootObject != null) {
					// put all selected items we want to highlight on a list
					Vector<String> itemList = new Vector<String>();

					// A null selection behaves like an empty one: the item list stays empty and
					// neither the file nor the sender is produced.
					for (int i = 0; (selectedList != null) && (i < selectedList.size()); i++) {
						IPdmTreeItem actObject = selectedList.get(i);
						if (actObject != null) {
							// for each item we need an item object and a list of relation object
							if (PdmInfoFunctions.isPartClass(actObject.getClassName()) == true) {
								Vector<String> relIdList = new Vector<String>();

								ObjMgrObject itemObj = objMgr.addObject();
								itemObj.addSlot("EDESC_ID", actObject.getObid());
								itemObj.addSlot("HL_PRODUCT", "1");

								// iterate along the selected part up to the level below root
								while (actObject.getParent() != null) {
									// The walk stops below the root, so the relation of the item
									// directly under the root is never collected. For root > A > B
									// > part the list gets the relations of part and B, but not A.
									if (actObject.getParent().isRootObject())
										break; // leave loop when upper object is root

									// Relations are gathered from the leaf upward. The reverse
									// loop below appends them top down, here B then part.
									IPdmInstanceObject actInstanceObject = getInstObjForTreeItem(actObject);

									if (actInstanceObject != null) {
										String actRelObid = actInstanceObject.getRelObid();
										relIdList.add(actRelObid);
									}

									actObject = actObject.getParent();
								}

								// put relation path to object manager
								for (int iRelations = relIdList.size() - 1; iRelations >= 0; iRelations--)
									itemObj.appendToSlotList("NHA_ID_LIST", relIdList.get(iRelations));

								// put createed item object to list
								itemList.add(itemObj.getName());
							} else if (PdmInfoFunctions.isGeometryModelClass(actObject.getClassName()) == true) {
								Vector<String> relIdList = new Vector<String>();

								ObjMgrObject itemObj = objMgr.addObject();

								String modelId = actObject.getObid();

								// A model directly under the root gets "ROOT" as EDESC_ID and an
								// empty relation path.
								if (actObject.getParent() != null && actObject.getParent().isRootObject() == true) {
									itemObj.addSlot("EDESC_ID", "ROOT");

								} else {

									// From here on the owning part, not the model, is the item.
									// Its obid becomes EDESC_ID, and its relation path is walked
									// while the model's own obid goes to ID.
									actObject = actObject.getParent();
									itemObj.addSlot("EDESC_ID", actObject.getObid());

									// iterate along the owning part up to the level below root
									while (actObject.getParent() != null) {
										if (actObject.getParent().isRootObject())
											break; // leave loop when upper object is root

										IPdmInstanceObject actInstanceObject = getInstObjForTreeItem(actObject);

										if (actInstanceObject != null) {
											String actRelObid = actInstanceObject.getRelObid();
											relIdList.add(actRelObid);
										}

										actObject = actObject.getParent();
									}
								}

								itemObj.addSlot("ID", modelId);
								itemObj.addSlot("HL_MODELS", "1");

								// put relation path to object manager
								for (int iRelations = relIdList.size() - 1; iRelations >= 0; iRelations--)
									itemObj.appendToSlotList("NHA_ID_LIST", relIdList.get(iRelations));

								// put createed item object to list
								itemList.add(itemObj.getName());
							} else
								DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_WrongClassForHighlight", actObject.getClassName()));
						}
					}

					// write the actual command file if there are any elements in the list
					if (itemList.size() > 0) {
						// put item list objects to root object
						for (int i = 0; i < itemList.size(); i++)
							rootObject.appendToSlotList("ITEMLIST", itemList.get(i));

						// write object manager file now
						objMgr.write(commandFile);

						// start cmi sender process now; the program is one array element, so a
						// path with spaces needs no quotes
						// The file is written before the sender starts, so it exists when the
						// sender reads it. The second argument carries the keyword and the file
						// path as one string separated by a space.
						String[] cmdArray = new String[2];
						cmdArray[0] = cmiSenderCommand;
						cmdArray[1] = "CMI_HIGHLIGHT_CMD " + commandFile;

						try {
							// exec does not wait for the sender, and a start failure is only
							// logged.
							Runtime.getRuntime().exec(cmdArray);
						} catch (IOException e) {
							DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CommandFailed", cmiSenderCommand, e.getMessage()));
						}
					}
				}
			}
		}
	}
}
