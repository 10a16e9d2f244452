/*
 * Reads the structure shown in the PSE view and hands it to the inherited tree-reading run of
 * V4ReadToCatiaCommand, narrowing which nodes count as checked. run sets two flags from the
 * COMMAND object's SENDER_MESSAGE before delegating, and isObjectChecked reads them to pick the
 * check mode. Status messages are written to the ROOT object's STATS list and to the information
 * output.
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
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItemExt;

public class V4ReadPseToCatiaCommand extends V4ReadToCatiaCommand {
  // read only the checked nodes for DMU
  private boolean bOnlyChecked = false;
  // read only the visible nodes
  private boolean bOnlyVisible = false;

  @Override
  protected boolean isObjectChecked(IPdmTreeItem object) {
    boolean retValue = false;

    // Extended items are asked with the mode chosen by the flags, and only-checked takes priority
    // over only-visible. Plain items fall back to their own isChecked, and a null item yields
    // false.
    if (object instanceof IPdmTreeItemExt) {
      IPdmTreeItemExt extObj = (IPdmTreeItemExt) object;

      if (bOnlyChecked)
        retValue = extObj != null
            && extObj.isChecked(IPdmTreeItemExt.CheckMode.ONLY_CHECKED);
      else if (bOnlyVisible)
        retValue = extObj != null
            && extObj.isChecked(IPdmTreeItemExt.CheckMode.ONLY_VISIBLE);
      else
        retValue = extObj != null
            && extObj.isChecked(IPdmTreeItemExt.CheckMode.STANDARD);

    } else
      retValue = object != null && object.isChecked();
    return retValue;
  }

  public void run(ObjectManager objMgr, int[] iRetVal, String[] sRetVal) {
    // Preset result. Only the delegated read can change it.
    iRetVal[0] = 120;

    Environment.createV4XmapTempDir();

    if (PdmAdapterFunctions.isLoggedIn() == true) {
      // Check preconditions
      ObjMgrObject rootObject = objMgr.getObject("ROOT");
      // A missing ROOT is created so the STATS messages below have a target.
      if (rootObject == null)
        rootObject = objMgr.addObject("ROOT");

      ObjMgrObject cmdObject = objMgr.getObject("COMMAND");

      if (rootObject != null && cmdObject != null) {
        String senderMessage = null;
        PdmStatus statusObject = new PdmStatus();
        // classify the read as coming out of the explorer or pse and read the
        // content in the explorer incl. the header informations

        if (cmdObject instanceof ObjMgrObject) {
          senderMessage = ((ObjMgrObject) cmdObject)
              .getSlotValue("SENDER_MESSAGE");
        }

        // A missing sender is treated like FROM_PSE, so only visible nodes count, while
        // DMU_FROM_PSE switches to only checked nodes. The flags are never reset, but
        // V4ListenerCommand creates a fresh instance for each request.
        if (senderMessage == null || senderMessage.equals("FROM_PSE")
            || senderMessage.equals("DMU_FROM_PSE")) {
          bOnlyVisible = true;
          if (senderMessage != null && senderMessage.equals("DMU_FROM_PSE")) {
            bOnlyChecked = true;
            bOnlyVisible = false;
          }
          try {
            IPdmTreeItem rootItem;
            rootItem = PdmAdapterFunctions.getRootItemFromPse(statusObject);
            // A null root item skips the read silently; only messages the lookup added to
            // statusObject are reported.
            if (rootItem != null)
              run(objMgr, rootItem, iRetVal, sRetVal);
          } catch (PdmException ex) {
            // A lookup failure becomes a warning message, and the messages are still flushed
            // below.
            statusObject.addMessage(ex.getMessage());
            statusObject.setWarningStatus();
          }
        }

        // Every status message goes, in order, to STATS and to the information output.
        for (int j = 0; j < statusObject.getMessages().size(); j++) {
          rootObject.appendToSlotList("STATS",
              (String) statusObject.getMessages().elementAt(j));
          InformationFunctions.addMessage((String) statusObject.getMessages()
              .elementAt(j));
        }
      } else {
        DebugOutFunctions.addDebugInfo(CoreResourceHandler
            .getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
      }
    }
  }
}
