/*
 * Transfers the structure shown in the PSE to CATIA and uses the sender message to choose which
 * tree items count as checked. DMU_FROM_PSE takes only checked items, SELECTED_FROM_PSE takes only
 * items in the PSE selection, and FROM_PSE or an absent message takes only visible items. run sets
 * the mode flags before the inherited run(IPdmTreeItem, ObjectManager) walks the tree and calls
 * isObjectChecked for each item. Messages end up in ROOT's STATS list, and the command file is
 * written back.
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
import com.caltelix.cmi.r2.implementation.NodePathSet;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItemExt;

/**
 * send data from PSE to CATIA
 * 
 */
public class ReadPseToCatiaCommand extends ReadToCatiaCommand {

	/**
	 * modes used in isObjectChecked.
	 * 
	 */
	protected boolean bOnlyChecked = false;
	protected boolean bOnlySelected = false;
	protected boolean bOnlyVisible = false;
	/**
	 * Holds the node paths selected in the PSE and is filled only in selected mode.
	 */
	protected NodePathSet selectionHelper = null;

	/**
	 * constructor of the object
	 * 
	 * @param xmapstring
	 *            the xml mapping parameters as string
	 */
	public ReadPseToCatiaCommand(String xmapstring) {
		super(xmapstring);
	}

	@Override
	protected boolean isObjectChecked(IPdmTreeItem object) {
		boolean retValue = false;
		if (object instanceof IPdmTreeItemExt) {
			IPdmTreeItemExt extObj = (IPdmTreeItemExt) object;
			// The order matters: checked mode wins over visible mode and visible over selected,
			// and with no flag set the STANDARD check mode is used.
			if (bOnlyChecked) {
				retValue = ((extObj != null) && (extObj.isChecked(IPdmTreeItemExt.CheckMode.ONLY_CHECKED)));
			}
			else if (bOnlyVisible) {
				retValue = ((extObj != null) && (extObj.isChecked(IPdmTreeItemExt.CheckMode.ONLY_VISIBLE)));
			}
			else if (bOnlySelected) {
				retValue = ((extObj != null) && (extObj.isSelected(selectionHelper)));
			}
			else {
				retValue = ((extObj != null) && (extObj.isChecked(IPdmTreeItemExt.CheckMode.STANDARD)));
			}
		}
		else {
			// Plain tree items ignore the mode flags and answer with their own checked state,
			// while a null item yields false.
			retValue = ((object != null) && (object.isChecked()));
		}
		return retValue;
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
				String senderMessage = cmdObject.getSlotValue("SENDER_MESSAGE");
				// A null sender message is treated like FROM_PSE, and any other value skips the
				// transfer but still writes the file.
				if ((senderMessage == null) || (senderMessage.equals("FROM_PSE"))
						|| (senderMessage.equals("DMU_FROM_PSE")) || senderMessage.equals("SELECTED_FROM_PSE")) {
					try {
						if ((senderMessage != null) && (senderMessage.equals("DMU_FROM_PSE")))
							bOnlyChecked = true;
						else if ((senderMessage != null) && (senderMessage.equals("SELECTED_FROM_PSE"))) {
							bOnlySelected = true;
							// The selection is fetched before the root item so that isSelected can
							// match nodes against it during the walk.
							selectionHelper = new NodePathSet(PdmAdapterFunctions.getSelectedNodesFromPse(statusObject));
						}
						else
							bOnlyVisible = true;
						// A null root item transfers nothing and adds no message of its own.
						IPdmTreeItem rootItem = PdmAdapterFunctions.getRootItemFromPse(statusObject);
						if (rootItem != null) {
							run(rootItem, origObjMgr);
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
