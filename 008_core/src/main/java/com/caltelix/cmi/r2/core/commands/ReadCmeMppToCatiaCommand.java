package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

/**
 * ReadCmeMppToCatiaCommand class that is executed to read the readily prepared PSE xml structure of CME MPP
 * and create an instancetree in CATIA.
 */
public class ReadCmeMppToCatiaCommand extends ReadPseToCatiaCommand {

	/**
	 * Constructor of ReadCmeMppToCatiaCommand.
	 * 
	 * @param xmapstring
	 *            is the full path of the object manager file
	 */
	public ReadCmeMppToCatiaCommand(String xmapstring) {
		super(xmapstring);
	}

	/**
	 * Method steers execution of ReadCmeMppToCatiaCommand. All actions are performed here.
	 */
	@Override
	public void run() {
		// prepareRun is called before the login check, so it runs even when no PDM session exists.
		prepareRun();

		if (PdmAdapterFunctions.isLoggedIn() == true) {
			// create object manager object for output
			ObjectManager origObjMgr = new ObjectManager();
			origObjMgr.read(objMgrFullPath);

			ObjMgrObject rootObject = origObjMgr.getObject("ROOT");

			// A missing ROOT is created so results have a target, but a missing COMMAND still
			// aborts the command.
			if (rootObject == null)
				rootObject = origObjMgr.addObject("ROOT");

			ObjMgrObject cmdObject = origObjMgr.getObject("COMMAND");

			if (rootObject != null && cmdObject != null) {
				PdmStatus statusObject = new PdmStatus();

				String senderMessage = cmdObject.getSlotValue("SENDER_MESSAGE");

				// A null SENDER_MESSAGE counts as FROM_CME_MPP and transfers only visible objects.
				// Other messages skip the transfer, but the file is still rewritten.
				if (senderMessage == null || senderMessage.equals("FROM_CME_MPP") || senderMessage.equals("DMU_FROM_CME_MPP")) {
					bOnlyVisible = true;

					// DMU transfer takes the checked objects instead of only the visible ones
					if (senderMessage != null && senderMessage.equals("DMU_FROM_CME_MPP")) {
						bOnlyChecked = true;
						bOnlyVisible = false;
					}

					// get root item we want to handle
					try {
						IPdmTreeItem rootItem = PdmAdapterFunctions.getRootItemFromCmeMpp(statusObject);
						if (rootItem != null) {
							// The inherited run fills the same object manager that is written back
							// below.
							run(rootItem, origObjMgr);
						}
					} catch (PdmException e) {
						statusObject.addMessage(e.getMessage());
						// A failure to get the root item is turned into a warning, and the file
						// with STATS is still written.
						statusObject.setWarningStatus();
					}
				}
				// pass statistics to object
				for (int j = 0; j < statusObject.getMessages().size(); j++)
				{
					rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));

					InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
				}

				origObjMgr.write(objMgrFullPath);
			} else
				DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
		}
	}
}
