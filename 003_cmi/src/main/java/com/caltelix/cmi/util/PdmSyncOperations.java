/*
 * Runs the steps of a sync that push CATIA-side changes into the PDM. Items and datasets are
 * created through a loaded version adapter, while part updates, file updates, uploads, relations
 * and cache files go through the CMIPDMAdapter singleton. Each step walks a list of loggers, acts
 * on entries whose operation is CREATE, UPDATE or DROP as that step requires, and writes back the
 * new reference, a status and a success mark. uploadFiles only handles entries already marked
 * successful, and several steps find a dataset's owning revision id in the complete list through
 * findMatchingRevisionId. Steps that use an adapter do nothing when it is absent.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.extensions.CMIPDMAdapter;
import com.caltelix.cmi.extensions.RevisionReference;
import com.caltelix.cmi.extensions.TcVersionAdapterLoader;
import com.caltelix.cmi.interfaces.ITcVersionAdapter;
import com.caltelix.cmi.custom.NameCreationHooks;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxDrawingObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxPartObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncItemObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncGeoRelationObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainPartObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncFileObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncItemRelationObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.relarguments.ItemRevisionArguments;
import com.caltelix.cmi.util.relarguments.RelationArguments;
import com.caltelix.cmi.util.relarguments.ValueArgument;
import com.caltelix.cmi.util.sync.DatasetSyncLogger;
import com.caltelix.cmi.util.sync.ItemRevisionSyncLogger;
import com.caltelix.cmi.util.sync.ObjectSyncAdapter;
import com.caltelix.cmi.util.sync.SyncDatasetLogger;
import com.caltelix.cmi.util.sync.SyncObjectBase;
import com.caltelix.cmi.util.sync.SyncRequest;
import com.caltelix.cmi.util.sync.SyncRequestAdapter;
import com.caltelix.cmi.util.sync.SyncTaskLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PdmSyncOperations {

	private static Logger LOGGER = Logger.getLogger(PdmSyncOperations.class);

	/**
	 * A TCException is logged at debug level and its message is added to the status. Nothing
	 * happens when no version adapter is loaded.
	 */
	public static void createItems(List<ItemRevisionSyncLogger> sourceList, IPdmStatus status) {
		ITcVersionAdapter tcVersionAdapter = TcVersionAdapterLoader.getAdapter();
		if (tcVersionAdapter != null) {
			try {
				tcVersionAdapter.createItems(sourceList, status);
			} catch (TCException e) {
				LogUtil.debug(LOGGER, e.getMessage());
				status.addMessage(e.getMessage());
			}
		}
	}

	/**
	 * Only entries whose status is UPDATE are sent. An entry is marked successful as soon as the
	 * adapter call returns. A PdmException stops the loop, and the remaining entries are left
	 * untouched.
	 */
	public static void updatePartObjects(List<ItemRevisionSyncLogger> sourceList, IPdmStatus status) throws PdmException {

		CMIPDMAdapter pdmAdapter = CMIPDMAdapter.getInstance();
		if (pdmAdapter != null) {
			Iterator<ItemRevisionSyncLogger> iterator = sourceList.iterator();
			while (iterator.hasNext()) {
				ItemRevisionSyncLogger itemRevisionReporter = iterator.next();
				CMIOperationType operation = itemRevisionReporter.getStatus();
				if (CMIOperationType.UPDATE == operation) {
					IPdmId itemRevisionId = itemRevisionReporter.getReferenceId();
					// get attributes, valid values and other values
					CMISyncItemObject itemRevisionTarget = itemRevisionReporter.getSyncSession();
					// May be null; a set is only created below when revision attributes exist, so
					// a null set reaches the adapter when neither is present.
					IPdmNameValueSet nameValueSet = itemRevisionTarget.getCatiaInfos();

					@SuppressWarnings("unchecked")
					HashMap<String, String> revisionAttributes = (HashMap) itemRevisionReporter.getRevisionAttributes();
					if (revisionAttributes != null) {
						if (nameValueSet == null) {
							nameValueSet = new PdmNameValueSet();
						}
						// A missing attribute puts null into the set under that key.
						nameValueSet.set("CatiaNomenclature", revisionAttributes.get("object_name"));
						nameValueSet.set("CatiaDefinition", revisionAttributes.get("object_desc"));
					}

					// each entry gets its own status, whose messages and warning go on to the caller's
					PdmStatus entryStatus = new PdmStatus();
					IPdmReferenceObject partReference = pdmAdapter.updatePartObject(itemRevisionId, nameValueSet, itemRevisionTarget.getUserDefInfos(), entryStatus);
					// log the new reference and status
					itemRevisionReporter.attachReference(partReference);
					itemRevisionReporter.logStatus(entryStatus);
					for (String message : entryStatus.getMessages()) {
						status.addMessage(message);
					}
					if (entryStatus.getWarningStatus()) {
						status.setWarningStatus();
					}
					itemRevisionReporter.markSuccessful();
				}
			}
		}
	}

	/**
	 * A TCException is only logged at debug level.
	 */
	public static void createDatasets(List<DatasetSyncLogger> sourceList) {
		ITcVersionAdapter tcVersionAdapter = TcVersionAdapterLoader.getAdapter();
		if (tcVersionAdapter != null) {
			try {
				tcVersionAdapter.createDatasets(sourceList);
			} catch (TCException e) {
				LogUtil.debug(LOGGER, e.getMessage());
			}
		}
	}
	
	// find revision id for target in sourcelist
	
	private static IPdmId findMatchingRevisionId(IPdmId targetId, List<SyncDatasetLogger> sourceList) {
		IPdmId resultId = null;
		// Scans every child of every dataset logger for one whose object obid equals the target's,
		// and returns the reference id of that logger's item-revision reporter. A match whose
		// logger has no reporter is skipped and the search goes on. For example, target obid abc
		// found under a logger whose reporter has revision id R returns R. Null target or no match
		// gives null.
		if (null != targetId) {
			Iterator<SyncDatasetLogger> iterator = sourceList.iterator();
			while (iterator.hasNext()) {
				SyncDatasetLogger datasetReporter = iterator.next();
				List<SyncObjectBase> objectReporters = datasetReporter.getChildren();
				Iterator<SyncObjectBase> objectIterator = objectReporters.iterator();
				while (objectIterator.hasNext()) {
					SyncObjectBase syncObjectBase = objectIterator.next();
					IPdmId objectId = syncObjectBase.getReferenceId();
					if (null != objectId) {
						String obid1 = objectId.getObid();
						String obid2 = targetId.getObid();
						// Children with an empty or null obid never match, even when the target's
						// obid is also empty.
						if ( (obid1 != null) && (obid1.length() > 0)) {
							if ( (obid2 != null) && obid1.equals(obid2)) {
								ItemRevisionSyncLogger reporter = datasetReporter.getReporter();
								if (null != reporter) {
									return reporter.getReferenceId();
								}
							}
						}
					}
				}
			}
		}
		return resultId;
	}

	/**
	 * For each UPDATE entry, finds its owning revision id, adds the dataset description as
	 * CatiaDefinition, and sends the CATIA, model and user-defined value sets to updateFileObject.
	 * The revision id is null when the dataset is not found in completeList. A PdmException leaves
	 * the current entry unmarked and ends the loop.
	 */
	public static void updateFileObjects(List<DatasetSyncLogger> sourceList, List<SyncDatasetLogger> completeList) throws PdmException {

		CMIPDMAdapter pdmAdapter = CMIPDMAdapter.getInstance();
		if (pdmAdapter != null) {
			Iterator<DatasetSyncLogger> iterator = sourceList.iterator();
			while (iterator.hasNext()) {
				DatasetSyncLogger datasetReporter = iterator.next();
				CMIOperationType operation = datasetReporter.getStatus();
				if (CMIOperationType.UPDATE == operation) {
					IPdmId id = datasetReporter.getReferenceId();
					IPdmId revisionId = findMatchingRevisionId(id, completeList);
					// get nv_set, fnd_set and ds_Set from target for this
					// dataset.
					CMISyncFileObject target = datasetReporter.getTarget();
					// May be null; a set is only created below when attributes exist.
					IPdmNameValueSet nameValueSet = target.getCatiaInfos();

					@SuppressWarnings("unchecked")
					HashMap<String, String> attributes = (HashMap) datasetReporter.getAttributes();
					if (attributes != null) {
						if (nameValueSet == null) {
							nameValueSet = new PdmNameValueSet();
						}
						nameValueSet.set("CatiaDefinition", attributes.get("object_desc"));
					}

					IPdmNameValueSet formValues = target.getModelInfos();
					IPdmNameValueSet dsValues = target.getUserDefInfos();

					// now update pdm for this dataset
					PdmStatus status = new PdmStatus();
					IPdmReferenceObject fileReference = pdmAdapter.updateFileObject(id, revisionId, nameValueSet, formValues, dsValues, status);
					datasetReporter.attachReference(fileReference);
					datasetReporter.logStatus(status);
					datasetReporter.markSuccessful();
				}
			}
		}
	}

	/**
	 * Uploads the local file for every CREATE or UPDATE entry an earlier step marked successful,
	 * then asks the PDM to start a translation of it. The file name comes from the existing
	 * reference for updates and from NameCreationHooks for creates.
	 */
	public static void uploadFiles(List<DatasetSyncLogger> sourceList, List<SyncDatasetLogger> completeList) throws PdmException, TCException {

		CMIPDMAdapter pdmAdapter = CMIPDMAdapter.getInstance();
		if (pdmAdapter != null) {
			Iterator<DatasetSyncLogger> iterator = sourceList.iterator();
			while (iterator.hasNext()) {
				DatasetSyncLogger datasetReporter = iterator.next();
				CMIOperationType operation = datasetReporter.getStatus();
				if (((CMIOperationType.UPDATE == operation) || (CMIOperationType.CREATE == operation)) && datasetReporter.isSuccessful()) {
					// Marked failed before any PDM work, so an exception from a lookup or from
					// uploadFile leaves it failed, as does a null target; only a finished upload
					// marks it successful again.
					datasetReporter.markFailed();
					IPdmId id = datasetReporter.getReferenceId();
					CMISyncFileObject target = datasetReporter.getTarget();
					if (target != null) {
						String fileName = null;
						IPdmNameValueSet nameValueSet = target.getCatiaInfos();
						PdmStatus status = new PdmStatus();
						String filePath = target.getPath();
						// For UPDATE the name comes from the existing reference object; without
						// one, fileName stays null.
						if (CMIOperationType.UPDATE == operation) {
							IPdmReferenceObject referenceObject = target.getRefObject();
							if (null != referenceObject) {
								fileName = referenceObject.getCatiaFileName();
							}
						} else if (CMIOperationType.CREATE == operation) {
							// For CREATE the hook gets the file name from the local path, the
							// logger's label as suffix, the dataset and the owning revision, which
							// is null when the revision id cannot be resolved.
							String catiaFileName = Utility.getFileNameFromPath(target.getPath());
							String suffix = datasetReporter.getLabel();
							Utility.getFileNameFromPath(filePath);
							String obid = id.getObid();
							if (null != obid) {
								if (obid.length() > 0) {
									TCComponent component = CMIUtil.getComponent(obid);
									if ((component instanceof TCComponentDataset)) {
										TCComponentDataset dataset = (TCComponentDataset) component;
										IPdmId revisionId = findMatchingRevisionId(id, completeList);
										TCComponentItemRevision rev = null;
										if (null != revisionId) {
											if (null != revisionId.getObid()) {
												if (revisionId.getObid().length() > 0) {
													component = CMIUtil.getComponent(revisionId.getObid());
													if (component instanceof TCComponentItemRevision) {
														rev = (TCComponentItemRevision) component;
													}

												}
											}
										}
										fileName = NameCreationHooks.getFileNameForCreate(rev, dataset, suffix, catiaFileName);

									}
								}
							}
						}
						IPdmReferenceObject fileReference = pdmAdapter.uploadFile(id, filePath, fileName, nameValueSet, status);
						datasetReporter.attachReference(fileReference);
						datasetReporter.logStatus(status);
						datasetReporter.markSuccessful();
						// The revision id is looked up again here; a null one skips translation,
						// and translation errors do not change the entry's mark.
						startTranslation(id, findMatchingRevisionId(id, completeList), status);
					}
				}
			}
		}
	}

	/**
	 * Does nothing when either id is null. A PdmException is logged at debug level and does not
	 * reach the caller.
	 */
	private static void startTranslation(IPdmId fileId, IPdmId revisionId, IPdmStatus status) {
		if ((fileId != null) && (revisionId != null)) {
			CMIPDMAdapter pdmAdapter = CMIPDMAdapter.getInstance();
			if (pdmAdapter != null) {
				try {
					pdmAdapter.startTranslation(fileId, revisionId, status);
				} catch (PdmException e) {
					LogUtil.debug(null, e.getMessage());
				}
			}
		}
	}

	/**
	 * Creates part-to-model relation objects for each CREATE child of a dataset logger that has an
	 * item-revision reporter with a known id. SyncRequestAdapter children send their request's
	 * CATIA infos and are flagged succeeded afterwards; ObjectSyncAdapter children send their
	 * target's infos.
	 */
	public static void createPartModelRelations(List<SyncDatasetLogger> sourceList) throws PdmException {
		CMIPDMAdapter pdmAdapter = CMIPDMAdapter.getInstance();
		if (pdmAdapter != null) {
			Iterator<SyncDatasetLogger> iterator = sourceList.iterator();
			while (iterator.hasNext()) {
				SyncDatasetLogger datasetReporter = iterator.next();
				ItemRevisionSyncLogger itemRevisionReporter = datasetReporter.getReporter();
				List<SyncObjectBase> modelRelation = datasetReporter.getChildren();
				if ( (null != itemRevisionReporter) && (null != modelRelation) && (modelRelation.size() > 0) ) {
					// get id for item revision
					IPdmId itemRevisionId = itemRevisionReporter.getReferenceId();
					if (null != itemRevisionId) {
						Iterator<SyncObjectBase> synchIterator = modelRelation.iterator();
						while (synchIterator.hasNext()) {
							SyncObjectBase syncObjectBase = synchIterator.next();
							// set for each entry; an entry of another kind counts as NONE
							CMIOperationType operation = CMIOperationType.NONE;
							CMISyncGeoRelationObject syncTarget = null;
							// Starts as an empty set and is replaced by the target's set, whatever
							// that returns, only when a target exists.
							IPdmNameValueSet nameValueSet = new PdmNameValueSet();
							if (syncObjectBase instanceof SyncRequestAdapter) {
								SyncRequestAdapter requestAdapter = (SyncRequestAdapter) syncObjectBase;
								operation = requestAdapter.getStatus();
								syncTarget = requestAdapter.getRequest();
								if (null != syncTarget) {
									nameValueSet = syncTarget.getCatiaInfos();
								}
							} else {
								if (syncObjectBase instanceof ObjectSyncAdapter) {
									ObjectSyncAdapter adapter = (ObjectSyncAdapter) syncObjectBase;
									CMISyncFileObject context = adapter.getTarget();
									operation = adapter.getStatus();
									if (null != context) {
										nameValueSet = context.getCatiaInfos();
									}
								}
							}
							if (CMIOperationType.CREATE == operation) {
								IPdmId modelId = syncObjectBase.getReferenceId();
								PdmStatus status = new PdmStatus();
								pdmAdapter.createPartModelRelationObject(itemRevisionId, modelId, nameValueSet, status);
								// syncTarget stays null for ObjectSyncAdapter children, so only
								// request children are flagged; a PdmException from the adapter
								// ends the whole method before this line.
								if (syncTarget != null) {
									syncTarget.setActionSucceeded(true);
								}
								datasetReporter.logStatus(status);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Accepts the same list as createPartModelRelations and does nothing.
	 */
	public static void noOpPartModelRelations(List<SyncDatasetLogger> sourceList) {
	}

	/**
	 * For each logger whose id resolves to an item revision, creates the forms listed under
	 * CMICreateItemItemFormList on its item with the logger's dataset attributes, and those under
	 * CMICreateItemItemRevisionFormList on the revision with its relation attributes. Other
	 * entries are skipped and log nothing.
	 */
	public static void createItemForms(List<ItemRevisionSyncLogger> sourceList) throws TCException, PdmException {
		Iterator<ItemRevisionSyncLogger> iterator = sourceList.iterator();
		while (iterator.hasNext()) {
			ItemRevisionSyncLogger reporter = iterator.next();
			PdmStatus status = new PdmStatus();
			IPdmId id = reporter.getReferenceId();
			TCComponent tccomp = null;
			tccomp = CMIUtil.getComponent(id.getObid());
			if (tccomp instanceof TCComponentItemRevision) {
				TCComponentItemRevision revision = (TCComponentItemRevision) tccomp;
				TCComponentItem item = revision.getItem();
				// handle CMICreateItem forms
				PdmCreationHelper.createFormsForComponent(item, "CMICreateItemItemFormList", reporter.getDatasetAttributes(), status);
				// handle CMICreateItemRev forms
				PdmCreationHelper.createFormsForComponent(revision, "CMICreateItemItemRevisionFormList", reporter.getRelationAttributes(), status);
				reporter.logStatus(status);
			}

		}
	}

	/**
	 * Gathers the CREATE, UPDATE and DROP children of each task logger into three argument vectors
	 * and applies them in one processAddDropUpdate call on the logger's source revision. CREATE
	 * takes the primary revision from the settings, UPDATE the target's obid with its matrix and
	 * instance name, DROP only the obid. Requests with null settings or parameters are ignored in
	 * both passes.
	 */
	public static void createRelations(List<SyncTaskLogger> sourceList) {
		CMIPDMAdapter pdmAdapter = CMIPDMAdapter.getInstance();
		if (pdmAdapter != null) {
			Iterator<SyncTaskLogger> iterator = sourceList.iterator();
			while (iterator.hasNext()) {
				SyncTaskLogger partReporter = iterator.next();
				ItemRevisionSyncLogger itemRevisionReporter = partReporter.getReporter();
				List modelRelation = partReporter.getChildren();
				if ( (null != itemRevisionReporter) && (null != modelRelation) && (modelRelation.size() > 0) ) {
					Vector<ItemRevisionArguments> aVector = new Vector<ItemRevisionArguments>();
					Vector<ValueArgument> cVector = new Vector<ValueArgument>();
					Vector<RelationArguments> dVector = new Vector<RelationArguments>();
					try {
						IPdmId sourceId = itemRevisionReporter.getReferenceId();
						Iterator<SyncRequest> synchIterator = modelRelation.iterator();
						while (synchIterator.hasNext()) {
							SyncRequest request = synchIterator.next();
							if (null != request) {
								CMISyncObject settings = request.getSettings();
								CMISyncItemRelationObject target = request.getParameters();
								if (null != settings) {
									if (null != target) {
										CMIOperationType operation2 = target.getOperation();
										if (CMIOperationType.CREATE == operation2) {
											IPdmId primaryId = settings.getRefObject();
											if (primaryId == null) {
												primaryId = settings.getIdObject();
											}

											// Resolved per CREATE child, so the argument carries
											// the revision object rather than its id.
											TCComponentItemRevision sourceRev = CMIUtil.getComponentItemRevision(primaryId);
											String targetType = target.getMatrix();
											String targetName = target.getInstanceName();
											String description = target.getArchiveBomChild();
											ItemRevisionArguments arguments = new ItemRevisionArguments(sourceRev, targetType, targetName, description);
											aVector.add(arguments);
										} else if (CMIOperationType.UPDATE == operation2) {
											String primaryObid = target.getObid();
											String targetType = target.getMatrix();
											String targetName = target.getInstanceName();
											RelationArguments arguments = new RelationArguments(primaryObid, targetType, targetName);
											dVector.add(arguments);
										} else if (CMIOperationType.DROP == operation2) {
											String value = target.getObid();
											ValueArgument arguments = new ValueArgument(value);
											cVector.add(arguments);
										}
									}
								}
							}
						}
						// The source revision comes from the task logger's own item-revision
						// reporter, not from its children.
						TCComponentItemRevision sourceRev = CMIUtil.getComponentItemRevision(sourceId);
						PdmStatus status = new PdmStatus();
						// All three vectors go in one call; if it throws, the message is logged on
						// the task logger and no child is flagged succeeded.
						CMIUtil.processAddDropUpdate(sourceRev, cVector, dVector, aVector, status);
						partReporter.logStatus(status);
						CMIOperationType operation;
						int aIndex = -1, dIndex, cIndex;
						dIndex = cIndex = -1;
						// The second pass walks the children in the same order as the first, so
						// the n-th CREATE child lines up with element n of aVector and takes the
						// instance object made for it. For example, with children CREATE, DROP,
						// CREATE, the second CREATE gets aVector element 1.
						synchIterator = modelRelation.iterator();
						while (synchIterator.hasNext()) {
							SyncRequest request = synchIterator.next();
							if (null != request) {
								CMISyncObject settings = request.getSettings();
								CMISyncItemRelationObject target = request.getParameters();
								if (null != settings) {
									if (null != target) {
										operation = target.getOperation();
										if (CMIOperationType.CREATE == operation) {
											aIndex++;
											if (aIndex <= aVector.size()) {
												ItemRevisionArguments args = (ItemRevisionArguments) aVector.elementAt(aIndex);
												target.setInstObject(args.getInstanceObject());
												target.setActionSucceeded(true);
											}
										} else if (CMIOperationType.UPDATE == operation) {
											dIndex++;
											if (dIndex <= dVector.size()) {
												target.setActionSucceeded(true);
											}
										} else if (CMIOperationType.DROP == operation) {
											cIndex++;
											if (cIndex <= cVector.size()) {
												target.setActionSucceeded(true);
											}
										}
									}
								}
							}
						}
					} catch (PdmException e) {
						// The catch sits inside the loop, so a failure is recorded on this task
						// logger and the next one is still processed.
						partReporter.logMessage(e.getMessage());
					} catch (TCException e) {
						partReporter.logMessage(e.getMessage());
					}
				}
			}

		}
	}

	/**
	 * Per dataset logger: when its revision is set and its target is an auxiliary drawing, creates
	 * a part-model relation from that revision to the drawing's reference, recording failures on
	 * the drawing as a warning. Then, for an auxiliary or main part target with a non-empty CGR
	 * path, creates or updates the cached CGR file under the owning revision id.
	 */
	public static void createOrUpdateCacheFiles(List<DatasetSyncLogger> sourceList, List<SyncDatasetLogger> completeList) {
		CMIPDMAdapter pdmAdapter = CMIPDMAdapter.getInstance();
		if (pdmAdapter != null) {
			Iterator<DatasetSyncLogger> iterator = sourceList.iterator();
			while (iterator.hasNext()) {
				DatasetSyncLogger reporter = iterator.next();
				CMISyncFileObject target = reporter.getTarget();
				if (reporter != null) {
					if (reporter.isRevisionSet()) {
						if (target instanceof CMISyncAuxDrawingObject) {
							CMISyncAuxDrawingObject assemblyContext = (CMISyncAuxDrawingObject) target;
							TCComponentItemRevision sourceRevision = reporter.getRevision();
							IPdmNameValueSet nameValueSet = assemblyContext.getCatiaInfos();
							IPdmReferenceObject relation = assemblyContext.getRefObject();
							if (sourceRevision != null) {
								try {
									RevisionReference reference = new RevisionReference(sourceRevision);
									IPdmStatus status = assemblyContext.getStatusObject();
									// Adapter messages go to the drawing object's own status, not
									// to the reporter.
									pdmAdapter.createPartModelRelationObject(reference, relation, nameValueSet, status);
								} catch (TCException e) {
									assemblyContext.setWarningStatus();
									assemblyContext.addMessage(e.getMessage());
								} catch (PdmException e) {
									assemblyContext.setWarningStatus();
									assemblyContext.addMessage(e.getMessage());
								}
							}
						}
					}
				}
				// Runs independently of the drawing branch above, so a part target reaches it
				// whatever isRevisionSet returns.
				if ((null != target) && ((target instanceof CMISyncAuxPartObject) || (target instanceof CMISyncMainPartObject))) {
					String cacheCgrName = target.getCgrPath();
					if (cacheCgrName != null) {
						if (cacheCgrName.length() > 0) {
							IPdmId referenceId = reporter.getReferenceId();
							IPdmId revisionId = findMatchingRevisionId(referenceId, completeList);
							IPdmNameValueSet nameValueSet = target.getCatiaInfos();
							// Collects adapter messages and any PdmException text, which are then
							// logged on the reporter, so one failing entry does not stop the loop.
							IPdmStatus status = new PdmStatus();
							try {
								pdmAdapter.createOrUpdateCacheCgrFile(referenceId, cacheCgrName, revisionId, nameValueSet, status);
							} catch (PdmException e) {
								status.addMessage(e.getMessage());
							}
							if (status != null) {
								Vector messages = status.getMessages();
								if (messages != null) {
									Iterator<String> iterator2 = messages.iterator();
									while (iterator2.hasNext()) {
										String msg = (String) iterator2.next();
										reporter.logMessage(msg);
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
