/*
 * Serves two catalog requests, read from the COMMAND object of an object-manager file and chosen
 * by its COMMAND slot. Both build a PDM id from the OBID, DB_NAME and CLASSNAME slots. With
 * CMI_DYNAMIC_CATALOG set to ON they also build a master id from the MSTR_* slots and use the
 * "last" lookups. The object they find goes to processGeometry or to a nested ReadToCatiaCommand,
 * and both of these share origObjMgr. Status messages are then appended to ROOT's STATS list and
 * to InformationFunctions, and the whole file is written back.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.internal.DummyPdmTreeItem;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmInfoFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.view.IPdmResource;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import java.util.Vector;

public class CopyCatalogDataCommand extends ReadToCatiaCommand
{
	public CopyCatalogDataCommand(String rFile)
	{
		super(rFile);
	}

	public void run()
	{
		// Runs before the login check, so it happens even when the method returns early.
		prepareRun();
		if (!PdmAdapterFunctions.isLoggedIn())
			return;

		ObjectManager origObjMgr = new ObjectManager();
		origObjMgr.read(objMgrFullPath);
		ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
		// A missing ROOT is created rather than treated as an error. A missing COMMAND object ends
		// the run without writing the file.
		if (rootObject == null)
            rootObject = origObjMgr.addObject("ROOT");
		ObjMgrObject cmdObject = origObjMgr.getObject("COMMAND");
		if (rootObject == null || cmdObject == null) {
			DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			return;
		}

		PdmStatus statusObject = new PdmStatus();
		
		String commandString = cmdObject.getSlotValue("COMMAND");
		String dynamicCatalog = cmdObject.getSlotValue("CMI_DYNAMIC_CATALOG");
		boolean bDynamicCatalog = false;
		// Only the exact, case-sensitive value ON turns on the master-id lookup. A null slot or
		// any other value leaves it off.
		if (dynamicCatalog != null && dynamicCatalog.equals("ON"))
			bDynamicCatalog = true;
		// A COMMAND value other than the two handled here skips both branches. The file is still
		// written, but without ACTION_SUCCESS.
		if (commandString.equals("GET_UDF_TYPE")) {
			try {
				String obid = cmdObject.getSlotValue("OBID");
				String dbName = cmdObject.getSlotValue("DB_NAME");
				String className = cmdObject.getSlotValue("CLASSNAME");
				
				IPdmReferenceObject catObject = null;
				
				PdmId idObject = new PdmId(className, obid, dbName);
				if (bDynamicCatalog) {
					String masterObid = cmdObject.getSlotValue("MSTR_OBID");
					String masterDbName = cmdObject.getSlotValue("MSTR_DB_NAME");
					String masterClassName = cmdObject.getSlotValue("MSTR_CLASSNAME");
					PdmId masterIdObject = new PdmId(masterClassName, masterObid, masterDbName);
					catObject = PdmAdapterFunctions.getLastObjectById(idObject, masterIdObject, statusObject);
				} else
					catObject = PdmAdapterFunctions.getObjectById(idObject, statusObject);
				boolean bGetActionOk = false;
				if (catObject != null) {
					String catObjectClassName = catObject.getClassName();
					// The branch is chosen by the class of the fetched object. Geometry models are
					// processed directly. BOM parts are first expanded to their PART_MODEL files.
					if (PdmInfoFunctions.isGeometryModelClass(catObjectClassName)) {
						DummyPdmTreeItem catTreeItem = new DummyPdmTreeItem(catObject);
						// The bare object is wrapped in a DummyPdmTreeItem for processGeometry.
						// Here the COMMAND object itself is passed as the target, whereas
						// GET_READ_TYPE passes a new DOCCOM object.
						processGeometry(null, catTreeItem, origObjMgr, cmdObject, statusObject);
						bGetActionOk = true;
					} else if (PdmInfoFunctions.isPartClass(catObjectClassName) && catObject.isBomPart()) {
						Vector<IPdmInstanceObject> models = PdmAdapterFunctions.expandFiles(idObject, "PART_MODEL", statusObject);
						// Exactly one linked model is required. With none, several or a null
						// result, bGetActionOk stays false and no ACTION_SUCCESS is set.
						if (models != null && models.size() == 1) {
							IPdmReferenceObject modelObject = models.get(0);
							DummyPdmTreeItem modelTreeItem = new DummyPdmTreeItem(modelObject);
							processGeometry(null, modelTreeItem, origObjMgr, cmdObject, statusObject);
							bGetActionOk = true;
						}
					}
					if (bGetActionOk)
						rootObject.addSlot("ACTION_SUCCESS", "1");
				}
			} catch (PdmException e) {
				// A PdmException becomes a warning message. Since it is thrown before the success
				// slot is set, the file is written with the message in STATS and no
				// ACTION_SUCCESS.
				statusObject.addMessage(e.getMessage());
				statusObject.setWarningStatus();
			}
		} else if (commandString.equals("GET_READ_TYPE")) {
			try {
				String obid = cmdObject.getSlotValue("OBID");
				String dbName = cmdObject.getSlotValue("DB_NAME");
				String className = cmdObject.getSlotValue("CLASSNAME");
				
				PdmId idObject = new PdmId(className, obid, dbName);
				boolean bGetActionOk = false;
				// Unlike GET_UDF_TYPE, the class name taken from the request decides here, before
				// any lookup.
				if (PdmInfoFunctions.isGeometryModelClass(className) || PdmInfoFunctions.isDrawingClass(className)) {
					IPdmReferenceObject catObject = null;
					if (bDynamicCatalog) {
						String masterObid = cmdObject.getSlotValue("MSTR_OBID");
						String masterDbName = cmdObject.getSlotValue("MSTR_DB_NAME");
						String masterClassName = cmdObject.getSlotValue("MSTR_CLASSNAME");
						PdmId masterIdObject = new PdmId(masterClassName, masterObid, masterDbName);
						catObject = PdmAdapterFunctions.getLastObjectById(idObject, masterIdObject, statusObject);
					} else
						catObject = PdmAdapterFunctions.getObjectById(idObject, statusObject);
					if (catObject != null) {
						DummyPdmTreeItem catTreeItem = new DummyPdmTreeItem(catObject);
						// Each direct read gets its own unnamed object, and its generated name is
						// recorded in ROOT's DOCCOMS list so readers can find it.
						ObjMgrObject doccomObj = origObjMgr.addObject();
						rootObject.appendToSlotList("DOCCOMS", doccomObj.getName());
						processGeometry(null, catTreeItem, origObjMgr, doccomObj, statusObject);
						bGetActionOk = true;
					}
				}
				// This fallback covers other classes, and also geometry or drawing ids whose
				// lookup returned null. It fetches a full root tree item and hands it to a nested
				// ReadToCatiaCommand, whose output lands in the shared origObjMgr.
				if (!bGetActionOk) {
					IPdmTreeItem rootItem = null;
					if (bDynamicCatalog) {
						String masterObid = cmdObject.getSlotValue("MSTR_OBID");
						String masterDbName = cmdObject.getSlotValue("MSTR_DB_NAME");
						String masterClassName = cmdObject.getSlotValue("MSTR_CLASSNAME");
						PdmId masterIdObject = new PdmId(masterClassName, masterObid, masterDbName);
						rootItem = PdmAdapterFunctions.getLastRootItemForId(idObject, masterIdObject, statusObject);
					} else
						rootItem = PdmAdapterFunctions.getRootItemForId(idObject, statusObject);
					if (rootItem != null) {
						new ReadToCatiaCommand(objMgrFullPath).run(rootItem, origObjMgr);
						// Resources are released only for tree items that implement IPdmResource.
						if (rootItem instanceof IPdmResource) {
							IPdmResource rootResource = (IPdmResource)rootItem;
							if (rootResource != null)
								rootResource.releaseResources();
						}
						bGetActionOk = true;
					}
				}
				if (bGetActionOk)
					rootObject.addSlot("ACTION_SUCCESS", "1");
			} catch (PdmException e) {
				statusObject.addMessage(e.getMessage());
				statusObject.setWarningStatus();
			}
		}
		// Each status message is copied twice, in order: once into ROOT's STATS list and once to
		// InformationFunctions. Two messages yield two STATS entries and two displayed messages.
		for (int j = 0; j < statusObject.getMessages().size(); j++)
			rootObject.appendToSlotList("STATS",
								            (String)(statusObject.getMessages().elementAt(j)));
		for (int j = 0; j < statusObject.getMessages().size(); j++)
            InformationFunctions.addMessage((String)(statusObject.getMessages().elementAt(j)));

		origObjMgr.write(objMgrFullPath);
	}
}
