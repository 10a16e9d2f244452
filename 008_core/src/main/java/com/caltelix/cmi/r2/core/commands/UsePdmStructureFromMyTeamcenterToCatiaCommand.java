/*
 * Transfers a product structure selected in My Teamcenter into CATIA through the inherited tree
 * walk. run loads the object manager file, ensures a ROOT object exists and requires COMMAND. It
 * then fetches the root item and walks it only when the root has model children or direct
 * children; otherwise it shows an information message. Once the try block ends, a root that is an
 * IPdmResource has its resources released, whether processing succeeded or failed. Status messages
 * are finally copied to the ROOT STATS slot and the information window, and the file is saved.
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
 * <h2>UsePdmStructureFromMyTeamcenterToCatiaCommand</h2>
 * 
 */
public class UsePdmStructureFromMyTeamcenterToCatiaCommand extends UsePdmStructureToCatiaCommand {
	/**
	 * <h2>UsePdmStructureFromMyTeamcenterToCatiaCommand</h2>
	 * <h3>Purpose</h3>
	 * Create a new UsePdmStructureFromMyTeamcenterToCatiaCommand.
	 * 
	 * @param xmapstring
	 *             - XMAP string transferred from CATIA
	 **/
	public UsePdmStructureFromMyTeamcenterToCatiaCommand(String xmapstring) {
		super(xmapstring);
	}

	@Override
	protected boolean isObjectChecked(IPdmTreeItem object) {
		// All items are treated as selected, so check state never filters the My Teamcenter
		// structure.
		return true;
	}

	@Override
	protected boolean processRootChild(IPdmTreeItem catiaObject) {
		// All root children are processed, unlike the base class, which requires
		// isUsePdmStructure.
		return true;
	}

	/**
	 * <h2>run</h2>
	 * <h3>Purpose</h3>
	 * Run the command.
	 * 
	 **/
	@Override
	public void run() {
		prepareRun();

		if (PdmAdapterFunctions.isLoggedIn()) {
			ObjectManager origObjMgr = new ObjectManager();
			origObjMgr.read(objMgrFullPath);
			ObjMgrObject rootObject = origObjMgr
					.getObject("ROOT");
			if (rootObject == null) {
				rootObject = origObjMgr
						.addObject("ROOT");
			}

			ObjMgrObject cmdObject = origObjMgr
					.getObject("COMMAND");
			if ((rootObject != null) && (cmdObject != null)) {
				PdmStatus statusObject = new PdmStatus();

				// get root from My Teamcenter and start the process
				IPdmTreeItem rootItem = null;
				// rootItem is declared before the try so that the finally block can still see it
				// after a PdmException.
				try {
					boolean bRootItemReceived = false;

					rootItem = PdmAdapterFunctions
							.getRootItemFromMyTeamcenter(statusObject, true,
									true);
					// A null root, or a root with neither model children nor direct children,
					// leaves bRootItemReceived false.
					if (rootItem != null) {
						IPdmTreeItem modelChildren[] = rootItem
								.getModelChildren();
						IPdmTreeItem bomPartChildren[] = rootItem
								.getAllDirectChildren();
						if (((modelChildren != null) && (modelChildren.length > 0))
								|| ((bomPartChildren != null) && (bomPartChildren.length > 0))) {
							run(rootItem, origObjMgr);
							bRootItemReceived = true;
						}
					}
					// The same Explorer resource text is shown here when nothing usable was
					// received from My Teamcenter.
					if (!bRootItemReceived) {
						String title = CoreResourceHandler
								.getResourceString("CMIRIIRES_Title");
						String message = CoreResourceHandler
								.getResourceString("CMIRIIRES_ExplorerInsertSupport");
						UserInterfaceFunctions.showMessage(title, message,
								IUserInterface.MessageType.Information);
					}

				} catch (PdmException e) {
					// The exception text is recorded as a warning and still reaches STATS and the
					// information window.
					statusObject.addMessage(e.getMessage());
					statusObject.setWarningStatus();
				} finally {
					// Released once processing of the tree has finished, on every path.
					if (rootItem instanceof IPdmResource) {
						IPdmResource rootResource = (IPdmResource) rootItem;
						if (rootResource != null)
							rootResource.releaseResources();
					}
				}

				// log messages to STATS slot
				for (int j = 0; j < statusObject.getMessages().size(); j++) {
					rootObject.appendToSlotList(
							"STATS", (String) statusObject
									.getMessages().elementAt(j));
					// log messages to INFO window
					InformationFunctions.addMessage((String) statusObject.getMessages()
							.elementAt(j));
				}

				// Written on every path that reaches here, including after a PdmException.
				origObjMgr.write(objMgrFullPath);

			} else {
				DebugOutFunctions.addDebugInfo(CoreResourceHandler
						.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			}
		}
	}

}
