package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * send data from PDM system to CATIA
 * 
 */
public class ReadToCatiaCommand extends GenericToCatiaCommand {

	/**
	 * constructor of the object
	 * 
	 * @param xmapstring
	 *            the xml mapping parameters as string
	 */
	public ReadToCatiaCommand(String xmapstring) {
		super(xmapstring);
	}

	/**
	 * constructor of the object
	 * 
	 * @param xmapstring
	 *            the xml mapping parameters as string
	 * @param sendToCatiaObid
	 *            the OBID of the product to receive into CATIA
	 * @param sendToCatiaRevisionRuleId
	 *            the revision rule OBID
	 * @param sendToCatiaVariantRuleId
	 *            the variant rule OBID
	 */
	public ReadToCatiaCommand(String xmapstring, String sendToCatiaObid, String sendToCatiaRevisionRuleId,
			String sendToCatiaVariantRuleId) {
		super(xmapstring, sendToCatiaObid, sendToCatiaRevisionRuleId, sendToCatiaVariantRuleId);
	}

	/**
	 * interface method to get the part number of the object
	 * 
	 * @param catiaObject
	 *            the catia object
	 * @return the part number
	 */
	@Override
	protected String getPartNumber(IPdmReferenceObject catiaObject) {
		return catiaObject.getCatiaPartNumber();
	}

	/**
	 * interface method to get the instance name of the object
	 * 
	 * @param catiaObject
	 *            the catia object
	 * @return the instance name
	 */
	@Override
	protected String getInstanceName(IPdmInstanceObject catiaObject) {
		return catiaObject.getCatiaInstanceName();
	}

	/**
	 * interface method to get the instance name of the object based on an index
	 * 
	 * @param catiaObject
	 *            the catia object
	 * @param index
	 *            index for extended naming
	 * @return the instance name
	 */
	@Override
	protected String getInstanceName(IPdmInstanceObject catiaObject, int index) {
		return catiaObject.getCatiaInstanceName(index);
	}

	/**
	 * interface method to get the file name of the object
	 * 
	 * @param catiaObject
	 *            the catia object
	 * @return the file name
	 */
	@Override
	protected String getFileName(IPdmReferenceObject catiaObject) {
		return catiaObject.getCatiaFileName();
	}

	/**
	 * interface method to return a flag if the embedded or the not embedded product is used for this reference object
	 * 
	 * @param catiaObject
	 *            the catia object
	 * @return the flag
	 */
	@Override
	protected boolean useEmbeddedProduct(IPdmReferenceObject catiaObject) {
		return catiaObject.isEmbeddedProduct();
	}

	/**
	 * interface method for some additional work to be done before running the command
	 * 
	 */
	@Override
	protected void prepareRun() {
		// This reads its own copy of the command file only to set fields; nothing is written back
		// here.
		ObjectManager origObjMgr = new ObjectManager();
		origObjMgr.read(objMgrFullPath);
		ObjMgrObject cmdObject = origObjMgr.getObject("COMMAND");
		if (cmdObject != null) {
			// XMAPCONTENT names a second object manager file that lists files with their
			// modification times.
			String contentfile = cmdObject.getSlotValue("XMAPCONTENT");
			if (contentfile != null) {
				ObjectManager contObjMgr = new ObjectManager();
				contObjMgr.read(contentfile);
				Hashtable<String, ObjMgrObject> objectList = contObjMgr.getObjectList();
				if (objectList != null) {
					Set<String> objectListSet = objectList.keySet();
					for (String key : objectListSet) {
						// Objects with a null or empty key are skipped.
						if ((key != null) && (key.length() != 0)) {
							ObjMgrObject object = objectList.get(key);
							String xmapSlotValue = object.getSlotValue("XMAP");
							// Objects with XMAP set to "1" go into fileList and those with
							// REL_CACHE set to "1" into cacheCgrFileList, both keyed by object
							// name with MODTIME as value; one object may land in both.
							if ((xmapSlotValue != null) && (xmapSlotValue.equals("1"))) {
								String name = object.getName();
								String value = object.getSlotValue("MODTIME");
								fileList.put(name, value);
							}
							xmapSlotValue = object.getSlotValue("REL_CACHE");
							if ((xmapSlotValue != null) && (xmapSlotValue.equals("1"))) {
								String name = object.getName();
								String value = object.getSlotValue("MODTIME");
								cacheCgrFileList.put(name, value);
							}
						}
					}
				}
			}
			String noDefaultShape = cmdObject.getSlotValue("NODEFAULTSHAPE");
			String workWithCache = cmdObject.getSlotValue("WORKWITHCACHE");
			// Models are suppressed only when both NODEFAULTSHAPE and WORKWITHCACHE are exactly
			// "ON"; either one alone leaves sendModels as it was.
			if (((noDefaultShape != null) && (noDefaultShape.equals("ON")))
					&& ((workWithCache != null) && (workWithCache.equals("ON")))) {
				sendModels = false;
			}
			// The CATIA cache flag depends on WORKWITHCACHE alone and is only ever switched on
			// here, never off.
			if ((workWithCache != null) && (workWithCache.equals("ON"))) {
				catiaCacheOn = true;
			}
			// The release map path is replaced on every call with whatever the slot holds.
			releaseMapPath = cmdObject.getSlotValue("RELEASEMAP");
		}
	}

