/*
 * Shows the PDM objects named in the object-manager file in the PDM system's browser. It collects
 * the ID slot of every object keyed in ROOT's ITEMLIST and then PRODUCT_ITEMLIST, and passes the
 * list to browseObjects. The outcome goes into ROOT's ACTION_SUCCESS slot: "1" for success, "3"
 * when warnings arose and "0" when a PdmException was thrown. Status messages are appended to
 * STATS and shown, then the file is written. Unlike the other commands here, no login check is
 * made before reading the file.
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

import java.util.Vector;

public class BrowseFromCatiaCommand extends GenericObjMgrCommand
{
    public BrowseFromCatiaCommand (String highlightFile)
    {
        super(highlightFile);
    }

    public void run ()
    {
        ObjectManager origObjMgr = new ObjectManager();
        origObjMgr.read(objMgrFullPath);

        ObjMgrObject rootObject = origObjMgr.getObject("ROOT");

        // Model IDs come first and part IDs follow, with duplicates kept and IDs taken as stored,
        // so a missing ID slot adds whatever getSlotValue returns.
        Vector<String> obidList = new Vector<String>();
        if (rootObject != null)
        {
            String[] vItemList = rootObject.getSlotListValues("ITEMLIST");

            // A missing ITEMLIST gives a null array, which the loop condition turns into zero
            // iterations.
            for (int iItem = 0; (vItemList != null) && (iItem < vItemList.length); iItem++)
            {
                String objectKey = vItemList[iItem];
                ObjMgrObject itemObject = origObjMgr.getObject(objectKey);
                // Keys that name no object in the file are skipped without a message.
                if (itemObject != null)
                {
                    String modelObid = itemObject.getSlotValue("ID");
                    obidList.add(modelObid);
                }
            }

            String[] vProductItemList = rootObject.getSlotListValues("PRODUCT_ITEMLIST");

            for (int iProductItem = 0; (vProductItemList != null) && (iProductItem < vProductItemList.length); iProductItem++)
            {
                String objectKey = vProductItemList[iProductItem];
                ObjMgrObject productItemObject = origObjMgr.getObject(objectKey);
                if (productItemObject != null)
                {
                    String partObid = productItemObject.getSlotValue("ID");
                    obidList.add(partObid);
                }
            }
            // With no IDs collected, browseObjects is not called and ACTION_SUCCESS is not set,
            // though the file is still written.
            if (obidList.size() > 0)
            {
                PdmStatus statusObject = new PdmStatus();
                try
                {
                    PdmAdapterFunctions.browseObjects(obidList, statusObject);
                    // Warnings reported through the status object without an exception still count
                    // as partial success, "3".
                    if (statusObject.getWarningStatus())
                    {
                        rootObject.addSlot("ACTION_SUCCESS", "3");
                    }
                    else
                    {
                        rootObject.addSlot("ACTION_SUCCESS", "1");
                    }
                    for (int j = 0; j < statusObject.getMessages().size(); j++)
                    {
                        rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
                        InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
                    }
                }
                catch (PdmException e)
                {
                    // Messages gathered before the exception are written too, because the
                    // exception text is appended to the same status object.
                    statusObject.addMessage(e.getMessage());
                    statusObject.setWarningStatus();
                    for (int j = 0; j < statusObject.getMessages().size(); j++)
                    {
                        rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
                        InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
                    }
                    rootObject.addSlot("ACTION_SUCCESS", "0");
                }
            }
            // The file is written only when ROOT exists; otherwise only the debug message is
            // produced.
            origObjMgr.write(objMgrFullPath);
        }
        else
        {
            DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
        }
    }
}
