/*
 * Reads the command file at objMgrFullPath and uses the SENDER_MESSAGE slot of its COMMAND object
 * to decide how to fetch a root tree item from the PDM adapter: from the explorer, from My
 * Teamcenter, by an OBID, or as a configured item revision. A root item with children is handed to
 * the inherited run(IPdmTreeItem, ObjectManager). prepareRun comes first because it loads the file
 * lists and cache flags that this transfer uses. Messages from every path are appended to the ROOT
 * object's STATS list, and the file is written back to the same path.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.information.UserInterfaceFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.information.IUserInterface;
import com.caltelix.cmi.r2.interfaces.view.IPdmResource;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

/**
 * send data from explorer to CATIA
 * 
 */
public class ReadExplorerToCatiaCommand extends ReadToCatiaCommand {

	/**
	 * constructor of the object
	 * 
	 * @param xmapstring
	 *            the xml mapping parameters as string
	 */
	public ReadExplorerToCatiaCommand(String xmapstring) {
		super(xmapstring);
	}

	@Override
	protected boolean isObjectChecked(IPdmTreeItem object) {
		// This command ignores checked properties. It does not depend on the object state
		return true;
	}

	/**
	 * Runs the command (for explorer top item)
	 * 
	 */
	@Override
	public void run() {
		prepareRun();
		// Without a PDM session nothing happens, and the command file is not rewritten.
		if (PdmAdapterFunctions.isLoggedIn()) {
			ObjectManager origObjMgr = new ObjectManager();
			origObjMgr.read(objMgrFullPath);
			ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
			// A missing ROOT object is created so results can still be stored, while a missing
			// COMMAND object leads to the debug message at the end instead.
			if (rootObject == null) {
				rootObject = origObjMgr.addObject("ROOT");
			}
			ObjMgrObject cmdObject = origObjMgr.getObject("COMMAND");
			if ((rootObject != null) && (cmdObject != null)) {
				PdmStatus statusObject = new PdmStatus();
				String senderMessage = cmdObject.getSlotValue("SENDER_MESSAGE");
				// An absent or unknown sender message skips the fetch, but the status messages and
				// the file are still written.
				if ((senderMessage != null) && ((senderMessage.equals("FROM_EXPLORER")) || senderMessage.equals("FROM_MYTEAMCENTER")
						|| senderMessage.startsWith("CONFIGURED_ITEM_REV") || senderMessage.startsWith("OBID"))) {
					try {
						boolean bRootItemReceived = false;
						IPdmTreeItem rootItem = null;
						if (senderMessage.equals("FROM_EXPLORER")) {
							rootItem = PdmAdapterFunctions.getRootItemFromExplorer(statusObject, false, true);
						} else if (senderMessage.equals("FROM_MYTEAMCENTER")) {
							rootItem = PdmAdapterFunctions.getRootItemFromMyTeamcenter(statusObject, false, true);
						} else if (senderMessage.startsWith("OBID")) {
							// For example, "OBID1234" yields the obid "1234".
							String obid = senderMessage.substring("OBID".length());
							rootItem = PdmAdapterFunctions.getRootItemRevisionFromMyTeamcenter(statusObject, false,
									true, obid);
						} else if (senderMessage.startsWith("CONFIGURED_ITEM_REV")) {
							// format: itemRevisionUid@SPACE@revisionRuleUid@SPACE@variantUid
							String configString = senderMessage.substring("CONFIGURED_ITEM_REV".length());
							// For example, "CONFIGURED_ITEM_REVa@SPACE@b@SPACE@c" yields
							// itemRevisionUid "a", revisionRuleUid "b" and variantUid "c".
							int index1 = configString.indexOf("@SPACE@", 0);
							String itemRevisionUid = configString.substring(0, index1);
							int index2 = configString.indexOf("@SPACE@", index1 + 1);
							String revisionRuleUid = configString.substring(index1 + "@SPACE@".length(), index2);
							String variantUid = configString.substring(index2 + "@SPACE@".length());
							rootItem = PdmAdapterFunctions.getConfiguredRootItem(statusObject, itemRevisionUid,
									revisionRuleUid, variantUid);
						}
						// Only a root with at least one model child or direct child is
						// transferred, and an empty root falls through to the information dialog
						// below.
						if (rootItem != null) {
							try {
								// accept the root item if it has model children or direct children
								IPdmTreeItem[] modelChildren = rootItem.getModelChildren();
								IPdmTreeItem[] itemChildren = rootItem.getAllDirectChildren();
								if (((modelChildren != null) && (modelChildren.length > 0))
										|| ((itemChildren != null) && (itemChildren.length > 0))) {
									run(rootItem, origObjMgr);
									bRootItemReceived = true;
								}
							} finally {
								// This runs in finally, so the root item's resources are released
								// even when the transfer throws.
								if (rootItem instanceof IPdmResource) {
									IPdmResource rootResource = (IPdmResource) rootItem;
									if (rootResource != null) {
										rootResource.releaseResources();
									}
								}
							}
						}
						// This is also reached when no root item came back at all, and configured
						// item requests get their own message text.
						if (!bRootItemReceived) {
							String title = CoreResourceHandler.getResourceString("CMIRIIRES_Title");
							String message = CoreResourceHandler
									.getResourceString("CMIRIIRES_ExplorerReadSupportWithStructure");
							if (senderMessage.startsWith("CONFIGURED_ITEM_REV")) {
								message = CoreResourceHandler
										.getResourceString("CMIRIIRES_ExplorerReadConfiguredSupportWithStructure");
							}
							UserInterfaceFunctions.showMessage(title, message, IUserInterface.MessageType.Information);
						}
					} catch (PdmException e) {
						// A PDM failure does not abort the command, because its message joins the
						// status list that is still written to the file.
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
				// Written back to the path it was read from, so the caller finds the results in
				// its own command file.
				origObjMgr.write(objMgrFullPath);
			} else {
				DebugOutFunctions
						.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			}
		}
	}

	/**
	 * Runs the command after showing the configuration string
	 * 
	 * @param configString
	 *            the string with the configuration
	 */
	public void run(String configString) {
		// Shows the raw configuration string in an information dialog and then runs as usual, and
		// the string is not used for anything else.
		UserInterfaceFunctions.showMessage("configString", configString, IUserInterface.MessageType.Information);
		run();
	}

}