	/**
	 * interface method for some additional work to be done before saving objMgr
	 * 
	 * @param objMgr
	 *            the objMgr object
	 */
	@Override
	protected void prepareObjMgrSave(ObjectManager objMgr) {
	}

	/**
	 * interface method to prevent some topmost items from run command
	 * 
	 * @param catiaObject
	 *            the catia object
	 * @return the flag
	 */
	@Override
	protected boolean processRootChild(IPdmTreeItem catiaObject) {
		// Top items marked as temporary additions are not processed.
		if (catiaObject.isAddTemp()) {
			return false;
		}
		return true;
	}

	/**
	 * interface method to add additional information to archive slots
	 * 
	 * @param doccomObj
	 *            the object with the archive data
	 * @param fileObj
	 *            the PDM file object
	 */
	@Override
	protected void addExtraArchiveSlots(ObjMgrObject doccomObj, IPdmReferenceObject fileObj) {
	}

	/**
	 * interface method for some additional work to be done after running the command
	 * 
	 */
	@Override
	protected void postRun() {
	}

	/**
	 * process the design tables for a reference object
	 * 
	 * @param partObject
	 *            the PDM part object
	 * @param modelObject
	 *            the PDM model object
	 * @param objMgr
	 *            the objMgr object
	 * @param obj
	 *            the objMgr object to receive informations
	 * @param statusObject
	 *            the PDM status object
	 */
	protected void processDesTabForReferenceObject(IPdmReferenceObject partObject, IPdmReferenceObject modelObject,
			ObjectManager objMgr, ObjMgrObject obj, PdmStatus statusObject) {
		try {
			Vector<IPdmInstanceObject> desTabList = PdmAdapterFunctions.expandDesTab(modelObject, partObject,
					statusObject);
			if (desTabList != null) {
				for (IPdmInstanceObject designTable : desTabList) {
					// Each design table gets its own new object, linked from the part object by
					// name in the TABLES list.
					ObjMgrObject tableObj = objMgr.addObject();
					obj.appendToSlotList("TABLES", tableObj.getName());
					// The download location serves both as PATH and as EXTERNAL_LOCATION.
					String externalDesTabLocation = downloadFile(designTable, true, objMgr, tableObj, statusObject);
					tableObj.addSlot("PATH", externalDesTabLocation);
					tableObj.addSlot("EXTERNAL_LOCATION", externalDesTabLocation);
					tableObj.addSlot("DESCRIPTION", getPartNumber(designTable));
					tableObj.addSlot("ID", designTable.getObid());
					tableObj.addSlot("CLASSNAME", designTable.getClassName());
					tableObj.addSlot("DB_NAME", designTable.getDbName());
					tableObj.addSlot("NAME", designTable.getDesTabName());
					tableObj.addSlot("CHANGEABLE", Utility.getBoolString(designTable.isChangeable()));
					// The last update time is stored both as modification date and as file version
					// id.
					tableObj.addSlot("MODIFICATION_DATE_GMT", designTable.getCatiaLastUpdate());
					tableObj.addSlot("FILE_VERSION_ID", designTable.getCatiaLastUpdate());
				}
			}
			// Known table names go into DT even when no design table was expanded; a PDM failure
			// while expanding skips this step.
			String[] knownTableNames = PdmAdapterFunctions.getKnownDesignTableNames(partObject, modelObject,
					statusObject);
			if (knownTableNames != null) {
				for (String knownTableName : knownTableNames) {
					obj.appendToSlotList("DT", knownTableName);
				}
			}
		} catch (PdmException e) {
			// Tables added before the failure stay in the object manager; the failure is only
			// reported as a warning.
			String message = CoreResourceHandler.getResourceString("CMIRIIRES_GetDesignTable",
					e.getMessage());
			statusObject.addMessage(message);
			statusObject.setWarningStatus();
		}
	}
}
