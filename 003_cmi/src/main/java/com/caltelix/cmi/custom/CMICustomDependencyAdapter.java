/*
 * Maintains and reads dependency links between CAD datasets, stored in the relation named by the
 * CMIDependendDatasetRelation preference. processDependency makes the source dataset's related
 * main and auxiliary geometry datasets match a list of targets: it links new targets and unlinks
 * the rest. getDependentObjects reads these links forward from a dataset, and
 * getDependentByObjects reads them backward. Each operation first looks for a custom
 * implementation, using a once-only lookup with a static flag. If one is found, the work goes to
 * it instead of the relation logic. Changes and failures are reported as messages on the caller's
 * status object.
 */
package com.caltelix.cmi.custom;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetDependentByObjects;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetDependentObjects;
import com.caltelix.cmi.r2.interfaces.custom.ICustomProcessDependency;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.CMICADUtil;
import com.caltelix.cmi.util.CMIDatasetTypeUtil;
import com.caltelix.cmi.util.CMILogUtil;
import com.caltelix.cmi.util.CMIStringUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.text.MessageFormat;
import java.util.Vector;

public class CMICustomDependencyAdapter extends CMICustomGenericAdapter {

	// Extension point for ProcessDependency
	private static final String EXT_POINT_CUSTOM_POINT_PROCESS_DEPENDENCY = "com.caltelix.cmi.r2.interfaces.CMIRIICustomProcessDependency";
	private static final String ATT_CLASS_PROCESS_DEPENDENCY = "class";

	// requesting preference for dependend relation
	private static String getDependentDatasetRelation() {
		String value = null;

		try {
			// A preference read failure is only logged and yields null, so callers go on with a
			// null relation name.
			value = CMIConfiguration.getStringPreferenceValue("CMIDependendDatasetRelation");
		} catch (TCException e) {
			CMILogUtil.logDebugString(logger, e.toString());
		}

		return value;
	}

	/**
	 * Cached custom implementation, filled at most once by the lookup below; null means the
	 * relation logic below is used.
	 */
	private static ICustomProcessDependency customAdapterProcessDependency = null;
	private static boolean adapterProcessDependencyAsked = false;

	private static void getCustomAdapterProcessDependency() {
		if (customAdapterProcessDependency == null && !adapterProcessDependencyAsked) {
			customAdapterProcessDependency = (ICustomProcessDependency) getAdapter(
					EXT_POINT_CUSTOM_POINT_PROCESS_DEPENDENCY, ATT_CLASS_PROCESS_DEPENDENCY);
		}
		adapterProcessDependencyAsked = true;
	}

