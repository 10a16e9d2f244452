/*
 * Loads a synchronization input file into an object manager and builds a table of sync objects
 * keyed by object name by walking from the ROOT object through its sub-assembly and geometry
 * relations. `run` picks the interactive or non-interactive PDM adapter call from the COMMAND
 * object's STEP slot and passes it every table entry. Afterwards it writes each processed object's
 * outcome back into the same manager as a new result object, linked through a RESULT slot. The
 * input manager `origObjMgr`, the output file name and the inherited `bActionSucceeded` and
 * `bCanceled` flags are shared by all steps. The whole manager is then written to the output file.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmInfoFunctions;
import com.caltelix.cmi.r2.exception.PdmCancelException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAbstractObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxArchiveObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxCgrObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxDrawingObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxFileObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxModelObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxPartObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxRepObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncFileObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncGeoRelationObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncItemObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncItemRelationObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainCgrObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainFileObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainModelObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainPartObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainProcessObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainProductObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainRepObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncRelationObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;

import java.util.Enumeration;
import java.util.Hashtable;

public class SynchronizeCommand extends UpdateCommand
{
	/**
	 * Holds the objects read from the input file; later steps add result objects and slots to it,
	 * and `run` writes it out as the output.
	 */
	ObjectManager origObjMgr = new ObjectManager();
	/**
	 * Set only when the constructor receives a non-empty file name; otherwise it stays null.
	 */
	private String writeObjMgrFileName = null;
	
	public SynchronizeCommand(String uFile)
	{
		super(uFile);
		if (uFile != null && uFile.length() > 0)
		{
			origObjMgr.read(uFile);
			// `replaceAll` treats its first argument as a regular expression, so each dot matches
			// any character; for example "job_syncin.cmi" becomes "job_syncout.cmi". If the name
			// lacks the pattern, the output name equals the input name.
			writeObjMgrFileName = uFile.replaceAll("syncin.cmi", "syncout.cmi");
		}
	}

	/**
	 * Chooses the main-file sync class from the suffix of EXTERNAL_LOCATION, checked
	 * case-sensitively in the order shown. For example ".../a.CATProduct" yields a product object.
	 * Any other suffix falls back to the representation-class check, and the method returns null
	 * when nothing matches or the object or location is missing.
	 */
	private CMISyncMainFileObject getMainObject(ObjMgrObject relatedMainObject)
	{
		if (relatedMainObject != null)
		{
			String externalLocation = relatedMainObject.getSlotValue("EXTERNAL_LOCATION");
			if (externalLocation != null)
			{
				if (externalLocation.endsWith(".CATProduct"))
					return new CMISyncMainProductObject(relatedMainObject.getName());
				else if (externalLocation.endsWith(".CATProcess"))
					return new CMISyncMainProcessObject(relatedMainObject.getName());
				else if (externalLocation.endsWith(".CATPart"))
					return new CMISyncMainPartObject(relatedMainObject.getName());
				else if (externalLocation.endsWith(".model"))
					return new CMISyncMainModelObject(relatedMainObject.getName());
				else if (externalLocation.endsWith(".cgr"))
					return new CMISyncMainCgrObject(relatedMainObject.getName());
				// With no dot in the location, `lastIndexOf` returns -1, so the whole string
				// becomes the extension; for "x.foo" the extension is "foo".
				String extension = externalLocation.substring(externalLocation.lastIndexOf(".") + 1);
				if (PdmInfoFunctions.isRepresentationClass(extension))
					return new CMISyncMainRepObject(relatedMainObject.getName());
			}
		}
		return null;
	}
	
	/**
	 * Recursively adds an item sync object for each related item and an aux sync object for each
	 * geometry, all keyed by object name in `list`. Each new relation is attached to the sync
	 * object of the object being walked. The parent's sync object must already be in `list` before
	 * its relations are read; this holds because an item is put into the table before the
	 * recursive call on it.
	 */
	private void fillListFromObjectManager(ObjectManager objMgr, ObjMgrObject object, Hashtable<String,CMISyncAbstractObject> list)
	{
		if (object != null)
		{
			String parentKey = object.getName();
			CMISyncAbstractObject parentSyncObject = null;
			// ROOT gets no sync object, so relations read directly from ROOT have no parent to
			// attach to, although their items and geometries still enter the table.
			if (parentKey != null && ! parentKey.equals("ROOT"))
			{
				parentSyncObject = (CMISyncAbstractObject)list.get(parentKey);
			}
			String[] subAssRelations = object.getSlotListValues("SUBASSRELATIONS");
			if (subAssRelations != null && subAssRelations.length > 0)
			{
				for (String itemRelationKey : subAssRelations)
				{
					if (itemRelationKey != null)
					{
						ObjMgrObject itemRelationObject = objMgr.getObject(itemRelationKey);
						if (itemRelationObject != null)
						{
							String relOperation = itemRelationObject.getSlotValue("OPCODE");
							// On a relation object, SUBASSRELATIONS holds the single key of the
							// related item, read as a plain value rather than a list.
							String relatedItemObjectKey  = itemRelationObject.getSlotValue("SUBASSRELATIONS");
							ObjMgrObject relatedItemObject = objMgr.getObject(relatedItemObjectKey);
							CMISyncItemObject relatedItemSyncObject = null;
							if (relatedItemObject != null)
							{
								boolean bDropRelationHandled = false;
								// A DROP relation whose target is not a part class is treated as a
								// geometry relation. The target key is copied into a GEOMETRY slot
								// so that `handleGeoObject` can read it there. This changes the
								// input manager, so the added slot also appears in the written
								// output.
								if (relOperation != null && relOperation.equals("DROP"))
								{
									String className = relatedItemObject.getSlotValue("CLASSNAME");
									if (! PdmInfoFunctions.isPartClass(className))
									{
										String geometrySlot = itemRelationObject.getSlotValue("SUBASSRELATIONS");
										itemRelationObject.addSlot("GEOMETRY", geometrySlot);
										handleGeoObject(itemRelationKey, objMgr, list, parentSyncObject);
										bDropRelationHandled = true;
									}
								}
								if (! bDropRelationHandled)
								{
									// Each item is converted and recursed into only once. A later
									// relation to the same key reuses the existing sync object,
									// which also stops recursion on cyclic structures.
									if (! list.containsKey(relatedItemObjectKey))
									{
										relatedItemSyncObject = new CMISyncItemObject(relatedItemObjectKey);
										if (relatedItemSyncObject != null)
										{
											list.put(relatedItemObjectKey, (CMISyncAbstractObject)relatedItemSyncObject);
											addItemInfos(relatedItemObject, relatedItemSyncObject);
											fillListFromObjectManager(objMgr, relatedItemObject, list);
											
											// The PRODUCT slot links the item to its main file.
											// That main-file sync object is stored on the item,
											// not in the table, and is reached later through the
											// item.
											String productKey = relatedItemObject.getSlotValue("PRODUCT");
											if (productKey != null && productKey.length() > 0)
											{
												ObjMgrObject productObject = objMgr.getObject(productKey);
												CMISyncMainFileObject mainSyncObject = getMainObject(productObject);
												// When the location suffix matches no main-file
												// class, `mainSyncObject` is null and the item gets
												// no main file.
												if (productObject != null && mainSyncObject != null)
												{
													addMainObjectInfos(objMgr, productObject, mainSyncObject);
													relatedItemSyncObject.addMainFile(mainSyncObject);
												}
											}
										}
									}
									else
									{
										// If the key is already held by something other than an
										// item, `relatedItemSyncObject` stays null and no relation
										// object is created for this link.
										CMISyncAbstractObject abstractObject = list.get(relatedItemObjectKey);
										if (abstractObject instanceof CMISyncItemObject)
											relatedItemSyncObject = (CMISyncItemObject)abstractObject;
									}
									if (relatedItemSyncObject != null)
									{
										CMISyncItemRelationObject relationItemSyncObject = new CMISyncItemRelationObject(itemRelationKey, relatedItemSyncObject);
										if (relationItemSyncObject != null)
										{
											addRelationInfos(itemRelationObject, relationItemSyncObject);
											// For ROOT, `parentSyncObject` is null, and the
											// instanceof check is false, so the relation object is
											// built but not attached anywhere.
											if (parentSyncObject instanceof CMISyncObject)
												((CMISyncObject)parentSyncObject).addChildRelation(relationItemSyncObject);
										}
									}
								}
							}
						}
					}
				}
			}
			
			// Geometry relations are handled after all sub-assembly relations of the same object,
			// and attach to the same parent.
			String[] geoRelations = object.getSlotListValues("GEO_REL");
			if (geoRelations != null && geoRelations.length > 0)
			{
				for (String geoRelationKey : geoRelations)
				{
					handleGeoObject(geoRelationKey, objMgr, list, parentSyncObject);
				}
			}
		}
	}
	
	/**
	 * Counterpart of `getMainObject` for geometry: it recognises CATPart, model, cgr, CMIArchive
	 * and CATDrawing suffixes. It has no product or process case, and it falls back to a
	 * representation object when the extension is a representation class.
	 */
	private CMISyncAuxFileObject getAuxObject(ObjMgrObject relatedGeoObject)
	{
		if (relatedGeoObject != null)
		{
			String externalLocation = relatedGeoObject.getSlotValue("EXTERNAL_LOCATION");
			if (externalLocation != null)
			{
				if (externalLocation.endsWith(".CATPart"))
					return new CMISyncAuxPartObject(relatedGeoObject.getName());
				else if (externalLocation.endsWith(".model"))
					return new CMISyncAuxModelObject(relatedGeoObject.getName());
				else if (externalLocation.endsWith(".cgr"))
					return new CMISyncAuxCgrObject(relatedGeoObject.getName());
				else if (externalLocation.endsWith(".CMIArchive"))
					return new CMISyncAuxArchiveObject(relatedGeoObject.getName());
				else if (externalLocation.endsWith(".CATDrawing"))
					return new CMISyncAuxDrawingObject(relatedGeoObject.getName());
				String extension = externalLocation.substring(externalLocation.lastIndexOf(".") + 1);
				if (PdmInfoFunctions.isRepresentationClass(extension))
					return new CMISyncAuxRepObject(relatedGeoObject.getName());
			}
		}
		return null;
	}
	
	/**
	 * Reads the geometry key from the relation's GEOMETRY slot. It creates and registers the aux
	 * sync object the first time that key is seen. Every call then builds a new relation object
	 * and attaches it to the parent when the parent is a `CMISyncObject`.
	 */
	private void handleGeoObject(String geoRelationKey, ObjectManager objMgr, Hashtable<String,CMISyncAbstractObject> list, CMISyncAbstractObject parentSyncObject)
	{
		if (geoRelationKey != null)
		{
			ObjMgrObject geoRelationObject = objMgr.getObject(geoRelationKey);
			if (geoRelationObject != null)
			{
				String relatedGeoObjectKey = geoRelationObject.getSlotValue("GEOMETRY");
				CMISyncGeoRelationObject relationGeoSyncObject = null;
				ObjMgrObject relatedGeoObject = objMgr.getObject(relatedGeoObjectKey);
				CMISyncAuxFileObject relatedGeoSyncObject = null;
				if (relatedGeoObject != null)
				{
					// An unrecognised location makes `getAuxObject` return null, so nothing is
					// stored for the key and the relation is skipped. It will be tried again if
					// the key appears once more.
					if (! list.containsKey(relatedGeoObjectKey))
					{
						relatedGeoSyncObject = getAuxObject(relatedGeoObject);
						if (relatedGeoSyncObject != null)
						{
							list.put(relatedGeoObjectKey, relatedGeoSyncObject);
							addAuxObjectInfos(objMgr, relatedGeoObject, relatedGeoSyncObject);
						}
					}
					else
					{
						CMISyncAbstractObject abstractObject = list.get(relatedGeoObjectKey);
						// A key already used by a non-aux entry, such as an item, leaves
						// `relatedGeoSyncObject` null, and the relation is dropped.
						if (abstractObject instanceof CMISyncAuxFileObject)
							relatedGeoSyncObject = (CMISyncAuxFileObject)abstractObject;
					}
					if (relatedGeoSyncObject != null)
					{
						relationGeoSyncObject = new CMISyncGeoRelationObject(geoRelationObject.getName(), relatedGeoSyncObject);
						addRelationInfos(geoRelationObject, relationGeoSyncObject);
						if (parentSyncObject instanceof CMISyncObject)
							((CMISyncObject)parentSyncObject).addChildRelation(relationGeoSyncObject);
					}
				}
			}
		}
	}
	
	/**
	 * Copies slot values of a geometry object onto its aux sync object. It collects CATIA and
	 * user-defined name-value sets from the object's infos and model infos from the object named
	 * in MODEL_INFO.
	 */
	private void addAuxObjectInfos(ObjectManager objMgr, ObjMgrObject relatedGeoObject, CMISyncAuxFileObject relatedGeoSyncObject)
	{
		PdmNameValueSet catiaInfos = new PdmNameValueSet();
		PdmNameValueSet modelInfos = new PdmNameValueSet();
		PdmNameValueSet userDefInfos = new PdmNameValueSet();
		getNameValueFromInfos(relatedGeoObject, catiaInfos, userDefInfos);
		// When MODEL_INFO names no existing object, `modelInfos` stays empty but is still set on
		// the sync object.
		ObjMgrObject modelInfoObject = objMgr.getObject(relatedGeoObject.getSlotValue("MODEL_INFO"));
		if (modelInfoObject != null)
			getNameValueFromModelInfo(objMgr, modelInfoObject, modelInfos);
		relatedGeoSyncObject.setCatiaInfos(catiaInfos);
		relatedGeoSyncObject.setUserDefInfos(userDefInfos);
		relatedGeoSyncObject.setModelInfos(modelInfos);
		String obid = relatedGeoObject.getSlotValue("OBID");
		relatedGeoSyncObject.setObid(obid);
		String className = relatedGeoObject.getSlotValue("CLASSNAME");
		// The class name is passed on only with a non-empty OBID. With OBID null or "", the class
		// name becomes "" whatever CLASSNAME holds.
		if (obid != null && obid.length() > 0)
		{
			relatedGeoSyncObject.setClassName(className);
		}
		else
		{
			relatedGeoSyncObject.setClassName("");
		}
		String dbName = relatedGeoObject.getSlotValue("DB_NAME");
		relatedGeoSyncObject.setDbName(dbName);
		String partNumber = relatedGeoObject.getSlotValue("PARTNUMBER");
		relatedGeoSyncObject.setPartNumber(partNumber);
		String externalLocation = relatedGeoObject.getSlotValue("EXTERNAL_LOCATION");
		relatedGeoSyncObject.setPath(externalLocation);
		String opCode = relatedGeoObject.getSlotValue("OPCODE");
		relatedGeoSyncObject.setOperation(opCode);
		String cgrPath = relatedGeoObject.getSlotValue("CGR");
		relatedGeoSyncObject.setCgrPath(cgrPath);
		String lineString = relatedGeoObject.getSlotValue("DIALOGLINE");
		if (lineString != null && lineString.length() > 0)
		{
			int line = Integer.valueOf(lineString).intValue();
			relatedGeoSyncObject.setCatiaSyncLineNumber(line);
		}
	}
	
	/**
	 * Copies the relation slots onto the relation sync object; it does nothing if either argument
	 * is null.
	 */
	private void addRelationInfos(ObjMgrObject relationObject, CMISyncRelationObject relationSyncObject)
	{
		if (relationObject != null && relationSyncObject != null)
		{
			String instanceName = relationObject.getSlotValue("INSTANCENAME");
			relationSyncObject.setInstanceName(instanceName);
			String archiveBomChild = relationObject.getSlotValue("ARCHIVE_BOM_CHILD");
			relationSyncObject.setArchiveBomChild(archiveBomChild);
			String matrix = relationObject.getSlotValue("MATRIX");
			relationSyncObject.setMatrix(matrix);
			String obid = relationObject.getSlotValue("OBID");
			relationSyncObject.setObid(obid);
			String opCode = relationObject.getSlotValue("OPCODE");
			relationSyncObject.setOperation(opCode);
		}
	}
	
	/**
	 * Fills a main-file sync object from its product object. Unlike the aux case, model infos are
	 * set only when the MODEL_INFO object exists. The CATIA info set is always empty, and
	 * DIALOGLINE is not read.
	 */
	private void addMainObjectInfos(ObjectManager objMgr, ObjMgrObject productObject, CMISyncMainFileObject mainSyncObject)
	{
		PdmNameValueSet modelInfos = new PdmNameValueSet();
		PdmNameValueSet catiaInfos = new PdmNameValueSet();
		ObjMgrObject modelInfoObject = objMgr.getObject(productObject.getSlotValue("MODEL_INFO"));
		if (modelInfoObject != null)
		{
			getNameValueFromModelInfo(objMgr, modelInfoObject, modelInfos);
			mainSyncObject.setModelInfos(modelInfos);
		}
		mainSyncObject.setCatiaInfos(catiaInfos);
		String productObid = productObject.getSlotValue("OBID");
		mainSyncObject.setObid(productObid);
		String productClassName = productObject.getSlotValue("CLASSNAME");
		if (productObid != null && productObid.length() > 0)
			mainSyncObject.setClassName(productClassName);
		else
			mainSyncObject.setClassName("");
		String productDbName = productObject.getSlotValue("DB_NAME");
		mainSyncObject.setDbName(productDbName);
		String productPartNumber = productObject.getSlotValue("PARTNUMBER");
		mainSyncObject.setPartNumber(productPartNumber);
		String externalLocation = productObject.getSlotValue("EXTERNAL_LOCATION");
		mainSyncObject.setPath(externalLocation);
		String cgrPath = productObject.getSlotValue("CGR");
		mainSyncObject.setCgrPath(cgrPath);
		String opCode = productObject.getSlotValue("OPCODE");
		mainSyncObject.setOperation(opCode);
		
	}

	/**
	 * Fills an item sync object with the same OBID-dependent class-name rule as the aux objects.
	 */
	private void addItemInfos(ObjMgrObject relatedItemObject, CMISyncItemObject relatedItemSyncObject)
	{
		PdmNameValueSet catiaInfos = new PdmNameValueSet();
		PdmNameValueSet userDefInfos = new PdmNameValueSet();
		getNameValueFromInfos(relatedItemObject, catiaInfos, userDefInfos);
		relatedItemSyncObject.setCatiaInfos(catiaInfos);
		relatedItemSyncObject.setUserDefInfos(userDefInfos);
		String obid = relatedItemObject.getSlotValue("OBID");
		relatedItemSyncObject.setObid(obid);
		String className = relatedItemObject.getSlotValue("CLASSNAME");
		if (obid != null && obid.length() > 0)
		{
			relatedItemSyncObject.setClassName(className);
		}
		else
		{
			relatedItemSyncObject.setClassName("");
		}
		String dbName = relatedItemObject.getSlotValue("DB_NAME");
		relatedItemSyncObject.setDbName(dbName);
		String partNumber = relatedItemObject.getSlotValue("PARTNUMBER");
		relatedItemSyncObject.setPartNumber(partNumber);
		String opCode = relatedItemObject.getSlotValue("OPCODE");
		relatedItemSyncObject.setOperation(opCode);
		String lineString = relatedItemObject.getSlotValue("DIALOGLINE");
		if (lineString != null && lineString.length() > 0)
		{
			int line = Integer.valueOf(lineString).intValue();
			relatedItemSyncObject.setCatiaSyncLineNumber(line);
		}
		String sIsComponent = relatedItemObject.getSlotValue("ISCOMPONENT");
		// Only the exact string "1" marks the item as a component; "true", "yes" or null give
		// false.
		relatedItemSyncObject.setIsComponent(sIsComponent != null && sIsComponent.equals("1"));
	}
	
	/**
	 * A fresh table is built on each call, so no sync objects carry over between runs.
	 */
	private Hashtable<String,CMISyncAbstractObject> generateSyncList(ObjectManager objMgr, ObjMgrObject rootObject)
	{
		Hashtable<String,CMISyncAbstractObject> list = new Hashtable<String,CMISyncAbstractObject>();
		fillListFromObjectManager(objMgr, rootObject, list);
		return list;
	}
		
	/**
	 * Walks the table after the adapter has run and turns each entry's outcome into result data.
	 * The order follows the Hashtable enumeration, which is unspecified. Relations and main files
	 * are not table entries; they are reached through their items.
	 */
	private void updateObjectManagerFromList(ObjectManager objMgr, Hashtable<String,CMISyncAbstractObject> list)
	{
		if (list != null && objMgr != null)
		{
			Enumeration<String> keys = list.keys();
			while (keys != null && keys.hasMoreElements())
			{
				String actKey = keys.nextElement();
				if (actKey != null && actKey.length() > 0)
				{
					// Entries whose key no longer resolves to an object in the manager are
					// skipped.
					ObjMgrObject actObject = objMgr.getObject(actKey);
					CMISyncAbstractObject actSyncObject = list.get(actKey);
					if (actObject != null && actSyncObject != null)
					{
						processAbstractObject(objMgr, actObject, actSyncObject);
					}
				}
			}
		}
	}
	
	/**
	 * The file-object check comes first, so an object matching both types is handled as a file.
	 * Table entries of any other type produce no result.
	 */
	private void processAbstractObject(ObjectManager objMgr, ObjMgrObject object, CMISyncAbstractObject syncObject)
	{
		if (syncObject instanceof CMISyncFileObject)
		{
			processFileObject(objMgr, object, (CMISyncFileObject)syncObject);
		}
		else if (syncObject instanceof CMISyncItemObject)
		{
			processItemObject(objMgr, object, (CMISyncItemObject)syncObject);
		}
	}
	
	/**
	 * For any operation other than NONE, this adds a result object and links it through the
	 * relation's RESULT slot. ACTION_SUCCESS is "1" on success and "17" on success with a warning.
	 * On failure it is "0" and the command-wide success flag is cleared.
	 */
	private void processRelation(ObjectManager objMgr, ObjMgrObject object, CMISyncRelationObject syncObject)
	{
		CMIOperationType operation = syncObject.getOperation();
		if (! operation.equals(CMIOperationType.NONE))
		{
			ObjMgrObject resultObject = objMgr.addObject();
			object.addSlot("RESULT", resultObject.getName());
			IPdmStatus localStatusObject = syncObject.getStatusObject();
			if (syncObject.getActionSucceeded())
			{
				boolean bLocalActionSucceeded = syncObject.getActionSucceeded();
				if (localStatusObject.getWarningStatus())
					resultObject.addSlot("ACTION_SUCCESS", "17");
				else 
					resultObject.addSlot("ACTION_SUCCESS", "1");
				if (operation.equals(CMIOperationType.CREATE))
				{
					IPdmInstanceObject processedRelationObject = syncObject.getInstObject();
					if (processedRelationObject != null && bLocalActionSucceeded)
					{
						resultObject.addSlot("OBID", processedRelationObject.getObid());
						resultObject.addSlot("CLASSNAME", processedRelationObject.getClassName());
						resultObject.addSlot("DB_NAME", processedRelationObject.getDbName());
						String instanceName = processedRelationObject.getCatiaInstanceName();
						// If the PDM returns an empty or null instance name, the relation's own
						// INSTANCENAME slot is used instead. For example, "" from the PDM keeps
						// the value read from the input.
						if (instanceName == null || instanceName.length() == 0)
							instanceName = object.getSlotValue("INSTANCENAME");
						resultObject.addSlot("INSTANCENAME", instanceName);
					}
				}
			}
			else
			{
				bActionSucceeded = false;
				resultObject.addSlot("ACTION_SUCCESS", "0");
			}
			// Each status message goes both into the result object's STATS list and to the global
			// information messages, in the same order.
			for (int j = 0; j < localStatusObject.getMessages().size(); j++)
			{
				resultObject.appendToSlotList("STATS", (String)localStatusObject.getMessages().elementAt(j));
				InformationFunctions.addMessage((String)localStatusObject.getMessages().elementAt(j));
			}
		}
	}	

	/**
	 * Success needs both a returned reference object and a succeeded flag; a missing reference
	 * object alone counts as failure.
	 */
	private void processFileObject(ObjectManager objMgr, ObjMgrObject object, CMISyncFileObject syncObject)
	{
		CMIOperationType operation = syncObject.getOperation();
		if (! operation.equals(CMIOperationType.NONE))
		{
			ObjMgrObject resultObject = objMgr.addObject();
			object.addSlot("RESULT", resultObject.getName());
			IPdmStatus localStatusObject = syncObject.getStatusObject();
			boolean bLocalActionSucceeded = syncObject.getActionSucceeded();
			IPdmReferenceObject processedFileObject = syncObject.getRefObject();
			if (processedFileObject != null && bLocalActionSucceeded)
			{
				if (localStatusObject.getWarningStatus())
					resultObject.addSlot("ACTION_SUCCESS", "17");
				else 
					resultObject.addSlot("ACTION_SUCCESS", "1");
				resultObject.addSlot("PARTNUMBER", processedFileObject.getCatiaPartNumber());
				resultObject.addSlot("NOMENCLATURE", processedFileObject.getCatiaNomenclature());
				resultObject.addSlot("OBID", processedFileObject.getObid());
				resultObject.addSlot("CLASSNAME", processedFileObject.getClassName());
				resultObject.addSlot("DB_NAME", processedFileObject.getDbName());
				resultObject.addSlot("CHANGEABLE", Utility.getBoolString(processedFileObject.isChangeable()));
				resultObject.addSlot("EXTERNAL_LOCATION", processedFileObject.getCatiaFileName());
				// The same CATIA last-update value is written as both the modification date and
				// the file version id.
				String modTime = processedFileObject.getCatiaLastUpdate();
				resultObject.addSlot("MODIFICATION_DATE_GMT", modTime);
				resultObject.addSlot("FILE_VERSION_ID", modTime);
				resultObject.addSlot("IS_VISUALIZATION", Utility.getBoolString(processedFileObject.isVisualization()));
	            setStdPropertiesToCmiObject(processedFileObject, resultObject);
			}
			else
			{
				bActionSucceeded = false;
				resultObject.addSlot("ACTION_SUCCESS", "0");
			}
			for (int j = 0; j < localStatusObject.getMessages().size(); j++)
			{
				resultObject.appendToSlotList("STATS", (String)localStatusObject.getMessages().elementAt(j));
				InformationFunctions.addMessage((String)localStatusObject.getMessages().elementAt(j));
			}
		}
	}
	
	/**
	 * Writes the item's own result when its operation is not NONE. It then always handles its main
	 * file and child relations, so these are processed even when the item itself has operation
	 * NONE.
	 */
	private void processItemObject(ObjectManager objMgr, ObjMgrObject object, CMISyncItemObject syncObject)
	{
		CMIOperationType operation = syncObject.getOperation();
		if (! operation.equals(CMIOperationType.NONE))
		{
			ObjMgrObject resultObject = objMgr.addObject();
			object.addSlot("RESULT", resultObject.getName());
			IPdmStatus localStatusObject = syncObject.getStatusObject();
			boolean bLocalActionSucceeded = syncObject.getActionSucceeded();
			IPdmReferenceObject partObject = syncObject.getRefObject();
			if (partObject != null && bLocalActionSucceeded)
			{
				if (localStatusObject.getWarningStatus())
					resultObject.addSlot("ACTION_SUCCESS", "17");
				else 
					resultObject.addSlot("ACTION_SUCCESS", "1");
				resultObject.addSlot("PARTNUMBER", partObject.getCatiaPartNumber());
				resultObject.addSlot("NOMENCLATURE", partObject.getCatiaNomenclature());
				resultObject.addSlot("OBID", partObject.getObid());
				resultObject.addSlot("CLASSNAME", partObject.getClassName());
				resultObject.addSlot("DB_NAME", partObject.getDbName());
				resultObject.addSlot("CHANGEABLE", Utility.getBoolString(partObject.isChangeable()));
				resultObject.addSlot("ISCOMPONENT", Utility.getBoolString(partObject.isBomPart()));
	            setStdPropertiesToCmiObject(partObject, resultObject);
	            setUserDefPropertiesToCmiObject(partObject, resultObject);
			}
			else
			{
				bActionSucceeded = false;
				resultObject.addSlot("ACTION_SUCCESS", "0");
			}
			for (int j = 0; j < localStatusObject.getMessages().size(); j++)
			{
				resultObject.appendToSlotList("STATS", (String)localStatusObject.getMessages().elementAt(j));
				InformationFunctions.addMessage((String)localStatusObject.getMessages().elementAt(j));
			}
		}

// processing main.file object as main file
		CMISyncMainFileObject mainFile = syncObject.getMainFile();
		if (mainFile != null)
		{
			String mainFileKey = mainFile.getKey();
			ObjMgrObject mainFileObject = objMgr.getObject(mainFileKey);
			processFileObject(objMgr, mainFileObject, mainFile);
		}

// processing child relations of the item
		CMISyncRelationObject[] children = syncObject.getChildrenRelations();
		for (CMISyncRelationObject relation : children)
		{
			String mainFileKey = relation.getKey();
			ObjMgrObject relationObject = objMgr.getObject(mainFileKey);
			processRelation(objMgr, relationObject, relation);
		}
		
	}
	
	/**
	 * Both exception types add their message to the status and set its warning flag. A cancel sets
	 * `bCanceled`, while any other PDM failure clears `bActionSucceeded`.
	 */
	private void runInteractiveSynchronize(ObjectManager objMgr, ObjMgrObject rootObject, IPdmStatus statusObject)
	{
		Hashtable<String,CMISyncAbstractObject> list = generateSyncList(objMgr, rootObject);
		try
		{
			PdmAdapterFunctions.synchronizeInteractive(list.elements(), statusObject);
		}
		catch (PdmCancelException e)
		{
			bCanceled = true;
			statusObject.addMessage(e.getMessage());
			statusObject.setWarningStatus();
		}
		catch (PdmException e)
		{
			bActionSucceeded = false;
			statusObject.addMessage(e.getMessage());
			statusObject.setWarningStatus();
		}
		// Runs after a caught exception too, so objects the adapter handled before it stopped
		// still receive result objects.
		updateObjectManagerFromList(objMgr, list);
	}
	
	/**
	 * Same as the interactive variant except for the adapter call, including the exception
	 * handling and the write-back that follows it.
	 */
	private void runNonInteractiveSynchronize(ObjectManager objMgr, ObjMgrObject rootObject, IPdmStatus statusObject)
	{
		Hashtable<String,CMISyncAbstractObject> list = generateSyncList(objMgr, rootObject);
		try
		{
			PdmAdapterFunctions.synchronizeNonInteractive(list.elements(), statusObject);
		}
		catch (PdmCancelException e)
		{
			bCanceled = true;
			statusObject.addMessage(e.getMessage());
			statusObject.setWarningStatus();
		}
		catch (PdmException e)
		{
			bActionSucceeded = false;
			statusObject.addMessage(e.getMessage());
			statusObject.setWarningStatus();
		}
		updateObjectManagerFromList(objMgr, list);
	}
	
	/**
	 * Expects ROOT in the input manager; without it nothing is processed and no output file is
	 * written.
	 */
	public void run()
	{
		if (origObjMgr != null)
		{
			ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
			ObjMgrObject cmdObject = origObjMgr.getObject("COMMAND");
			if (rootObject != null)
			{
				IPdmStatus statusObject = new PdmStatus();
				
				String stepSlot = null;
				if (cmdObject != null)
					stepSlot = cmdObject.getSlotValue("STEP");
				// STEP "1" selects interactive and "2" non-interactive synchronization. Any other
				// value, or a missing COMMAND object, marks failure without synchronizing, but the
				// output file is still written.
				if (stepSlot != null && stepSlot.equals("1"))
				{
					runInteractiveSynchronize(origObjMgr, rootObject, statusObject);
				}
				else if (stepSlot != null && stepSlot.equals("2"))
				{
					runNonInteractiveSynchronize(origObjMgr, rootObject, statusObject);
				}
				else
				{
					bActionSucceeded = false;
				}
				
				// Command-level messages, including those from caught exceptions, are appended to
				// ROOT's STATS list.
				for (int j = 0; j < statusObject.getMessages().size(); j++)
				{
					rootObject.appendToSlotList("STATS", (String)statusObject.getMessages().elementAt(j));
					InformationFunctions.addMessage((String)statusObject.getMessages().elementAt(j));
				}
				// When `bActionSucceeded` is still set, ACTION_SUCCESS is written as "1", then as
				// "17" if a warning was recorded, and as "0" afterwards on a cancel. A cancel also
				// sets the warning, so a canceled run writes "1", "17", then "0". A failed,
				// uncanceled run writes no ACTION_SUCCESS on ROOT.
				if (bActionSucceeded)
				{
					rootObject.addSlot("ACTION_SUCCESS", "1");
					if (statusObject.getWarningStatus()) 
						rootObject.addSlot("ACTION_SUCCESS", "17");
				}
				if (bCanceled)
				{
					rootObject.addSlot("ACTION_SUCCESS", "0");
				}
				// Writes the whole manager, including the added result objects and any GEOMETRY
				// slots added for DROP relations.
				origObjMgr.write(writeObjMgrFileName);
			}
		}
	}
}
