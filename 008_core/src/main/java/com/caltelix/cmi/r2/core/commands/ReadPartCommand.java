/*
 * Looks up one part revision from the PART_NUMBER and PART_REVISION slots of the command file's
 * COMMAND object. When the command is GET_PART and the part is found, the inherited
 * processChildParts writes its structure into the object manager, and ROOT is marked with
 * ACTION_SUCCESS. As in the other read commands, prepareRun is called first, messages are
 * collected in a PdmStatus and copied to ROOT's STATS list, and the file is written back to
 * objMgrFullPath.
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
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.view.IPdmResource;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

/**
 * read one single part from PDM system
 * 
 */
public class ReadPartCommand extends ReadToCatiaCommand {

	/**
	 * constructor of the object
	 * 
	 * @param rFile
	 *            the file that contains the information from CATIA
	 */
	public ReadPartCommand(String rFile) {
		super(rFile);
	}

	/**
	 * Runs the command
	 * 
	 */
	@Override
	public void run() {
		prepareRun();
		if (PdmAdapterFunctions.isLoggedIn()) {
			ObjectManager origObjMgr = new ObjectManager();
			origObjMgr.read(objMgrFullPath);
			ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
			if (rootObject == null) {
				rootObject = origObjMgr.addObject("ROOT");
			}
			ObjMgrObject cmdObject = origObjMgr.getObject("COMMAND");
			if ((rootObject != null) && (cmdObject != null)) {
				PdmStatus statusObject = new PdmStatus();
				String commandString = cmdObject.getSlotValue("COMMAND");
				// Any other command string skips the lookup, but the status messages and the file
				// are still written.
				if (commandString.equals("GET_PART")) {
					try {
						String partNumber = cmdObject.getSlotValue("PART_NUMBER");
						String partRevision = cmdObject.getSlotValue("PART_REVISION");
						// partRevision may be null, and the not-found message then shows only the
						// part number, for example "[4711]" instead of "[4711][B]".
						IPdmReferenceObject itemRevisionObject = PdmAdapterFunctions.queryItemRevision(partNumber,
								partRevision, statusObject);
						if (itemRevisionObject != null) {
							IPdmTreeItem itemRevisionTreeItem = PdmAdapterFunctions.getRootItemForId(
									itemRevisionObject, statusObject);
							if (itemRevisionTreeItem != null) {
								// The adapter setting decides whether items without a CAD file are
								// left out of the transfer.
								boolean skipItemWithoutCadFile = PdmAdapterFunctions.getSkipItemWithoutCadFile();
								processChildParts(itemRevisionTreeItem, origObjMgr, rootObject, statusObject,
										skipItemWithoutCadFile);
								// Set only after processChildParts returns, so a part that is not
								// found or a PdmException leaves ACTION_SUCCESS absent.
								rootObject.addSlot("ACTION_SUCCESS", "1");
								if (itemRevisionTreeItem instanceof IPdmResource) {
									((IPdmResource) itemRevisionTreeItem).releaseResources();
								}
							} else {
								// Both failures, no reference object and no tree item for it,
								// produce the same not-found message.
								String message = CoreResourceHandler.getResourceString("CMIRIIRES_PartNotFound", "["
										+ partNumber + "]"
										+ ((partRevision == null) ? "" : "[" + partRevision + "]"));
								statusObject.addMessage(message);
							}
						} else {
							String message = CoreResourceHandler.getResourceString("CMIRIIRES_PartNotFound", "["
									+ partNumber + "]" + ((partRevision == null) ? "" : "[" + partRevision + "]"));
							statusObject.addMessage(message);
						}
					} catch (PdmException e) {
						// The exception message is kept as a warning, and the file is still
						// written below.
						statusObject.addMessage(e.getMessage());
						statusObject.setWarningStatus();
					}
				}
				// Each collected message goes both to the STATS slot list of ROOT and to the
				// information output.
				for (int j = 0; j < statusObject.getMessages().size(); j++) {
					rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
					InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
				}
				origObjMgr.write(objMgrFullPath);
			} else {
				DebugOutFunctions
						.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			}
		}
	}
}