	/**
	 * The three target lists are parallel: entry i of each gives one target's dataset id, file
	 * name and type string. They must be non-null and the same size, or the default path changes
	 * no links.
	 */
	public static void processDependency(TCComponentItemRevision sourceRevision, TCComponentDataset sourceDataset,
			Vector<String> targetItemRevIdList, Vector<String> targetDatasetIdList, Vector<String> targetDocumentList,
			Vector<String> targetTypesList, IPdmStatus statusObject) {

		// Holds the text most recently added to statusObject; each added or removed link writes
		// its own formatted message.
		String message = "";
		getCustomAdapterProcessDependency();
		if (customAdapterProcessDependency != null) {
			customAdapterProcessDependency.processDependency(sourceRevision, sourceDataset, targetItemRevIdList,
					targetDatasetIdList, targetDocumentList, targetTypesList, statusObject);
		} else {
			try {
				// The same relation is used to read existing links, to add new ones and to remove
				// stale ones, so all three agree.
				String relation = getDependentDatasetRelation();
				// create a vector of existing related documents
				TCComponent[] relatedComps = sourceDataset.getRelatedComponents(relation);
				// relatedDocuments and relatedDatasets are kept index-aligned: entry i of one is
				// the file name of entry i of the other, and the removal code below relies on
				// this.
				Vector<String> relatedDocuments = new Vector<String>();
				Vector<TCComponentDataset> relatedDatasets = new Vector<TCComponentDataset>();
				// Only main or auxiliary geometry datasets with a non-empty file name are
				// candidates, so other related objects are never unlinked here.
				for (TCComponent relatedComp : relatedComps) {
					if (relatedComp instanceof TCComponentDataset) {
						TCComponentDataset dataset = (TCComponentDataset) relatedComp;
						String dsType = CMICADUtil.getDatasetType(dataset);
						if (dsType != null) {
							if (CMIDatasetTypeUtil.isMainGeoDatasetType(dsType)
									|| CMIDatasetTypeUtil.isAuxGeoDatasetType(dsType)) {
								String fileName = CMICADUtil.getFileName(dataset);
								if (fileName != null && fileName.length() > 0) {
									relatedDocuments.add(fileName);
									relatedDatasets.add(dataset);
								}
							}
						}
					}
				}
				// The loop below removes entries that are still wanted from this list, so whatever
				// is left afterwards gets unlinked.
				CMILogUtil.logVector(logger, "Existing Related Documents:", relatedDocuments);
				// check vectors
				if (targetDatasetIdList == null || targetDocumentList == null || targetTypesList == null
						|| targetDatasetIdList.size() != targetDocumentList.size()
						|| targetDocumentList.size() != targetTypesList.size()) {
					// lists missing or of different sizes: nothing to do
				} else {
					// check, which dependent objects to add
					for (int iList = 0; iList < targetDatasetIdList.size(); iList++) {
						// An empty or null id leaves targetDataset null; such an entry can still
						// match an existing document by name but cannot be linked.
						String dsObid = targetDatasetIdList.get(iList);
						TCComponent dsComp = null;
						if (dsObid != null && dsObid.length() > 0) {
							dsComp = CMIUtil.getComponent(dsObid);
						}
						TCComponentDataset targetDataset = null;
						if (dsComp instanceof TCComponentDataset) {
							targetDataset = (TCComponentDataset) dsComp;
						}
						String document = targetDocumentList.get(iList);
						Vector<String> types = null;
						// An empty type string leaves types null, so the entry is never accepted
						// and any existing link with that file name will be removed.
						String typeString = targetTypesList.get(iList);
						if (typeString != null && typeString.length() > 0) {
							types = CMIStringUtil.getStringVectorForSlotList(typeString);
						}
						// check over all properties if one is part of the
						// preference name list
						String[] mmlTypes = CMIConfiguration.getStringArrayPreferenceValue("CMIDependentTypeList");
						// For example, types [A, B] against a preference list [B, C] match on B
						// and the target is accepted. With no common entry the target is ignored.
						boolean bCorrectType = false;
						for (String mmlType : mmlTypes) {
							// if at least one type in the list matches, the
							// dependency is accepted
							if (types != null && mmlType != null) {
								if (types.contains(mmlType)) {
									bCorrectType = true;
								}
							}
						}

						// Matching is by file name: an accepted target whose document is already
						// linked is kept, and any other accepted target is linked by dataset.
						if (bCorrectType) {
							// if document is part of the relatedDocument list
							// just remove it from the list
							if (document != null && document.length() > 0 && relatedDocuments.contains(document)) {
								CMILogUtil.logDebugString(logger, "Found document: " + document);
								// Removing at the same index from both vectors keeps them aligned;
								// indexOf finds only the first match, so when two linked datasets
								// share a file name only one is kept.
								int indexToRemove = relatedDocuments.indexOf(document);
								relatedDocuments.remove(indexToRemove);
								relatedDatasets.remove(indexToRemove);
							} else {
								// not part of list adds this dataset to the
								// dependend dataset
								if (targetDataset != null) {
									CMILogUtil.logDebugString(logger,
											"link " + sourceDataset.toString() + " with dependend " + targetDataset.toString());
									try {
										// The target is linked only if it is itself a main or
										// auxiliary geometry dataset. A TCException while linking
										// is only logged and the next target is handled; the
										// status is not changed.
										String dsType = CMICADUtil.getDatasetType(targetDataset);
										if (CMIDatasetTypeUtil.isMainGeoDatasetType(dsType)
												|| CMIDatasetTypeUtil.isAuxGeoDatasetType(dsType)) {
											// Example: existing links a and b, accepted targets b
											// and c. b is kept, c is added here, and a is left
											// over and removed below.
											sourceDataset.add(relation, targetDataset);
											message = MessageFormat.format(registry.getString("DependentFileAdded"), targetDataset.toString(), sourceDataset.toString());
											statusObject.addMessage(message);
										}
									} catch (TCException e) {
										CMILogUtil.logWarnString(logger, e.toString());
									}
								}
							}
						}
					}
					// all new dependent datasets added, all remaining in
					// relatedDocuments should be removed
					CMILogUtil.logVector(logger, "Related Documents for remove:", relatedDocuments);
					// Everything still listed is unlinked. This includes related documents whose
					// target type was not accepted. A TCException stops the pass, leaves the
					// remaining datasets related, and is reported to statusObject.
					for (int iRemoveList = 0; iRemoveList < relatedDatasets.size(); iRemoveList++) {
						// Relies on the index alignment kept above; only datasets, not file names,
						// are used for the unlink.
						TCComponentDataset removeDS = relatedDatasets.get(iRemoveList);
						sourceDataset.remove(relation, removeDS);
						message = MessageFormat.format(registry.getString("DependentFileRemoved"), removeDS.toString(), sourceDataset.toString());
						statusObject.addMessage(message);
					}
				} // end else of vectors
			} catch (TCException e) {
				// A TCException or PdmException anywhere in the default path ends the pass at
				// once. Links already added or removed stay changed, and the status becomes a
				// warning with the exception text.
				CMILogUtil.logWarnString(logger, e.toString());
				statusObject.setWarningStatus();
				statusObject.addMessage(e.toString());
			} catch (PdmException e) {
				CMILogUtil.logWarnString(logger, e.toString());
				statusObject.setWarningStatus();
				statusObject.addMessage(e.toString());
			}

		}

	}

