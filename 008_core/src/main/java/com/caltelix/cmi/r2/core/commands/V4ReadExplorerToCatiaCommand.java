/*
 * Reads the structure selected in the explorer or My Teamcenter view and hands it to the inherited
 * tree-reading run of V4ReadToCatiaCommand. It acts only while logged in and only when the COMMAND
 * object's SENDER_MESSAGE names one of those two sources. Status messages from the lookup end up
 * in the ROOT object's STATS list and in the information output.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.Environment;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

/**
 * Read V4Explorer and write a XMAPclient.dat to TEMP
 * 
 */
public class V4ReadExplorerToCatiaCommand extends V4ReadToCatiaCommand {

	public void run(ObjectManager objMgr, int[] iRetVal, String[] sRetVal) {
		// Preset result. Only the delegated run can change it, so every early exit keeps this
		// value.
		iRetVal[0] = 120;

		Environment.createV4XmapTempDir();

		if (PdmAdapterFunctions.isLoggedIn() == true) {
			String senderMessage = null;

			// Check preconditions
			ObjMgrObject rootObject = objMgr.getObject("ROOT");
			// A missing ROOT is created so the STATS messages below have a target.
			if (rootObject == null)
				rootObject = objMgr.addObject("ROOT");

			ObjMgrObject cmdObject = objMgr.getObject("COMMAND");

			if (rootObject != null && cmdObject != null) {
				PdmStatus statusObject = new PdmStatus();
				// classify the read as coming out of the explorer or pse and
				// read the
				// content in the explorer incl. the header informations

				if (cmdObject instanceof ObjMgrObject) {
					senderMessage = ((ObjMgrObject) cmdObject)
							.getSlotValue("SENDER_MESSAGE");
				}

				// Any other sender, including null, skips the read but still flushes the status
				// messages.
				if (senderMessage != null
						&& (senderMessage.equals("FROM_EXPLORER")
						|| senderMessage.equals("FROM_MYTEAMCENTER"))) {
					try {
						IPdmTreeItem rootItem = null;
						if (senderMessage.equals("FROM_EXPLORER"))
							rootItem = PdmAdapterFunctions
									.getRootItemFromExplorer(statusObject, false, false);
						else if (senderMessage.equals("FROM_MYTEAMCENTER"))
							rootItem = PdmAdapterFunctions
									.getRootItemFromMyTeamcenter(statusObject, false, false);

						if (rootItem != null) {
							IPdmTreeItem[] modelChildren = rootItem
									.getModelChildren();
							// A root item without model children is not read; a support message is
							// recorded instead.
							if (modelChildren != null && modelChildren.length > 0) {
								run(objMgr, rootItem, iRetVal, sRetVal);
							} else {
								String message = CoreResourceHandler
										.getResourceString("CMIRIIRES_ExplorerReadSupport");
								statusObject.addMessage(message);
							}
						}
					} catch (PdmException ex) {
						// A lookup failure becomes a warning message instead of ending the
						// command.
						statusObject.addMessage(ex.getMessage());
						statusObject.setWarningStatus();
					}
				}

				// Copies every collected status message, in order, to STATS and to the information
				// output.
				for (int j = 0; j < statusObject.getMessages().size(); j++) {
					rootObject.appendToSlotList("STATS",
							(String) statusObject.getMessages().elementAt(j));
					InformationFunctions.addMessage((String) statusObject
							.getMessages().elementAt(j));
				}
			} else {
				DebugOutFunctions.addDebugInfo(CoreResourceHandler
						.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			}
		}
	}
}
