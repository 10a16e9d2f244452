/*
 * Transfers the PDM structure whose root item comes from PdmAdapterFunctions.getRootItemFromCmeCc,
 * using the inherited run(rootItem, manager). Its overrides decide which tree items count as
 * checked and accept every root child. run turns on the visible-only check mode before walking the
 * tree. Status messages are copied into the root's STATS list and the information output, and the
 * file is written back in place.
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

public class UsePdmStructureFromCmeCcToCatiaCommand extends
	UsePdmStructureToCatiaCommand
{
	
	/**
	 * These flags choose the check mode, and bOnlyChecked takes precedence over bOnlyVisible.
	 * Nothing here sets bOnlyChecked, and run sets bOnlyVisible, so ONLY_VISIBLE applies after run
	 * has started.
	 */
	private boolean bOnlyChecked = false;
	private boolean bOnlyVisible = false;

	public UsePdmStructureFromCmeCcToCatiaCommand(String xmapstring)
	{
		super(xmapstring);
	}

	@Override
	protected boolean isObjectChecked(IPdmTreeItem object)
	{
		boolean retValue = false;
		// Items without the extended interface fall back to their plain isChecked; a null item
		// counts as unchecked.
		if (object instanceof IPdmTreeItemExt)
		{
			IPdmTreeItemExt extObj = (IPdmTreeItemExt) object;
			if (bOnlyChecked)
			{
				retValue = (extObj != null
						? extObj.isChecked(IPdmTreeItemExt.CheckMode.ONLY_CHECKED)
						: false);
			}
			else if (bOnlyVisible)
			{
				retValue = (extObj != null
						? extObj.isChecked(IPdmTreeItemExt.CheckMode.ONLY_VISIBLE)
						: false);
			}
			else
			{
				retValue = (extObj != null ? extObj.isChecked(IPdmTreeItemExt.CheckMode.STANDARD) : false);
			}
		}
		else
		{
			retValue = (object != null ? object.isChecked() : false);
		}
		return retValue;
	}

	@Override
	protected boolean processRootChild(IPdmTreeItem catiaObject)
	{
		// Every child of the root is accepted for processing.
		return true;
	}

	@Override
	public void run()
	{
		// prepareRun is called before the login check, so it runs even when the user is not logged
		// in.
		prepareRun();
		if (PdmAdapterFunctions.isLoggedIn())
		{
			ObjectManager origObjMgr = new ObjectManager();
			origObjMgr.read(objMgrFullPath);
			ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
			if (rootObject == null)
			{
				// A missing ROOT is created, but COMMAND is not. A file without COMMAND therefore
				// gets only a debug message and is not written.
				rootObject = origObjMgr.addObject("ROOT");
			}
			ObjMgrObject cmdObject = origObjMgr.getObject("COMMAND");				
			if (rootObject != null && cmdObject != null)
			{
				PdmStatus statusObject = new PdmStatus();
				// This is set before the tree walk so that isObjectChecked uses ONLY_VISIBLE.
				bOnlyVisible = true;
				try
				{
					IPdmTreeItem rootItem = PdmAdapterFunctions.getRootItemFromCmeCc(statusObject);
					// A null root item transfers nothing and adds no message.
					if (rootItem != null)
					{
						run(rootItem, origObjMgr);
					}
				}
				catch (PdmException e)
				{
					// The exception text is added as it is, without a resource-string wrapper, and
					// flagged as a warning.
					statusObject.addMessage(e.getMessage());
					statusObject.setWarningStatus();
				}
				for (int j = 0; j < statusObject.getMessages().size(); j++)
				{
					rootObject.appendToSlotList(
							"STATS",
							(String) statusObject.getMessages().elementAt(j));
					InformationFunctions.addMessage((String) statusObject.getMessages().
								elementAt(j));
				}
				origObjMgr.write(objMgrFullPath);
			} // if rootObject != null and cmdObject != null
			else
			{
				DebugOutFunctions.addDebugInfo(CoreResourceHandler
						.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			}
		}
	}
}