	// getDependentObjects

	// Extension point for getDependentObjects
	private static final String EXT_POINT_CUSTOM_POINT_GET_DEPENDENT_OBJECTS = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetDependentObjects";
	/**
	 * Every extension point in this class uses the same attribute name, given to getAdapter with
	 * the point id.
	 */
	private static final String ATT_CLASS_GET_DEPENDENT_OBJECTS = "class";

	private static ICustomGetDependentObjects customAdapterGetDependentObjects = null;
	private static boolean adapterGetDependentObjectsAsked = false;

	/**
	 * Same once-only pattern: the flag is set even when the lookup finds nothing, so later calls
	 * go straight to the relation path.
	 */
	private static void getCustomAdapterGetDependentObjects() {
		if (customAdapterGetDependentObjects == null && !adapterGetDependentObjectsAsked) {
			customAdapterGetDependentObjects = (ICustomGetDependentObjects) getAdapter(
					EXT_POINT_CUSTOM_POINT_GET_DEPENDENT_OBJECTS, ATT_CLASS_GET_DEPENDENT_OBJECTS);
		}
		adapterGetDependentObjectsAsked = true;
	}

	/**
	 * Returns the datasets this dataset depends on; both paths return an array, empty rather than
	 * null when nothing is found.
	 */
	public static TCComponentDataset[] getDependentObjects(TCComponentDataset dataset, IPdmStatus statusObject) {
		getCustomAdapterGetDependentObjects();
		if (customAdapterGetDependentObjects != null) {
			// keep only the datasets among the returned objects
			Vector<TCComponentDataset> datasets = new Vector<TCComponentDataset>();
			// Anything the custom implementation returns that is not a dataset is dropped
			// silently.
			Object[] retObjects = customAdapterGetDependentObjects.getDependentObjects(dataset, statusObject);
			for (Object retObj : retObjects) {
				if (retObj instanceof TCComponentDataset) {
					datasets.add((TCComponentDataset) retObj);
				}
			}
			return datasets.toArray(new TCComponentDataset[datasets.size()]);
		} else {
			// dependent datasets are those related with the
			// CMIDependendDatasetRelation relation
			String relation = getDependentDatasetRelation();
			// A null dataset or a failure reading the relation gives an empty array; the failure
			// is only logged at debug level.
			Vector<TCComponentDataset> relatedDatasets = new Vector<TCComponentDataset>();
			if (dataset != null) {
				TCComponent[] relatedComps = null;
				try {
					relatedComps = dataset.getRelatedComponents(relation);

					for (TCComponent relatedComp : relatedComps) {
						if (relatedComp instanceof TCComponentDataset) {
							TCComponentDataset relatedDataset = (TCComponentDataset) relatedComp;
							String datasetType = CMICADUtil.getDatasetType(relatedDataset);
							// A PdmException from the type check skips just that dataset, and the
							// rest of the related list is still examined.
							try {
								if (CMIDatasetTypeUtil.isMainGeoDatasetType(datasetType)
										|| CMIDatasetTypeUtil.isAuxGeoDatasetType(datasetType)) {
									relatedDatasets.add(relatedDataset);
								}
							} catch (PdmException e) {
								CMILogUtil.logDebugString(logger, e.toString());
							}
						}
					}
				} catch (TCException e) {
					CMILogUtil.logDebugString(logger, e.toString());
				}
			}
			// Unlike processDependency, there is no file-name check here; every related main or
			// auxiliary geometry dataset is returned.
			CMILogUtil.logVector(logger, "Found related Datasets", relatedDatasets);
			return relatedDatasets.toArray(new TCComponentDataset[relatedDatasets.size()]);
		}
	}

