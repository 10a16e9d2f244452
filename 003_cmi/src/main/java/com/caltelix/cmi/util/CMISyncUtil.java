/*
 * Pushes the results of a sync into the PDM backend in stages: creating and updating items and
 * datasets, uploading dataset files, linking datasets to items, filling item forms, and adding,
 * updating or dropping item-to-item relations. Item and dataset creation go through the version
 * adapter from CMIRacExtensionHandler, while updates, uploads and relation work go through the
 * CMIPDMAdapter singleton; when that adapter is null, the method does nothing. Most methods act
 * only on entries whose operation type matches, store the returned reference, and append a fresh
 * status object's messages to the data entry. uploadDatasetFiles handles only datasets whose
 * action-success flag is already set, so it relies on an earlier step such as updateDatasets
 * having set it. getParentIdObjectFromList maps a dataset id back to its parent item id through
 * the item-dataset relation list.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.custom.CMICustomCreateAdapter;
import com.caltelix.cmi.extensions.CMIPDMAdapter;
import com.caltelix.cmi.extensions.CMIPDMReference;
import com.caltelix.cmi.extensions.CMIRacExtensionHandler;
import com.caltelix.cmi.interfaces.ITcVersionAdapter;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxDrawingObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxPartObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncFileObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncGeoRelationObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncItemObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncItemRelationObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainPartObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.relarguments.CMIPdmAddRelArguments;
import com.caltelix.cmi.util.relarguments.CMIPdmDropRelArguments;
import com.caltelix.cmi.util.relarguments.CMIPdmUpdateRelArguments;
import com.caltelix.cmi.util.sync.CMISyncDatasetData;
import com.caltelix.cmi.util.sync.CMISyncInstanceAuxDatasetData;
import com.caltelix.cmi.util.sync.CMISyncInstanceDatasetData;
import com.caltelix.cmi.util.sync.CMISyncInstanceItemData;
import com.caltelix.cmi.util.sync.CMISyncInstanceMainDatasetData;
import com.caltelix.cmi.util.sync.CMISyncItemData;
import com.caltelix.cmi.util.sync.CMISyncItemDatasetRelationData;
import com.caltelix.cmi.util.sync.CMISyncItemItemRelationData;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CMISyncUtil {
	private static Logger logger = Logger.getLogger(CMISyncUtil.class);
	
	/**
	 * A TCException is logged at debug level and its message is added to the status object.
	 * Nothing happens when no version adapter is available.
	 */
	public static void createItems(List<CMISyncItemData> itemDataList, IPdmStatus object){
		// The adapter is looked up on each call; a null result skips the whole list without adding
		// anything to the status object.
		ITcVersionAdapter adapter = CMIRacExtensionHandler.getTcVersionAdapter();
		
		if (adapter != null) {
			try {
				adapter.createItems(itemDataList, object);
			} catch (TCException e) {
				CMILogUtil.logDebugString(logger, e.getMessage());
				object.addMessage(e.getMessage());
			}
		}
	}
	
	/**
	 * Only entries whose operation is UPDATE are sent; every other entry is left untouched. A
	 * PdmException from the adapter propagates out of the loop.
	 */
	public static void updateItems(List<CMISyncItemData> itemDataList, IPdmStatus statusObject) throws PdmException{
		CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
		if (adapter != null) {
			for (CMISyncItemData itemData : itemDataList) {
				
				CMIOperationType operation = itemData.getOperation();
				if (CMIOperationType.UPDATE == operation) {
					IPdmId partIdObject = itemData.getItemIdObject();
					CMISyncItemObject itemObject = itemData.getItemObject();
					IPdmNameValueSet catiaInfos = itemObject.getCatiaInfos();
					
					HashMap<String,Object> dialogData = itemData.getDialogValuesForItemRevision();
					if (dialogData != null){
						// Items without existing info get a new set so dialog values can still be
						// sent; that set is used only for this call and is not stored back on the
						// item object.
						if (catiaInfos == null){
							catiaInfos = new PdmNameValueSet();
						}
						
						// A dialog map without the "object_name" or "object_desc" key passes a
						// null value to set.
						String nomenclature = (String)dialogData.get("object_name");
						catiaInfos.set("CatiaNomenclature", nomenclature);
			    		
			    		String definition = (String)dialogData.get("object_desc");
			    		catiaInfos.set("CatiaDefinition", definition);
					}
					
					IPdmNameValueSet userDefInfos = itemObject.getUserDefInfos(); 
					
					// Each item gets its own status object, whose messages and warning are also
					// copied to the caller-supplied one. A PdmException stops the loop, so later
					// items are left unprocessed and not marked successful.
					IPdmStatus itemStatusObject = new PdmStatus();
					IPdmReferenceObject updatedItem = adapter.updatePartObject(partIdObject, catiaInfos, userDefInfos, itemStatusObject);
					itemData.setReference(updatedItem);
					itemData.appendMessages(itemStatusObject);
					Vector<String> itemMessages = itemStatusObject.getMessages();
					// Messages are copied only when the caller supplied a status object and the
					// item status has a message vector; the warning flag is copied inside the same
					// check, so a warning is not passed on when the message vector is null.
					if (statusObject != null && itemMessages != null){
						for (String s : itemMessages) {
							statusObject.addMessage(s);
						}
						if (itemStatusObject.getWarningStatus()) {
							statusObject.setWarningStatus();
						}
					}
					
					// Reached only after updatePartObject returns, so an item whose update throws
					// is never marked successful.
					itemData.setActionSuccess();
				}
			}
		}
	}
	
	
	/**
	 * Unlike createItems, no status object is involved: a TCException is only logged at debug
	 * level, so the caller gets no sign of the failure.
	 */
	public static void createDatasets(List<CMISyncDatasetData> datasetDataList){
		ITcVersionAdapter adapter = CMIRacExtensionHandler.getTcVersionAdapter();
		
		if (adapter != null) {
			try {
				adapter.createDatasets(datasetDataList);
			} catch (TCException e) {
				CMILogUtil.logDebugString(logger, e.getMessage());
			}
		}
	}
	
	
	/**
	 * Scans every relation's children for a dataset whose obid equals idObject's obid and returns
	 * the parent item id of the first match. Example: if dataset obid "A" is a child of a relation
	 * whose parent is item P, passing an id with obid "A" returns P's id object. A null idObject,
	 * a child without an id, or a null or empty child obid never matches; a match whose relation
	 * has no parent keeps searching; no match returns null.
	 */
	private static IPdmId getParentIdObjectFromList(IPdmId idObject, List<CMISyncItemDatasetRelationData> itemDatasetRelationDataList){
		if (idObject != null){
			for (CMISyncItemDatasetRelationData relationData : itemDatasetRelationDataList) {
				List<CMISyncInstanceDatasetData> children = relationData.getChildren();
				for (CMISyncInstanceDatasetData child : children) {
					IPdmId childIdObject = child.getDatasetIdObject();
					if (childIdObject != null){
						String testId = childIdObject.getObid();
						String obid = idObject.getObid();
						if (testId != null && testId.length() > 0 && obid != null && testId.equals(obid)){
							CMISyncItemData parent = relationData.getParent();
							if (parent != null){
								return parent.getItemIdObject();
							}
						}
					}
						
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Handles only UPDATE entries. The parent part id comes from the relation list and is null
	 * when the dataset is not a child of any relation; it is passed to updateFileObject either
	 * way.
	 */
	public static void updateDatasets(List<CMISyncDatasetData> datasetDataList, List<CMISyncItemDatasetRelationData> itemDatasetRelationDataList) throws PdmException{
		CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
		if (adapter != null) {
			for (CMISyncDatasetData datasetData : datasetDataList) {
				CMIOperationType operation = datasetData.getOperation();
				
				if (CMIOperationType.UPDATE == operation) {
					IPdmId idObject = datasetData.getDatasetIdObject();
					IPdmId partIdObject = getParentIdObjectFromList(idObject, itemDatasetRelationDataList);
					
					CMISyncFileObject datasetObject = datasetData.getFileObject();
					IPdmNameValueSet catiaInfos = datasetObject.getCatiaInfos();
					
					HashMap<String,Object> dialogData = datasetData.getDialogValuesForDataset();
					// Datasets take only the description from the dialog; unlike items, no name
					// value is copied.
					if (dialogData != null){
						if (catiaInfos == null){
							catiaInfos = new PdmNameValueSet();
						}
						
			    		String definition = (String)dialogData.get("object_desc");
			    		catiaInfos.set("CatiaDefinition", definition);
					}
					
					IPdmNameValueSet modelInfos = datasetObject.getModelInfos(); 
					IPdmNameValueSet userDefInfos = datasetObject.getUserDefInfos();
					
					
					// Each dataset gets its own status object, whose messages go only to the
					// dataset entry, since this method takes no caller status.
					IPdmStatus statusObject = new PdmStatus();
					IPdmReferenceObject updatedDataset = adapter.updateFileObject(idObject, partIdObject, catiaInfos, modelInfos, userDefInfos, statusObject);
					datasetData.setReference(updatedDataset);
					datasetData.appendMessages(statusObject);
					
					datasetData.setActionSuccess();
				}
			}
		}
	}
	

	public static void uploadDatasetFiles(List<CMISyncDatasetData> datasetDataList, List<CMISyncItemDatasetRelationData> itemDatasetRelationDataList) throws PdmException, TCException{
		CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
		if (adapter != null) {
			for (CMISyncDatasetData datasetData : datasetDataList) {
				CMIOperationType operation = datasetData.getOperation();
				// Only CREATE and UPDATE entries are uploaded, and among them only those already
				// marked successful by an earlier step.
				if (CMIOperationType.UPDATE == operation ||	CMIOperationType.CREATE == operation) {
					boolean datasetStatus = datasetData.getActionSuccess();
					
					if (datasetStatus){
						// The flag is cleared before uploading and set again only after uploadFile
						// returns, so a dataset whose upload throws stays marked unsuccessful; the
						// exception also ends the loop.
						datasetData.unsetActionSuccess();
						IPdmId fileIdObject = datasetData.getDatasetIdObject();
						
						CMISyncFileObject datasetObject = datasetData.getFileObject();
						if (datasetObject != null){
							IPdmNameValueSet catiaInfos = datasetObject.getCatiaInfos();
							IPdmStatus statusObject = new PdmStatus();
							String fileFullPath = datasetObject.getPath();
							String fileName = null;
							// For UPDATE, the upload name is the file name stored on the existing
							// reference object, or null when there is none.
							if (CMIOperationType.UPDATE == operation){
								IPdmReferenceObject fileReferenceObject = datasetObject.getRefObject();
								if (fileReferenceObject != null){
									fileName = fileReferenceObject.getCatiaFileName();
								}
							}
							else if (CMIOperationType.CREATE == operation){
								String origFileName = Utility.getFileNameFromPath(datasetObject.getPath());
								String fileNameForCreate = datasetData.getCreateFileName();
								
								Utility.getFileNameFromPath(fileFullPath);
								
								String datasetObid = fileIdObject.getObid();
								if (datasetObid != null && datasetObid.length() > 0){
									TCComponent compDataset = CMIUtil.getComponent(datasetObid);
									if (compDataset instanceof TCComponentDataset){
										TCComponentDataset dataset = (TCComponentDataset)compDataset;
										
										IPdmId partId = getParentIdObjectFromList(fileIdObject, itemDatasetRelationDataList);
										TCComponentItemRevision revision = null;
										// The revision stays null when the dataset has no parent
										// in the relation list or the parent obid does not resolve
										// to an item revision; null is still passed on to the name
										// calculation.
										if (partId != null && partId.getObid() != null && partId.getObid().length() > 0){
											TCComponent compRevision = CMIUtil.getComponent(partId.getObid());
											if (compRevision instanceof TCComponentItemRevision){
												revision = (TCComponentItemRevision)compRevision;
											}
										}
										
										fileName = CMICustomCreateAdapter.getFileNameForCreate(revision, dataset, fileNameForCreate, origFileName);
									}
								}
							}
							
							// Uploads the file at its full local path under the chosen name,
							// reporting into this dataset's own status object.
							IPdmReferenceObject updatedDataset = adapter.uploadFile(fileIdObject, fileFullPath, fileName, catiaInfos, statusObject);
							datasetData.setReference(updatedDataset);
							datasetData.appendMessages(statusObject);
							
							datasetData.setActionSuccess();
							
							// The parent id is looked up again so translation can start after a
							// successful upload; without a parent no translation is started.
							IPdmId partId = getParentIdObjectFromList(fileIdObject, itemDatasetRelationDataList);
							triggerTranslation(fileIdObject, partId, statusObject);
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Skipped when either id is null. A PdmException is only logged at debug level and not
	 * rethrown, so a failed translation does not undo the upload's success flag.
	 */
	private static void triggerTranslation(IPdmId fileIdObject, IPdmId partId, IPdmStatus statusObject){
		if (fileIdObject != null && partId != null){
			CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
			if (adapter != null) {
				try {
					adapter.startTranslation(fileIdObject, partId, statusObject);
				} catch (PdmException e) {
					CMILogUtil.logDebugString(null, e.getMessage());
				}
			}
		}
	}
	
	/**
	 * For every relation with a parent, a non-empty child list and a parent id, creates a
	 * part-model relation for each child whose operation is CREATE. Aux children take their
	 * properties from the geo-relation object, main children from the file object, and any other
	 * child type keeps an empty set and the NONE operation, so it is skipped.
	 */
	public static void createItemDatasetRelation(List<CMISyncItemDatasetRelationData> itemDatasetRelationDataList) throws PdmException{
		CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
		if (adapter != null) {
			for (CMISyncItemDatasetRelationData itemDatasetRelationData : itemDatasetRelationDataList) {
				CMISyncItemData parent = itemDatasetRelationData.getParent();
				List<CMISyncInstanceDatasetData> childrenList = itemDatasetRelationData.getChildren();
				if (parent != null && childrenList != null && childrenList.size() > 0){
					IPdmId parentId = parent.getItemIdObject();
					if (parentId != null){
						for (CMISyncInstanceDatasetData child : childrenList) {
							// The operation is set for each child; a child that is neither an aux
							// nor a main dataset counts as NONE.
							CMIOperationType operation = CMIOperationType.NONE;
							CMISyncGeoRelationObject geoRel = null;
							IPdmNameValueSet catiaProperties = new PdmNameValueSet();
							if (child instanceof CMISyncInstanceAuxDatasetData){
								CMISyncInstanceAuxDatasetData auxFile = (CMISyncInstanceAuxDatasetData)child;
								operation = auxFile.getOperation();
								
								geoRel = auxFile.getGeoRelationObject();
								if (geoRel != null){
									catiaProperties = geoRel.getCatiaInfos();
								}
							}
							else if (child instanceof CMISyncInstanceMainDatasetData){
								CMISyncInstanceMainDatasetData mainFile = (CMISyncInstanceMainDatasetData)child;
								CMISyncFileObject fileObject = mainFile.getFileObject();
								operation = mainFile.getOperation();
								
								if (fileObject != null){
									catiaProperties = fileObject.getCatiaInfos();
								}
							}
							
							// The dataset id is taken from the child itself, whichever subtype it
							// is.
							if (CMIOperationType.CREATE == operation){
								IPdmId modelIdObject = child.getDatasetIdObject();
								IPdmStatus statusObject = new PdmStatus();
								
								adapter.createPartModelRelationObject(parentId, modelIdObject, catiaProperties, statusObject);
								// Only aux children with a geo-relation object get a success flag
								// here; main children have no flag set by this method.
								if (geoRel != null){
									geoRel.setActionSucceeded(true);
								}
								
								itemDatasetRelationData.appendMessages(statusObject);
							}
						}
					}
				}
			}
		}
	}
	
	public static void updateItemDatasetRelation(List<CMISyncItemDatasetRelationData> itemDatasetRelationDataList){
		
	}
	
	/**
	 * For each item whose id resolves to an item revision, updates forms on both the item and the
	 * revision from the dialog values, each with its own preference name. Both updates share one
	 * status object, whose messages are then appended to the item entry. Entries that do not
	 * resolve to a revision are skipped without a message. The id object must not be null, since
	 * its obid is read directly.
	 */
	public static void processFormsForItem(List<CMISyncItemData> itemDataList) throws TCException, PdmException{
		for (CMISyncItemData itemData : itemDataList) {
			IPdmStatus statusObject = new PdmStatus();
			IPdmId idObject = itemData.getItemIdObject();
			
			TCComponent comp = CMIUtil.getComponent(idObject.getObid());
			if (comp instanceof TCComponentItemRevision){
				TCComponentItemRevision tcComponentItemRevision = (TCComponentItemRevision)comp;
	
			
				TCComponentItem tcComponentItem = tcComponentItemRevision.getItem();
				HashMap<String,HashMap<String,Object>> formDialogValuesForItem = itemData.getFormDialogValuesForItem();
				

				String preferenceForItemFormList = "CMICreateItemItemFormList";
				
				CMIUIUtil.updateForms(tcComponentItem, preferenceForItemFormList, formDialogValuesForItem, statusObject);
				
				HashMap<String,HashMap<String,Object>> formDialogValuesForItemRevision = itemData.getFormDialogValuesForItemRevision();
				String preferenceForItemRevisionFormList = "CMICreateItemItemRevisionFormList";
				
				CMIUIUtil.updateForms(tcComponentItemRevision, preferenceForItemRevisionFormList, formDialogValuesForItemRevision, statusObject);
				itemData.appendMessages(statusObject);
				
				
			}
		}
	}
	
	
	/**
	 * Works in two passes per relation. The first sorts each child's relation into add, update or
	 * drop argument vectors by operation, and a single processAddDropUpdate call applies all three
	 * to the parent revision. The second walks the children again with the same filters, counting
	 * per operation so the nth CREATE child is matched with the nth add argument and receives the
	 * instance object created for it. An exception is caught per relation, so the remaining
	 * relations are still processed.
	 */
	public static void processItemItemRelations(List<CMISyncItemItemRelationData> itemItemRelationDataList){
		CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
		if (adapter != null){
			for (CMISyncItemItemRelationData relationData : itemItemRelationDataList) {
				CMISyncItemData parent = relationData.getParent();
				List<CMISyncInstanceItemData> children = relationData.getChildren();
				
				if (parent != null && children != null && children.size() > 0){
					Vector<CMIPdmAddRelArguments> pdmAddRelArgumentsVector = new Vector<CMIPdmAddRelArguments>();
					Vector<CMIPdmDropRelArguments> pdmDropRelArgumentsVector = new Vector<CMIPdmDropRelArguments>();
					Vector<CMIPdmUpdateRelArguments> pdmUpdateRelArgumentsVector = new Vector<CMIPdmUpdateRelArguments>();
					
					try {
						IPdmId parentIdObject = parent.getItemIdObject();
						
						for (CMISyncInstanceItemData child : children) {
							if (child != null){
								CMISyncObject childItem = child.getChildItem();
								CMISyncItemRelationObject relation = child.getRelation();
								
								if (childItem != null && relation != null){
									CMIOperationType relationOpType = relation.getOperation();
									if (CMIOperationType.CREATE == relationOpType){
										// The child's reference object is used when set; otherwise
										// its id object is resolved to an item revision.
										IPdmId childIdObject = childItem.getRefObject();
										if (childIdObject == null){
											childIdObject = childItem.getIdObject();
										}
										
										TCComponentItemRevision childItemComponent = CMIUtil.getComponentItemRevision(childIdObject);
										
										String matrix = relation.getMatrix();
										String instanceName = relation.getInstanceName();
										String archiveBomChild = relation.getArchiveBomChild();
										
										CMIPdmAddRelArguments createArguments = new CMIPdmAddRelArguments(childItemComponent, matrix, instanceName, archiveBomChild);
										pdmAddRelArgumentsVector.add(createArguments);
									}
									else if (CMIOperationType.UPDATE == relationOpType){
										// Update and drop work on the existing occurrence,
										// identified by the relation's obid.
										String occId = relation.getObid();
										String matrix = relation.getMatrix();
										String instanceName = relation.getInstanceName();
										
										CMIPdmUpdateRelArguments updateArguments = new CMIPdmUpdateRelArguments(occId, matrix, instanceName);
										pdmUpdateRelArgumentsVector.add(updateArguments);										
									}
									else if (CMIOperationType.DROP == relationOpType){
										String occId = relation.getObid();
										CMIPdmDropRelArguments dropArguments = new CMIPdmDropRelArguments(occId);
										pdmDropRelArgumentsVector.add(dropArguments);
									}
								}
							}
						}
						
						TCComponentItemRevision parentItemRev = CMIUtil.getComponentItemRevision(parentIdObject);
						IPdmStatus statusObject = new PdmStatus();
						CMIUtil.processAddDropUpdate(parentItemRev, pdmDropRelArgumentsVector, pdmUpdateRelArgumentsVector, pdmAddRelArgumentsVector, statusObject);
						relationData.appendMessages(statusObject);
						
						// Counters start at -1 so the first increment gives index 0. Example:
						// children CREATE, UPDATE, CREATE give iCreate 0 and then 1, reading add
						// arguments 0 and 1, while iUpdate becomes 0.
						int iCreate = -1;
						int iUpdate = -1;
						int iDrop = -1;
						// This loop must apply exactly the same null and operation checks as the
						// first one, or the counters would no longer line up with the vector
						// positions.
						for (CMISyncInstanceItemData child : children) {
							if (child != null){
								CMISyncObject childItem = child.getChildItem();
								CMISyncItemRelationObject relation = child.getRelation();
								
								if (childItem != null && relation != null){
									CMIOperationType relationOpType = relation.getOperation();
									if (CMIOperationType.CREATE == relationOpType){
										iCreate++;
										if (iCreate <= pdmAddRelArgumentsVector.size()){
											CMIPdmAddRelArguments created = pdmAddRelArgumentsVector.elementAt(iCreate);
											IPdmInstanceObject newInstance = created.getInstanceObject();
											relation.setInstObject(newInstance);
											
											relation.setActionSucceeded(true);
										}
									}
									else if (CMIOperationType.UPDATE == relationOpType){
										iUpdate++;
										if (iUpdate <= pdmUpdateRelArgumentsVector.size()){
											relation.setActionSucceeded(true);
										}
									}
									else if (CMIOperationType.DROP == relationOpType){
										iDrop++;
										if (iDrop <= pdmDropRelArgumentsVector.size()){
											relation.setActionSucceeded(true);
										}
									}
								}
							}
						}
					} catch (PdmException e) {
						// A failure while building arguments or applying them skips the remaining
						// success marking for this relation; only its message is recorded before
						// moving on to the next relation.
						relationData.appendMessage(e.getMessage());
					} catch (TCException e) {
						relationData.appendMessage(e.getMessage());
					}
				}
			}
		}
	}
	
	
	/**
	 * Makes two independent checks per dataset. Aux drawing datasets flagged to be appended to a
	 * referenced item are also linked to that item revision, reporting into the file object's own
	 * status and setting its warning on failure. Aux or main part datasets with a non-empty cgr
	 * path get their cached cgr file created or updated against their parent item from the
	 * relation list.
	 */
	public static void processAdditionalItemDatasetRelations(List<CMISyncDatasetData> datasetDataList, List<CMISyncItemDatasetRelationData> itemDatasetRelationDataList){
		CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
		if (adapter != null){
			boolean appendToReferencedItem = false;
			for (CMISyncDatasetData datasetData : datasetDataList) {
				CMISyncFileObject fileObject = datasetData.getFileObject();
				appendToReferencedItem = (datasetData != null)? datasetData.appendToReferencedItem() : false;
				if (datasetData != null && appendToReferencedItem == true && fileObject instanceof CMISyncAuxDrawingObject){
					TCComponentItemRevision revision = datasetData.getReferencedItemRevision();
					
					IPdmNameValueSet catiaProperties = fileObject.getCatiaInfos();
					IPdmId modelIdObject = fileObject.getRefObject();
					
					if (revision != null){
						try {
							// Wraps the referenced revision as a PDM id for the relation call; a
							// TCException here is handled like a failed relation creation.
							IPdmId partIdObject = new CMIPDMReference(revision);
							IPdmStatus statusObject = fileObject.getStatusObject();
							adapter.createPartModelRelationObject(partIdObject, modelIdObject, catiaProperties, statusObject);
						} catch (TCException e) {
							fileObject.setWarningStatus();
							fileObject.addMessage(e.getMessage());
						} catch (PdmException e) {
							fileObject.setWarningStatus();
							fileObject.addMessage(e.getMessage());
						}
					}
				}
				
				if (fileObject instanceof CMISyncAuxPartObject || fileObject instanceof CMISyncMainPartObject){
					String cgrPath = fileObject.getCgrPath();
					if (cgrPath != null && cgrPath.length() > 0){
						IPdmId catPartDatasetId = datasetData.getDatasetIdObject();
						// The parent id is null when the part dataset is not a child of any
						// relation; the cgr call is made regardless.
						IPdmId partIdObject = getParentIdObjectFromList(catPartDatasetId, itemDatasetRelationDataList);
						
						IPdmNameValueSet catiaInfos = fileObject.getCatiaInfos();
						
						// A fresh status object collects both the adapter's messages and the
						// message of a caught PdmException, so both reach the dataset entry
						// through the same copy loop below.
						IPdmStatus statusObject = new PdmStatus();
						try {
							adapter.createOrUpdateCacheCgrFile(catPartDatasetId, cgrPath, partIdObject, catiaInfos,	statusObject);
						} catch (PdmException e) {
							String message = e.getMessage();
							statusObject.addMessage(message);
						}
						
						if (statusObject != null){
							Vector<String> messages = statusObject.getMessages();
							if (messages != null){
								for (String s : messages) {
									datasetData.appendMessage(s);
								}
							}
						}
					}
				}
			}
		}
	}
}
