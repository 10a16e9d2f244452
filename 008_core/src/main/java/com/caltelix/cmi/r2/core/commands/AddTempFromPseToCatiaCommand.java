/*
 * Adds the structure loaded in the product structure editor to CATIA as temporary objects. Apart
 * from the root source, run follows the same sequence as the My Teamcenter variant: prepareRun,
 * login check, object-manager read, the inherited tree walk, then recording messages in STATS and
 * writing the file. It differs by overriding isObjectChecked, which the walk consults. It sets
 * bOnlyVisible before the walk, so items are judged in ONLY_VISIBLE mode. A null root is skipped
 * silently, and no resources are released.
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
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItemExt;

public class AddTempFromPseToCatiaCommand extends AddTempToCatiaCommand
{
    /**
     * The two flags select the check mode in isObjectChecked: ONLY_CHECKED wins when both are
     * true, and STANDARD is used when neither is.
     */
    private boolean bOnlyChecked = false;
    private boolean bOnlyVisible = false;

    public AddTempFromPseToCatiaCommand (String xmapstring)
    {
        super(xmapstring);
    }

    @Override
    protected boolean isObjectChecked (IPdmTreeItem object)
    {
        boolean retValue = false;
        if (object instanceof IPdmTreeItemExt)
        {
            IPdmTreeItemExt extObj = (IPdmTreeItemExt) object;
            if (bOnlyChecked)
            {
                retValue = ((extObj != null) && extObj.isChecked(IPdmTreeItemExt.CheckMode.ONLY_CHECKED));
            }
            else if (bOnlyVisible)
            {
                retValue = ((extObj != null) && extObj.isChecked(IPdmTreeItemExt.CheckMode.ONLY_VISIBLE));
            }
            else
            {
                retValue = ((extObj != null) && extObj.isChecked(IPdmTreeItemExt.CheckMode.STANDARD));
            }
        }
        else
        {
            retValue = ((object != null) && object.isChecked());
        }
        return retValue;
    }

    /**
     * Accepting every child means the parent's isAddTemp filter does not apply to the editor's
     * root children.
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

        if (PdmAdapterFunctions.isLoggedIn())
        {
            ObjectManager origObjMgr = new ObjectManager();
            origObjMgr.read(objMgrFullPath);
            ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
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
                // bOnlyVisible is set before the walk so every isObjectChecked call during run
                // uses ONLY_VISIBLE. Nothing resets it, so later runs on this instance keep that
                // mode.
                bOnlyVisible = true;
                try
                {
                    IPdmTreeItem rootItem = PdmAdapterFunctions.getRootItemFromPse(statusObject);
                    // A null root skips the walk without any dialog, and the file is still written
                    // below.
                    if (rootItem != null)
                    {
                        run(rootItem, origObjMgr);
                    }
                }
                catch (PdmException e)
                {
                    statusObject.addMessage(e.getMessage());
                    statusObject.setWarningStatus();
                }

                // Messages from the status object, including the text of a caught PdmException,
                // are appended to STATS and shown to the user.
                for (int j = 0; j < statusObject.getMessages().size(); j++)
                {
                    rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
                    InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
                }
                origObjMgr.write(objMgrFullPath);
            }
        }
    }

}
