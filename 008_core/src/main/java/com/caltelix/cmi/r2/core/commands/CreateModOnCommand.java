/*
 * Turns each selected assembly item into a Mod On model attached to a context object, working on
 * an object-manager file that run reads from objMgrFullPath and writes back at the end. For every
 * key in ROOT's OBJECTLIST, checkConditions first rejects items that are already Mod On or whose
 * way-to-root chain is not all Mod On, leaving warnings in one shared PdmStatus. createModOn then
 * creates the model, relates it to the context, starts a translation and records the result as a
 * new object-manager entry. The final status goes onto ROOT as ACTION_SUCCESS and STATS slots.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.CompositeId;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

import java.io.File;
import java.util.ArrayList;

public class CreateModOnCommand extends UpdateCommand {
	public CreateModOnCommand(String uFile) {
		super(uFile);
	}

	/**
	 * Returns false, after adding a warning message and setting the warning status, when the
	 * selected item must not get a Mod On. It returns true otherwise, including when either object
	 * is null or the way-to-root lists are missing or of unequal length, since those checks are
	 * then skipped.
	 */
	private boolean checkConditions(ObjectManager objMgr, ObjMgrObject contextObject, ObjMgrObject selectedObject,
			PdmStatus statusObject) throws PdmException {
		if (selectedObject != null && contextObject != null) {
			String contextObid = contextObject.getSlotValue("OBID");
			String contextClassname = contextObject.getSlotValue("CLASSNAME");
			String contextDbName = contextObject.getSlotValue("DB_NAME");

			// The context identity is built once and reused for every isModOnObjectInContext query
			// below.
			PdmId contextIdObject = new PdmId(contextClassname, contextObid, contextDbName);

			// Start with referenced
			String productKey = selectedObject.getSlotValue("PRODUCT");
			// The already-Mod-On check runs only when PRODUCT names an existing object with a
			// non-empty OBID and non-null class and database names; otherwise it is skipped rather
			// than failing.
			if (productKey != null && productKey.length() > 0) {
				ObjMgrObject productObject = objMgr.getObject(productKey);
				if (productObject != null) {
					String fileObid = productObject.getSlotValue("OBID");
					String fileClassname = productObject.getSlotValue("CLASSNAME");
					String fileDbName = productObject.getSlotValue("DB_NAME");
					if (fileObid != null && fileObid.length() > 0 && fileClassname != null && fileDbName != null) {
						PdmId fileIdObject = new PdmId(fileClassname, fileObid, fileDbName);

						// Ask if selected is already Mod On
						boolean selectedIsModOn = PdmAdapterFunctions.isModOnObjectInContext(contextIdObject,
								fileIdObject, statusObject);

						if (selectedIsModOn) {
							// Selected is already Mod On --> Nothing to do
							String partNumber = selectedObject.getSlotValue("PARTNUMBER");

							String message = CoreResourceHandler.getResourceString("CMIRIIRES_CreateModOnFailed_isModOn", partNumber);
							statusObject.addMessage(message);
							statusObject.setWarningStatus();
							return false;
						}
					}
				}
			}

			// Selected is not yet Mod On, check if all parents (except top)
			// are Mod On

			String[] vObids = selectedObject.getSlotListValues("WAYTOROOTOBIDS");
			String[] vClassNames = selectedObject.getSlotListValues("WAYTOROOTCLASSNAMES");
			String[] vDbName = selectedObject.getSlotListValues("WAYTOROOTDB_NAMES");
			String[] vPartNumber = selectedObject.getSlotListValues("WAYTOROOTPARTNUMBERS");

			// The three identity lists must be present and index-aligned, because entry j of each
			// forms one PdmId; the part-number list need not match in length and is guarded where
			// it is read.
			if (vObids != null && vClassNames != null && vDbName != null && (vObids.length == vClassNames.length)
					&& (vObids.length == vDbName.length)) {

				// The loop starts at 1, so the entry at index 0 is never checked, and a list of
				// length 1 checks nothing and returns true; it stops at the first entry that is
				// not Mod On.
				for (int j = 1; j < vObids.length; j++) {
					String fileObid = vObids[j];
					String fileClassname = vClassNames[j];
					String fileDbName = vDbName[j];

					PdmId fileIdObject = new PdmId(fileClassname, fileObid, fileDbName);

					// Ask if act is Mod On
					boolean actIsModOn = PdmAdapterFunctions.isModOnObjectInContext(contextIdObject, fileIdObject,
							statusObject);

					if (!actIsModOn) {
						// No --> Nothing to do
						String partNumber = "";
						// If the part-number list is shorter than j+1, the message gets an empty
						// part number, e.g. j = 2 with only two part numbers gives "".
						if (vPartNumber != null && vPartNumber.length > j) {
							partNumber = vPartNumber[j];
						}

						String message = CoreResourceHandler.getResourceString("CMIRIIRES_CreateModOnFailed_ParentIsNotModOn", partNumber);
						statusObject.addMessage(message);
						statusObject.setWarningStatus();
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Each creation step runs only when the previous one returned a non-null object, so a null
	 * from createModel or createPartModelRelationObject ends the method without a new entry,
	 * leaving any messages in statusObject.
	 */
	private void createModOn(ObjectManager objMgr, ObjMgrObject contextObject, ObjMgrObject selectedObject,
			PdmStatus statusObject) throws PdmException {

		if (selectedObject != null && contextObject != null) {
			PdmNameValueSet catiaInfos = new PdmNameValueSet();
			PdmNameValueSet modelInfos = new PdmNameValueSet();

			//Set Info about places of context
			String[] vWayToRoot = selectedObject.getSlotListValues("WAYTOROOTINSTANCENAMES");
			// Instance names and matrices are appended in pairs for the same child, so index i of
			// both lists describes one child; children whose key is empty or does not resolve are
			// left out of both.
			ArrayList<String> childInstName = new ArrayList<String>();
			ArrayList<String> childMatrix = new ArrayList<String>();
			
			String[] vSubList = selectedObject.getSlotListValues("SUBASSEMBLIES");
			for (int j = 0; vSubList != null && j < vSubList.length; ++j) {
				String subItemKey = vSubList[j];
				if (subItemKey != null && subItemKey.length() > 0) {
					ObjMgrObject actChild = objMgr.getObject(subItemKey);
					if (actChild != null) {
						String actInstName = actChild.getSlotValue("INSTANCENAME");
						String actMatrix = actChild.getSlotValue("MATRIX");
						childInstName.add(actInstName);
						childMatrix.add(actMatrix); 
					}
				}
			}
			// Add list of places (instance names) in assembly to MOD ON
			catiaInfos.setArray("ModOnWayToRootInstName", vWayToRoot);
			String[] vChildInstName = childInstName.toArray(new String[childInstName.size()]);
			catiaInfos.setArray("ModOnChildInstName", vChildInstName);
			String[] vChildMatrix = childMatrix.toArray(new String[childMatrix.size()]);
			catiaInfos.setArray("ModOnChildMatrix", vChildMatrix);

			String productKey = selectedObject.getSlotValue("PRODUCT");
			if (productKey != null && productKey.length() > 0) {
				ObjMgrObject productObject = objMgr.getObject(productKey);
				if (productObject != null) {

					String origPath = productObject.getSlotValue("PATH");

					String partObid = selectedObject.getSlotValue("OBID");
					String partClassname = selectedObject.getSlotValue("CLASSNAME");
					String partDbName = selectedObject.getSlotValue("DB_NAME");

					PdmId partIdObject = new PdmId(partClassname, partObid, partDbName);

					String contextObid = contextObject.getSlotValue("OBID");
					String contextClassname = contextObject.getSlotValue("CLASSNAME");
					String contextDbName = contextObject.getSlotValue("DB_NAME");

					PdmId contextIdObject = new PdmId(contextClassname, contextObid, contextDbName);

					// Only the last path component is passed as file name, e.g. a PATH of
					// /data/asm/x.CATPart gives x.CATPart.
					String fileName = new File(origPath).getName();

					// MODON and ModOnHostObid are set before getNameValueFromInfos and both
					// creation calls, so the same catiaInfos carries them into createModel and
					// createPartModelRelationObject.
					catiaInfos.set("MODON", "1");
					catiaInfos.set("ModOnHostObid", contextObid);

					ObjMgrObject modelInfoObject = objMgr.getObject(productObject.getSlotValue("MODEL_INFO"));
					if (modelInfoObject != null) {
						getNameValueFromModelInfo(objMgr, modelInfoObject, modelInfos);
					}

					PdmNameValueSet userDefInfos = new PdmNameValueSet();
					getNameValueFromInfos(productObject, catiaInfos, userDefInfos);
					
					
					// The model is created under the selected part's identity, while the relation
					// below ties it to the context identity.
					IPdmReferenceObject newModOnFileObject = PdmAdapterFunctions.createModel(origPath, partIdObject,
							fileName, catiaInfos, modelInfos, userDefInfos, statusObject);

					// Link ModOn
					if (newModOnFileObject != null) {
						IPdmInstanceObject newModOnInstanceFileObject = PdmAdapterFunctions.createPartModelRelationObject(contextIdObject, newModOnFileObject, catiaInfos,
								statusObject);
						if (newModOnInstanceFileObject != null) {

							// call PdmAdapterFunctions.startTranslation
							PdmAdapterFunctions.startTranslation(newModOnInstanceFileObject, contextIdObject,
									statusObject);

							// The new object-manager entry takes its OBID, class and database name
							// from the relation object, not from the created model.
							ObjMgrObject modOnObject = objMgr.addObject();
							if (modOnObject != null) {
								String modOnFileObid = newModOnInstanceFileObject.getObid();
								modOnObject.addSlot("OBID", modOnFileObid);
								modOnObject.addSlot("CLASSNAME", newModOnInstanceFileObject.getClassName());
								modOnObject.addSlot("DB_NAME", newModOnInstanceFileObject.getDbName());
								modOnObject.addSlot("PARTNUMBER", newModOnInstanceFileObject.getCatiaPartNumber());

								String modTime = newModOnInstanceFileObject.getCatiaLastUpdate();
								// The same last-update value serves as both modification date and
								// file version id.
								modOnObject.addSlot("MODIFICATION_DATE_GMT", modTime);
								modOnObject.addSlot("FILE_VERSION_ID", modTime);

								modOnObject.addSlot("CHANGEABLE",
										Utility.getBoolString(newModOnInstanceFileObject.isChangeable()));

								String newCatiaFileName = newModOnInstanceFileObject.getCatiaFileName();
								String newCatiaXmapFullPath = Utility.getXmapFullPath(newCatiaFileName);

								modOnObject.addSlot("EXTERNAL_LOCATION", newCatiaXmapFullPath);
								modOnObject.addSlot("PATH", newCatiaXmapFullPath);

								// Add selected
								selectedObject.addSlot("MODON", modOnObject.getName());
								
								// Add rel_obids
								for (int k = 0; vSubList != null && k < vSubList.length; ++k) {
									String subItemKey = vSubList[k];
									if (subItemKey != null && subItemKey.length() > 0) {
										ObjMgrObject actChild = objMgr.getObject(subItemKey);
										if (actChild != null) {
											String actRelObid = actChild.getSlotValue("REL_OBID");
											// Each child's REL_OBID is combined with the
											// relation's OBID into a composite id stored as
											// NEW_REL_OBID; empty ids and ids that are already
											// composite get no new slot.
											if (actRelObid != null && actRelObid.length() > 0 && !CompositeId.isCompositeId(actRelObid)) {
												CompositeId compId = new CompositeId(modOnFileObid, actRelObid);
												String actNewRelObid =compId.getCompositeId();
												actChild.addSlot("NEW_REL_OBID", actNewRelObid);
											}
										}
									}
								}
							}
						}
						
						
					}
				}
			}
		}
	}

	/**
	 * Items are checked and processed one by one with one shared PdmStatus, so a warning from any
	 * item makes the whole run report 3; a PdmException leaves the loop, so later items are not
	 * processed.
	 */
	public void run() {
		ObjectManager origObjMgr = new ObjectManager();
		origObjMgr.read(objMgrFullPath);

		// Get parent
		ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
		if (rootObject != null) {
			PdmStatus statusObject = new PdmStatus();
			try {
				String contextString = rootObject.getSlotValue("CONTEXT");
				String[] vObjList = rootObject.getSlotListValues("OBJECTLIST");

				if (contextString != null && contextString.length() > 0 && vObjList != null
						&& (vObjList.length > 0)) {
					ObjMgrObject contextObject = origObjMgr.getObject(contextString);

					// A missing context object makes the loop run zero times without adding any
					// message.
					for (int i = 0; contextObject != null && i < vObjList.length; ++i) {
						ObjMgrObject selectedObject = origObjMgr.getObject(vObjList[i]);
						if (selectedObject != null) {
							if (checkConditions(origObjMgr, contextObject, selectedObject, statusObject)) {
								createModOn(origObjMgr, contextObject, selectedObject, statusObject);
							}
						}

					}
				}
			} catch (PdmException e) {
				String message = e.getMessage();
				statusObject.addMessage(message);
				bActionSucceeded = false;
			}

			// ACTION_SUCCESS is written only while bActionSucceeded holds: 3 when any item raised
			// a warning, 1 otherwise; after a caught PdmException only the messages are written.
			if (bActionSucceeded) {
				if (statusObject.getWarningStatus()) {
					rootObject.addSlot("ACTION_SUCCESS", "3");
				} else {
					rootObject.addSlot("ACTION_SUCCESS", "1");
				}
			}
			// Add stats to main object
			for (int j = 0; j < statusObject.getMessages().size(); ++j) {
				// Every collected message goes both onto ROOT's STATS list and to
				// InformationFunctions.
				rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
				InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
			}

			// The changed object manager, with new Mod On entries and the MODON and NEW_REL_OBID
			// slots, is saved to the same path it was read from.
			origObjMgr.write(objMgrFullPath);

		}
	}

}
