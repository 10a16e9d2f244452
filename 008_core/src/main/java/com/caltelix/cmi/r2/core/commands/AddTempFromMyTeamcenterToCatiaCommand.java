/*
 * Adds the structure under the root item selected in My Teamcenter to CATIA as temporary objects.
 * The structure is read from the object-manager file shared with the caller. prepareRun runs first
 * so the name prefix and cache flag are set before the inherited run(rootItem, objMgr) walks the
 * tree. A root with children is walked and its resources are then released. A root without
 * children leads to an information dialog instead. PdmException messages and status messages are
 * appended to ROOT's STATS list and shown to the user, then the file is written back.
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

public class AddTempFromMyTeamcenterToCatiaCommand extends AddTempToCatiaCommand
{

    public AddTempFromMyTeamcenterToCatiaCommand (String xmapstring)
    {
        super(xmapstring);
    }

    /**
     * Returning true for every child bypasses the parent's isAddTemp filter, so each child under
     * the My Teamcenter root is processed.
     */
    @Override
    protected boolean processRootChild (IPdmTreeItem catiaObject)
    {
        return true;
    }

    @Override
    public void run ()
    {
        prepareRun();

        // When no session is logged in the method does nothing at all, not even writing the file.
        if (PdmAdapterFunctions.isLoggedIn())
        {
            ObjectManager origObjMgr = new ObjectManager();
            origObjMgr.read(objMgrFullPath);
            ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
            // ROOT is created when absent, but COMMAND is not, so a file without COMMAND still
            // stops at the debug message below and is not written.
            if (rootObject == null)
            {
                rootObject = origObjMgr.addObject("ROOT");
            }
            ObjMgrObject cmdObject = origObjMgr.getObject("COMMAND");
            if ((rootObject == null) || (cmdObject == null))
            {
                DebugOutFunctions.addDebugInfo(CoreResourceHandler
                        .getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
            }
            else
            {
                PdmStatus statusObject = new PdmStatus();
                try
                {
                    IPdmTreeItem[] modelChildren = null;
                    IPdmTreeItem[] bomPartChildren = null;
                    boolean bRootItemReceived = false;
                    // A PdmException thrown here or inside the nested run is caught below and
                    // turned into a warning message, so the loop after the catch still records it.
                    IPdmTreeItem rootItem = PdmAdapterFunctions.getRootItemFromMyTeamcenter(statusObject, false, true);
                    if (rootItem != null)
                    {
                        try
                        {
                            modelChildren = rootItem.getModelChildren();
                            bomPartChildren = rootItem.getAllDirectChildren();
                            // A root with no model children and no direct BOM children is treated
                            // as not received, so the user gets the information dialog instead of
                            // an empty transfer.
                            if (((modelChildren != null) && (modelChildren.length > 0))
                                    || ((bomPartChildren != null) && (bomPartChildren.length > 0)))
                            {
                                run(rootItem, origObjMgr);
                                // The flag is set only after run returns normally; if run throws,
                                // control jumps past the dialog check straight to the catch.
                                bRootItemReceived = true;
                            }
                        }
                        finally
                        {
                            // Resources are released on every path, after run has walked the tree.
                            if (rootItem instanceof IPdmResource)
                            {
                                IPdmResource rootResource = (IPdmResource) rootItem;
                                if (rootResource != null)
                                {
                                    rootResource.releaseResources();
                                }
                            }
                        }
                    }
                    // The dialog appears for a null root or a childless root, but not when a
                    // PdmException was thrown.
                    if (!bRootItemReceived)
                    {
                        String title = CoreResourceHandler.getResourceString("CMIRIIRES_Title");
                        String message = CoreResourceHandler
                                .getResourceString("CMIRIIRES_ExplorerReadSupportWithStructure");
                        UserInterfaceFunctions.showMessage(title, message, IUserInterface.MessageType.Information);
                    }
                }
                catch (PdmException e)
                {
                    statusObject.addMessage(e.getMessage());
                    statusObject.setWarningStatus();
                }

                // Each status message goes both into ROOT's STATS slot list and to the information
                // output, in the order they were added.
                for (int j = 0; j < statusObject.getMessages().size(); j++)
                {
                    rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
                    InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
                }
                // Writing happens on both the success and the exception path, so a newly created
                // ROOT and its STATS entries reach the file.
                origObjMgr.write(objMgrFullPath);
            }
        }
    }

}