	// getDependentByObjects
	private static final String EXT_POINT_CUSTOM_POINT_GET_DEPENDENT_BY_OBJECTS = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetDependentByObjects";
	/**
	 * Attribute name for this extension point, shared with the others in this class.
	 */
	private static final String ATT_CLASS_GET_DEPENDENT_BY_OBJECTS = "class";

	/**
	 * Cached custom implementation for the reverse lookup, filled at most once through the flag
	 * below.
	 */
	private static ICustomGetDependentByObjects customAdapterGetDependentByObjects = null;
	private static boolean adapterGetDependentByObjectsAsked = false;

	private static void getCustomAdapterGetDependentByObjects() {
		if (customAdapterGetDependentByObjects == null && !adapterGetDependentByObjectsAsked) {
			customAdapterGetDependentByObjects = (ICustomGetDependentByObjects) getAdapter(
					EXT_POINT_CUSTOM_POINT_GET_DEPENDENT_BY_OBJECTS, ATT_CLASS_GET_DEPENDENT_BY_OBJECTS);
		}
		adapterGetDependentByObjectsAsked = true;
	}

	/**
	 * Inverse of getDependentObjects: it returns the datasets that have this dataset among their
	 * dependents.
	 */
	public static TCComponentDataset[] getDependentByObjects(TCComponentDataset dataset, IPdmStatus statusObject) {
		getCustomAdapterGetDependentByObjects();
		if (customAdapterGetDependentByObjects != null) {
			// keep only the datasets among the returned objects
			Vector<TCComponentDataset> datasets = new Vector<TCComponentDataset>();
			// As in getDependentObjects, only datasets are kept from what the custom
			// implementation returns.
			Object[] retObjects = customAdapterGetDependentByObjects.getDependentByObjects(dataset, statusObject);
			for (Object retObj : retObjects) {
				if (retObj instanceof TCComponentDataset) {
					datasets.add((TCComponentDataset) retObj);
				}
			}
			return datasets.toArray(new TCComponentDataset[datasets.size()]);
		} else {
			// search the datasets referencing this dataset and return those
			// that hold it in the CMIDependendDatasetRelation relation

			Vector<TCComponentDataset> relatedDatasets = new Vector<TCComponentDataset>();
			try {
				// we take only context of CAD Datasets
				if (dataset != null && CMICADUtil.isCADDatasetType(dataset)) {
					// The default only answers for CAD dataset types; any other dataset, or null,
					// gives an empty array without reading references.
					AIFComponentContext[] dsCtx = dataset.whereReferenced();
					if (dsCtx != null) {
						// check every referencing dataset for the dependent relation
						String relation = getDependentDatasetRelation();
						// Each referencing dataset is checked by reading its own relation and
						// looking for this dataset in it. Referencing objects that are not
						// datasets are skipped.
						for (AIFComponentContext componentContext : dsCtx) {
							InterfaceAIFComponent iaifComponent = componentContext.getComponent();
							if (iaifComponent != null && iaifComponent instanceof TCComponentDataset) {
								TCComponentDataset datastComponent = (TCComponentDataset) iaifComponent;
								// getRelated is read on the referencing dataset, so a reference
								// through some other relation does not count as a dependency.
								AIFComponentContext[] relatedCtx = datastComponent.getRelated(relation);
								if (relatedCtx != null && relatedCtx.length > 0) {
									for (AIFComponentContext relatedContext : relatedCtx) {
										InterfaceAIFComponent tmpAifComponent = relatedContext.getComponent();
										if (tmpAifComponent != null
												&& tmpAifComponent instanceof TCComponentDataset) {
											TCComponentDataset tmpDs = (TCComponentDataset) tmpAifComponent;
											// A referencing dataset is added once for each time
											// this dataset appears in its relation, so the result
											// may repeat a dataset.
											if (dataset.equals(tmpDs)) {
												relatedDatasets.add(datastComponent);
											}
										}
									}
								}
							}
						}
					}
				}
			} catch (TCException e) {
				// Either exception ends the search; datasets found before it are still returned,
				// and the failure is only logged at debug level.
				CMILogUtil.logDebugString(logger, e.toString());
			} catch (PdmException e) {
				CMILogUtil.logDebugString(logger, e.toString());
			}
			// The array is empty, never null, when nothing matched or the dataset was not a CAD
			// dataset.
			return relatedDatasets.toArray(new TCComponentDataset[relatedDatasets.size()]);
		}
	}

}
