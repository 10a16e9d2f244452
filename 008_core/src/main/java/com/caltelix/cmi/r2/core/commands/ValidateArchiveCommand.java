/*
 * Reads the ObjectManager stored at objMgrFullPath and validates an archive name, first for the
 * ROOT object and then for each object listed in its SUBASSEMBLIES slot, all against the same
 * parent part number. Each failed validation marks that object with VALIDATION_FAILED. The manager
 * is then written back to the same path.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;

/**
 * This class is used to validate the entered archive and should be called when creating an archive.
 */
public class ValidateArchiveCommand extends ReadToCatiaCommand
{
	/**
	 * Creates the command for the given file.
	 */
	public ValidateArchiveCommand(String rFile)
	{
		super(rFile);
	}

	@Override
	public void run()
	{
		prepareRun();
		// When not logged in, nothing is read, validated or written.
		if (PdmAdapterFunctions.isLoggedIn())
		{
			// read existing ObjectManager
			ObjectManager origObjMgr = new ObjectManager();

			origObjMgr.read(objMgrFullPath);
			ObjMgrObject rootObject = origObjMgr.getObject("ROOT");

			if (rootObject != null)
			{
				PdmNameValueSet attributes = new PdmNameValueSet();

				String isStandAlone = rootObject.getSlotValue("IS_STAND_ALONE");
				String parentPartNumber = "";
				// A stand-alone archive validates against ORIG_PART_NUMBER; otherwise it uses
				// PARENT_PARTNUMBER. That choice holds for every subassembly below.
				boolean bIsStandAlone = false;
				if (isStandAlone != null && isStandAlone.equals("1"))
				{
					parentPartNumber = rootObject.getSlotValue("ORIG_PART_NUMBER");
					bIsStandAlone = true;
				}
				else
				{
					parentPartNumber = rootObject.getSlotValue("PARENT_PARTNUMBER");
				}
				// Only the root's attribute set carries IS_ARCHIVE_ROOT, FILENAME, PARTNUMBER and
				// CREATEARCHIVE.
				attributes.set("IS_ARCHIVE_ROOT", "1");
				String fileName = rootObject.getSlotValue("FILENAME");
				attributes.set("FILENAME", fileName);
				String partNumber = rootObject.getSlotValue("PARTNUMBER");
				attributes.set("PARTNUMBER", partNumber);
				String createArchive = rootObject.getSlotValue("CREATEARCHIVE");
				if (createArchive != null)
				{
					attributes.set("CREATEARCHIVE", createArchive);
				}
				if (bIsStandAlone)
				{
					attributes.set("ORIG_PART_NUMBER", parentPartNumber);
				}

				PdmStatus statusObject = new PdmStatus();

				// validate the parentPartNumber
				try
				{			
					PdmAdapterFunctions.validateArchiveName(parentPartNumber, attributes, statusObject);
				}
				catch (PdmException e)
				{
					// mark validation as failed
					rootObject.addSlot("VALIDATION_FAILED", "1");
					rootObject.addSlot("VALIDATION_FAILED", "1");
				}

				// now get all subAssemblies
				String[] subassemblies = rootObject.getSlotListValues("SUBASSEMBLIES");
				for (int i = 0; subassemblies != null && subassemblies.length > i; i++)
				{
					String key = subassemblies[i];
					ObjMgrObject itemObject = origObjMgr.getObject(key);
					if (itemObject != null)
					{
						// The item's own slots replace the root's attribute set, so root-only
						// entries are not passed on. ORIG_PART_NUMBER is the one value added back,
						// and only for stand-alone archives.
						attributes = itemObject.getAllSlots();
						if (attributes == null)
						{
							DebugOutFunctions.addDebugInfo("itemObject.getAllSlots returned null");
						}
						else
						{
							if (bIsStandAlone)
							{
								attributes.set("ORIG_PART_NUMBER", parentPartNumber);
							}
							
							try
							{
								PdmAdapterFunctions.validateArchiveName(parentPartNumber, attributes ,statusObject);
							}
							catch (PdmException e)
							{
								itemObject.addSlot("VALIDATION_FAILED", "1");
							}
						}
					}
				}
				// Set even when some validations failed; callers read failures from the
				// VALIDATION_FAILED slots.
				rootObject.addSlot("ACTION_SUCCESS", "1");
				origObjMgr.write(objMgrFullPath);
			}
			else
			{
				// Without a ROOT object the file is left unwritten.
				DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			}
		}
	}
}
