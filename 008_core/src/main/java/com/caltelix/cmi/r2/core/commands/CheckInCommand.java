/*
 * Checks in every dataset listed in ROOT's FILES slot when COMMAND's COMMAND slot is "CHECKIN".
 * For each listed object a dataset PdmId is built from CLASSNAME, OBID and DB_NAME. An optional
 * item-revision PdmId comes from the object named by the PART slot. The dataset is checked in and
 * then read back, so that CHANGEABLE and further PDM information reflect its new state. Each file
 * gets ACTION_SUCCESS "1" or "3", ROOT gets "1", and status messages go to STATS and the
 * information output before the file is written.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

public class CheckInCommand extends GenericObjMgrCommand
{
    public CheckInCommand (String xmapstring)
    {
        super(xmapstring);
    }

    public void run ()
    {
        // Without a logged-in session nothing is read or written.
        if (PdmAdapterFunctions.isLoggedIn())
        {
            PdmStatus statusObject = new PdmStatus();
            ObjectManager objMgr = new ObjectManager();
            objMgr.read(objMgrFullPath);
            ObjMgrObject rootObject = objMgr.getObject("ROOT");
            ObjMgrObject cmdObject = objMgr.getObject("COMMAND");
            // A missing ROOT or COMMAND only yields a debug message, and the file is left
            // untouched.
            if ((rootObject == null) || (cmdObject == null))
            {
                DebugOutFunctions.addDebugInfo(CoreResourceHandler
                        .getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
            }
            else
            {
                String childKey, actObid, actDbName, parentKey, parentObid, parentDbName, commandString;
                String actClassName, parentClassName;
                ObjMgrObject actChildObject, parentObject;
                PdmId idDataset, idRelatedItemRevision;

                commandString = cmdObject.getSlotValue("COMMAND");
                // Any other command string skips the whole loop and the write, so the file stays
                // as it was.
                if (commandString.equals("CHECKIN"))
                {
                    String[] children = rootObject.getSlotListValues("FILES");

                    // A missing FILES list yields a null array, so no file is processed but ROOT
                    // still gets its success slot and the file is written.
                    for (int i = 0; (children != null) && (i < children.length); i++)
                    {
                        childKey = children[i];
                        actChildObject = objMgr.getObject(childKey);
                        // Keys without a matching object are skipped, and no slot or message
                        // records them.
                        if (actChildObject != null)
                        {
                            actObid = actChildObject.getSlotValue("OBID");
                            actDbName = actChildObject.getSlotValue("DB_NAME");
                            actClassName = actChildObject.getSlotValue("CLASSNAME");
                            idDataset = new PdmId(actClassName, actObid, actDbName);
                            idRelatedItemRevision = null;
                            parentKey = actChildObject.getSlotValue("PART");
                            // Without a PART key the item-revision id stays null and is passed as
                            // null to both info helpers.
                            if (parentKey != null)
                            {
                                parentObject = objMgr.getObject(parentKey);
                                parentObid = parentObject.getSlotValue("OBID");
                                parentDbName = parentObject.getSlotValue("DB_NAME");
                                parentClassName = parentObject.getSlotValue("CLASSNAME");
                                idRelatedItemRevision = new PdmId(parentClassName, parentObid, parentDbName);
                            }
                            try
                            {
                                // The object is read back only after check-in so that CHANGEABLE
                                // records the state afterwards. If check-in throws, none of the
                                // later steps run.
                                PdmAdapterFunctions.checkInComponent(idDataset, statusObject);
                                IPdmReferenceObject referenceObject = PdmAdapterFunctions.getObjectById(idDataset,
                                                                                                        statusObject);
                                actChildObject.addSlot("CHANGEABLE", Utility.getBoolString(referenceObject
                                        .isChangeable()));
                                addPdmInfosForDataset(actChildObject, idDataset, idRelatedItemRevision, statusObject);
                                addAdditionalInfoForCheckInOutDialog(actChildObject, idDataset, idRelatedItemRevision,
                                                                     statusObject);
                                // "1" is written only after every step has succeed; a failure in
                                // getObjectById or either info helper also marks the file "3",
                                // although the check-in itself already happened.
                                actChildObject.addSlot("ACTION_SUCCESS", "1");
                            }
                            catch (PdmException e)
                            {
                                statusObject.addMessage(e.getMessage());
                                statusObject.setWarningStatus();
                                actChildObject.addSlot("ACTION_SUCCESS", "3");
                            }
                        }
                    }
                    // ROOT is marked "1" whatever happened to individual files, so per-file
                    // failures are visible only in each file's ACTION_SUCCESS and in STATS.
                    rootObject.addSlot("ACTION_SUCCESS", "1");
                    // Each message, including any exception text, is appended to STATS and shown,
                    // in the order recorded.
                    for (int j = 0; j < statusObject.getMessages().size(); j++)
                    {
                        rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
                        InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
                    }

                    // Slots written per file during the loop reach the caller only through this
                    // write.
                    objMgr.write(objMgrFullPath);
                }
            }
        }
    }
}
