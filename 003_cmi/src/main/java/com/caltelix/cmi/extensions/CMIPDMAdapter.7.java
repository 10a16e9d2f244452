package com.caltelix.cmi.extensions;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.extensions.guidata.DatasetTreeItem;
import com.caltelix.cmi.r2.exception.CmiException;
import com.caltelix.cmi.r2.implementation.NameValueSet;
import com.caltelix.cmi.r2.interfaces.generic.IPdmReferenceItem;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmAdapter;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.translation.TranslationManagerProvider;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.RevisionGrouper;
import com.caltelix.cmi.util.SessionUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Teamcenter implementation of {@link IPdmAdapter}.
 */

public class CMIPDMAdapter implements IPdmAdapter {
	private static final String	DATASET_ATTR_DESCRIPTION	= "object_desc";
	private static final String	DATASET_ATTR_TYPE			= "object_type";
	private static final String	DATASET_ATTR_NAME			= "object_name";

	private Logger				logger						= Logger.getLogger(this.getClass());
	private Registry			registry					= Registry.getRegistry(this.getClass());

	/**
	 * Creates or updates the cache cgr dataset belonging to the given dataset and
	 * uploads the local file into it.
	 * 
	 * @param dataset The source dataset
	 * @param localPath Full path of the local cgr file
	 * @param ref Optional parent object of the dataset
	 * @param nameValues
	 * @param status
	 * @return The uploaded reference object, or null on failure
	 */
	public IPdmReferenceObject createOrUpdateCacheCgrFile(IPdmId dataset, String localPath, IPdmId ref, IPdmNameValueSet nameValues, IPdmStatus status)
			throws CmiException {
		// Param check
		if ((dataset == null) || (dataset.getObid() == null) || (dataset.getObid().length() == 0) || (localPath == null) || (localPath.length() == 0)) {
			LogUtil.warn(logger, "Input parameter not correct for createOrUpdateCacheCgrFile.");
			return null;
		}

		try {

			String datasetObid = dataset.getObid();
			// contains the absolute file Path
			TCComponentDataset liveDataset = (TCComponentDataset) SessionUtil.getComponentByObid(datasetObid);
			String datasetName = SessionUtil.getObjectName(liveDataset);
			String fileName = DatasetUtil.getDatasetFileName(liveDataset);
			String myType = DatasetUtil.getDatasetType(liveDataset);
			boolean isModOnParts = DatasetTypeResolver.isModOnPartDatasetType(myType);

			// Find the parent from which we received this dataset
			TCComponentDataset exportDataset = null;

			TCComponentItemRevision itemRevision = null;
			TCComponent componentAsRef = null;
			if (ref != null) {
				componentAsRef = SessionUtil.getComponentByObid(ref.getObid());
			} else {
				componentAsRef = findDatasetParentRevision(datasetObid);
			}

			if (componentAsRef == null) {
				LogUtil.warn(logger, "Input parameter not correct for createOrUpdateCacheCgrFile.");
				return null;
			}
			// A part-level parent is used directly unless the dataset is mod-on-part. Otherwise
			// the revision is derived from the dataset that owns the reference.
			if (!isModOnParts && (componentAsRef instanceof TCComponentItemRevision)) {
				itemRevision = (TCComponentItemRevision) componentAsRef;
			} else {
				String refType = null;
				TCComponentDataset refDataset = null;
				if (componentAsRef instanceof TCComponentDataset) {
					refDataset = (TCComponentDataset) componentAsRef;
					refType = DatasetUtil.getDatasetType(refDataset);
					if (refType == null) {
						LogUtil.warn(logger, "Unable to determine dataset type.");
						String message = registry.getString("UnableToDetermineDatasetType");
						status.addMessage(message);
						return null;
					}
				} else {
					refType = myType;
					refDataset = liveDataset;
				}
				// The reference is itself a cache cgr dataset, so the file goes straight into it
				// and the name search below is skipped.
				if (DatasetTypeResolver.isCacheCgrDatasetType(refType)) {
					exportDataset = refDataset;
				} else if (DatasetTypeResolver.isGeometryType(refType) || DatasetTypeResolver.isAuxiliaryDatasetType(refType)) {
					if (itemRevision == null) {
						List<TCComponent> referencingComponents = DatasetUtil.getReferencingRevisions(refDataset);
						// Exactly one revision must remain after grouping. None or several end the
						// call with null instead of picking one.
						referencingComponents = RevisionGrouper.latestRevisionsByKey(referencingComponents);
						if ((referencingComponents == null) || (referencingComponents.isEmpty())) {
							LogUtil.warn(logger, "Unable to determine dataset parent object (ItemRevision).");
							return null;
						} else if (referencingComponents.size() > 1) {
							LogUtil.warn(logger, "More than one ItemRevision is referencing this dataset.");
							return null;
						} else {
							itemRevision = (TCComponentItemRevision) referencingComponents.get(0);
						}
					}
				} else if (DatasetTypeResolver.isModOnPartDatasetType(refType)) {
					List<TCComponent> referencingComponents = DatasetUtil.getReferencingRevisions(refDataset);
					referencingComponents = RevisionGrouper.latestRevisionsByKey(referencingComponents);
					if ((referencingComponents == null) || (referencingComponents.isEmpty())) {
						LogUtil.warn(logger, "Unable to determine dataset parent object (ItemRevision).");
						return null;
					} else if (referencingComponents.size() > 1) {
						LogUtil.warn(logger, "More than one ItemRevision is referencing this dataset.");
						return null;
					} else {
						itemRevision = (TCComponentItemRevision) referencingComponents.get(0);
					}
				}
			}

			// ItemRevision still not found
			if (itemRevision == null) {
				LogUtil.warn(logger, "No Item revision found.");
				return null;
			}

			// search for a reference of that type within the ItemRevision
			if (exportDataset == null) {
				// Matches on object name only. The first candidate with the same name wins, and
				// candidates with a null name are skipped.
				List<TCComponentDataset> exportCandidates = DatasetUtil.getExportDatasets(itemRevision);
				if (exportCandidates.size() > 0) {
					for (int a = 0; ((exportDataset == null) && (a < exportCandidates.size())); a++) {
						TCComponentDataset tmpDataset = exportCandidates.get(a);
						if (tmpDataset != null) {
							String tmpDatasetName = SessionUtil.getObjectName(tmpDataset);
							if ((tmpDatasetName != null) && (datasetName.equals(tmpDatasetName))) {
								exportDataset = tmpDataset;
							}
						}
					}
				}
			}

			// Appends to the full dataset file name, e.g. "part.CATPart" becomes
			// "part.CATPart.cgr".
			String newFileName = fileName + ".cgr";
			// Create New Dataset if necessary
			if (exportDataset == null) {
				String newType = DatasetTypeResolver.getCacheCgrDatasetType();
				String newRelation = DatasetTypeResolver.getCacheCgrDatasetRelation();

				exportDataset = createDataset(newType, datasetName, "", newFileName, itemRevision, false, new NameValueSet());
				if (exportDataset == null) {
					LogUtil.warn(logger, "Dataset creation failed ");
					return null;
				}

				// Only a newly created dataset is put into the newstuff folder and attached under
				// the cache cgr relation. A dataset that is found is left where it is.
				linkNewObjectToNewstuffFolder(exportDataset, status);
				itemRevision.add(newRelation, exportDataset);
			}

			// Reads from localPath but stores the file on the server under newFileName.
			return uploadFile(exportDataset, localPath, newFileName, nameValues, status);

		} catch (TCException ex) {
			LogUtil.warn(logger, "Creating/uploading cache cgr failed: " + ex.getMessage());
			String message = MessageFormat.format(registry.getString("CreatingUploadingCacheCgrFailed"), ex.getMessage());
			status.addMessage(message);
			return null;
		}
	}

	/**
	 * Creates or updates the JT file of a dataset.
	 * @param parentId The dataset the JT file belongs to
	 * @param localPath Full path file name to the local JT file
	 * @param pdmPartId Possible part this dataset belongs to (usually if dataset is child)
	 * @param nameValues
	 * @param status
	 * @return The created reference object
	 * @throws CmiException
	 */
	public IPdmReferenceObject createOrUpdateJtFile(IPdmId parentId, String localPath, IPdmId pdmPartId, IPdmNameValueSet nameValues, IPdmStatus status)
			throws CmiException {
		// Param check
		if ((parentId == null) || (parentId.getObid() == null) || (parentId.getObid().length() == 0) || (localPath == null) || (localPath.length() == 0)) {
			LogUtil.warn(logger, "Input parameter not correct for createOrUpdateJtFile.");
			return null;
		}
		try {
			String datasetObid = parentId.getObid();
			// contains the absolute file Path
			TCComponentDataset liveDataset = (TCComponentDataset) SessionUtil.getComponentByObid(datasetObid);
			String datasetName = SessionUtil.getObjectName(liveDataset);
			String fileName = DatasetUtil.getDatasetFileName(liveDataset);
			String myType = DatasetUtil.getDatasetType(liveDataset);
			boolean isModOnParts = DatasetTypeResolver.isModOnPartDatasetType(myType);

			// Find the parent from which we received this dataset
			TCComponentDataset exportDataset = null;

			TCComponentItemRevision itemRevision = null;
			TCComponent componentAsRef = null;
			if (pdmPartId != null) {
				componentAsRef = SessionUtil.getComponentByObid(pdmPartId.getObid());
			} else {
				componentAsRef = findDatasetParentRevision(datasetObid);
			}

			if (componentAsRef == null) {
				LogUtil.warn(logger, "Input parameter not correct for createOrUpdateJtCgrFile.");
				return null;
			}

			if (!isModOnParts && (componentAsRef instanceof TCComponentItemRevision)) {
				itemRevision = (TCComponentItemRevision) componentAsRef;
			} else {
				String refType = null;
				TCComponentDataset refDataset = null;
				if (componentAsRef instanceof TCComponentDataset) {
					refDataset = (TCComponentDataset) componentAsRef;
					refType = DatasetUtil.getDatasetType(refDataset);
					if (refType == null) {
						LogUtil.warn(logger, "Unable to determine dataset type.");
						String message = registry.getString("UnableToDetermineDatasetType");
						status.addMessage(message);
						return null;
					}
				} else {
					refType = myType;
					refDataset = liveDataset;
				}
				// A direct model dataset passed as reference receives the JT file directly.
				if (DatasetTypeResolver.isDirectModelDatasetType(refType)) {
					exportDataset = refDataset;
				} else if (DatasetTypeResolver.isGeometryType(refType) || DatasetTypeResolver.isAuxiliaryDatasetType(refType)) {
					if (itemRevision == null) {
						List<TCComponent> referencingComponents = DatasetUtil.getReferencingRevisions(refDataset);
						referencingComponents = RevisionGrouper.latestRevisionsByKey(referencingComponents);
						if ((referencingComponents == null) || (referencingComponents.isEmpty())) {
							LogUtil.warn(logger, "Unable to determine dataset parent object (ItemRevision).");
							return null;
						} else if (referencingComponents.size() > 1) {
							LogUtil.warn(logger, "More than one ItemRevision is referencing this dataset.");
							return null;
						} else {
							itemRevision = (TCComponentItemRevision) referencingComponents.get(0);
						}
					}
				} else if (DatasetTypeResolver.isModOnPartDatasetType(refType)) {
					List<TCComponent> referencingComponents = DatasetUtil.getReferencingRevisions(refDataset);
					referencingComponents = RevisionGrouper.latestRevisionsByKey(referencingComponents);
					if ((referencingComponents == null) || (referencingComponents.isEmpty())) {
						LogUtil.warn(logger, "Unable to determine dataset parent object (ItemRevision).");
						return null;
					} else if (referencingComponents.size() > 1) {
						LogUtil.warn(logger, "More than one ItemRevision is referencing this dataset.");
						return null;
					} else {
						itemRevision = (TCComponentItemRevision) referencingComponents.get(0);
					}
				}
			}

			// ItemRevision still not found
			if (itemRevision == null) {
				LogUtil.warn(logger, "No Item revision found.");
				return null;
			}

			// search for a reference of that type within the ItemRevision
			if (exportDataset == null) {
				// JT files are looked for among layout datasets, not among export datasets as for
				// cache cgr.
				List<TCComponentDataset> exportCandidates = DatasetUtil.getLayoutDatasets(itemRevision);
				if (exportCandidates.size() > 0) {
					for (int a = 0; ((exportDataset == null) && (a < exportCandidates.size())); a++) {
						TCComponentDataset tmpDataset = exportCandidates.get(a);
						if (tmpDataset != null) {
							String tmpDatasetName = SessionUtil.getObjectName(tmpDataset);
							if ((tmpDatasetName != null) && (datasetName.equals(tmpDatasetName))) {
								exportDataset = tmpDataset;
							}
						}
					}
				}
			}

			// E.g. "part.CATPart" becomes "part.CATPart.jt".
			String newFileName = fileName + ".jt";
			// Create New Dataset if necessary
			if (exportDataset == null) {
				String newType = DatasetTypeResolver.getDirectModelDatasetType();
				String newRelation = DatasetTypeResolver.getDirectModelDatasetRelation();

				exportDataset = createDataset(newType, datasetName, "", newFileName, itemRevision, false, new NameValueSet());
				if (exportDataset == null) {
					LogUtil.warn(logger, "Dataset creation failed ");
					return null;
				}

				// As for cache cgr, only a new dataset is linked and attached to the revision.
				linkNewObjectToNewstuffFolder(exportDataset, status);
				itemRevision.add(newRelation, exportDataset);

			}
			return uploadFile(exportDataset, localPath, newFileName, nameValues, status);

		} catch (TCException ex) {
			LogUtil.warn(logger, "Creating/uploading cache cgr failed: " + ex.getMessage());
			String message = MessageFormat.format(registry.getString("CreatingUploadingCacheCgrFailed"), ex.getMessage());
			status.addMessage(message);
			return null;
		}
	}

	/**
	 * Creates or updates the derived files (PDF/TIF) of a drawing dataset. Missing datasets are created and attached to the parent item revision, and
	 * the given local files are uploaded into them.
	 */
	public IPdmReferenceObject[] createOrUpdateDerivedFilesForDrawing(IPdmId parentId, String[] fileTypes, String[] localFiles, IPdmId fixedId, IPdmNameValueSet nameValues, IPdmStatus status) throws CmiException {
		// localFiles is not checked here. It is indexed in step with fileTypes, so it must hold at
		// least as many entries.
		if ((parentId == null) || (parentId.getObid() == null) || (parentId.getObid().length() == 0)
				|| (fileTypes == null) || (fileTypes.length == 0)) {
			LogUtil.warn(logger, "Input parameter not correct for createOrUpdateDerivedFilesForDrawing.");
			return null;
		}

		try {
			String datasetObid = parentId.getObid();
			// contains the absolute file Path
			TCComponentDataset liveDataset = (TCComponentDataset) SessionUtil.getComponentByObid(datasetObid);
			String datasetName = SessionUtil.getObjectName(liveDataset);
			String fileName = DatasetUtil.getDatasetFileName(liveDataset);
			Vector<IPdmReferenceObject> returnObjects = new Vector<IPdmReferenceObject>();
			// Find the parent from which we received this dataset
			TCComponentItemRevision itemRevision = null;

			
			// May stay null. In that case existing datasets are looked up by query, and newly
			// created ones are not attached to any revision.
			TCComponentItemRevision componentAsRef = findDatasetParentRevision(datasetObid);
			if (componentAsRef != null && componentAsRef instanceof TCComponentItemRevision) {
				itemRevision = componentAsRef;
			}
			// now create or update the derived files
			for (int z = 0; z < fileTypes.length; z++) {
				TCComponentDataset exportDataset = null;
				// set new data set type
				String datasetType = null;

				String fileType = fileTypes[z];
				// Only "pdf" and "tif" get a dataset type. With any other type nothing is created,
				// and the whole call returns null below.
				if (fileType.equalsIgnoreCase("pdf")) {
					datasetType = DatasetTypeResolver.getPdfDatasetType();
				} else if (fileType.equalsIgnoreCase("tif")) {
					datasetType = DatasetTypeResolver.getTifDatasetType();
				}
				String localFile = localFiles[z];
				// The extension keeps its leading dot, e.g. ".tif".
				String fileExtension = localFile.substring(localFile.lastIndexOf("."));
				String sheetNo = "";

				// Strips the last extension from the dataset file name, e.g. "drw.CATDrawing"
				// gives "drw". The argument to lastIndexOf is the extension itself, ".CATDrawing",
				// so the cut is at its last occurrence.
				String basicDocName = fileName.substring(0, fileName.lastIndexOf(fileName.substring(fileName.lastIndexOf("."))));
				// A local file such as "drw._2.tif" marks a sheet. sheetNo becomes "_2", keeping
				// the underscore because only the dot is skipped. basicDocName becomes "drw._2"
				// and newFileName "drw._2.tif". Without "._" the sheet number stays empty.
				int index = localFile.indexOf("._");
				int lastIndex = localFile.lastIndexOf(".");
				if (index > -1) {
					sheetNo = localFile.substring(index + 1, lastIndex);
					basicDocName = basicDocName + "." + sheetNo;
				}
				String newFileName = basicDocName + fileExtension;

				// if it does not yet exist,check if the related dataset already exists
				// (compare dataset names!)
				if (exportDataset == null && itemRevision != null) {
					List<TCComponentDataset> exportCandidates = DatasetUtil.getAllDatasets(itemRevision);
					if (exportCandidates.size() > 0) {
						for (int a = 0; ((exportDataset == null) && (a < exportCandidates.size())); a++) {
							TCComponentDataset tmpDataset = exportCandidates.get(a);
							if (tmpDataset != null) {
								if (DatasetUtil.getDatasetType(tmpDataset).equalsIgnoreCase(datasetType)) {
									String tmpDatasetName = SessionUtil.getObjectName(tmpDataset);
									if ((tmpDatasetName != null) && (datasetName.equals(tmpDatasetName))) {
										// when several TIF files must be imported, one needs to
										// compare the description String. PDF related datasets are
										// not touched. If such a set exists, it will be reused
										if (fileType.equalsIgnoreCase("tif")) {
											String typeSheetNo = SessionUtil.getDatasetDescription(tmpDataset);
											if ((typeSheetNo != null) && (sheetNo.equals(typeSheetNo))) {
												exportDataset = tmpDataset;
											}
										} else {
											exportDataset = tmpDataset;
										}
									}
								}
							}
						}
					}
				} else if (exportDataset == null && datasetName != null && datasetName.length() > 0) {
					// Used when no parent revision was found. The search is by name and type, and
					// also by description when there is a sheet number. Up to 1000 hits are
					// requested, but only the first dataset is used.
					String myQueryClasses = "Dataset";
					Vector<String> attributeNames = new Vector<String>();
					attributeNames.add(DATASET_ATTR_NAME);
					attributeNames.add(DATASET_ATTR_TYPE);
					String myType = datasetType;
					Vector<String> attributeValues = new Vector<String>();
					attributeValues.add(datasetName);
					attributeValues.add(myType);
					// when several TIF files must be imported, one needs to
					// compare the description String. PDF related datasets are
					// not touched.
					if (sheetNo != null && sheetNo.length() > 0) {
						attributeNames.add(DATASET_ATTR_DESCRIPTION);
						attributeValues.add(sheetNo);
					}
					TCComponent[] compCache = SessionUtil.queryComponents(myQueryClasses, attributeNames.toArray(new String[attributeNames
							.size()]), attributeValues.toArray(new String[attributeValues.size()]), 1000, status);

					if (compCache != null && compCache.length > 0 && compCache[0] instanceof TCComponentDataset) {
						// Only the first result is used
						exportDataset = (TCComponentDataset) compCache[0];
					}
				}

				if (exportDataset == null) {
					String newType = null;
					String newRelation = null;
					if (fileType.equalsIgnoreCase("pdf")) {
						newType = DatasetTypeResolver.getPdfDatasetType();
						newRelation = DatasetTypeResolver.getPdfDatasetRelation();
					} else if (fileType.equalsIgnoreCase("tif")) {
						newType = DatasetTypeResolver.getTifDatasetType();
						newRelation = DatasetTypeResolver.getTifDatasetRelation();
					}
					if (newType != null) {
						// create the new Dataset (Sheet Number in description String)
						exportDataset = createDataset(newType, datasetName, sheetNo, newFileName, itemRevision, false, new NameValueSet());
					}
					if (exportDataset == null) {
						LogUtil.warn(logger, "Dataset of type " + fileType + " creation failed ");
						// Returning here drops the references of files already uploaded in earlier
						// iterations. Those uploads stay on the server.
						return null;
					}

					linkNewObjectToNewstuffFolder(exportDataset, status);
					if ((itemRevision != null) && (newRelation != null)) {
						itemRevision.add(newRelation, exportDataset);
					}
				}
				IPdmReferenceObject ref = uploadFile(exportDataset, localFile, newFileName, nameValues, status);
				returnObjects.add(ref);
			}

			// Holds one entry per file type, in the order of fileTypes, each being whatever
			// uploadFile returned.
			return returnObjects.toArray(new IPdmReferenceObject[0]);
		} catch (TCException ex) {
			LogUtil.warn(logger, "Creating/uploading derived files for drawing failed: " + ex.getMessage());
			String message = MessageFormat.format(registry.getString("CreatingUploadingDerivedFilesForDrawingFailed"), ex.getMessage());
			status.addMessage(message);
			// Unlike the other create methods, this failure also sets the warning status.
			status.setWarningStatus();
			return null;
		}
	}

	/**
	 * Returns the configured cache cgr download mode, or -1 if it cannot be read.
	 */
	public int getCacheCgrDownloadMode() {
		try {
			return CmiPreferences.getSendCacheCgrToCatia();
		} catch (TCException e) {
			// Setting could not be read
			return -1;
		} catch (CmiException f) {
			LogUtil.warn(logger, f.getMessage());
			return -1;
		}
	}

	/**
	 * Returns the single cache cgr child whose latest dataset has the same name as the latest
	 * dataset of the first model child. Returns null when none matches or when more than one
	 * matches.
	 */
	public IPdmTreeItem getCacheCgrForCatpart(IPdmTreeItem mainParentItem) {
		IPdmTreeItem cgrCacheItem = null;
		IPdmTreeItem[] cgrCacheCgrChildren = null;
		IPdmTreeItem[] modelChildren = null;
		try {
			if (mainParentItem != null) {
				cgrCacheCgrChildren = mainParentItem.getCacheCgrChildren();
			}

			if (cgrCacheCgrChildren != null && cgrCacheCgrChildren.length > 0) {
				modelChildren = mainParentItem.getCacheCgrRelevantModelChildren();
				if (modelChildren != null) {
					// Only the first model child is compared against.
					IPdmTreeItem mainModelParent = modelChildren[0];
					TCComponent parentModelComponent = null;
					parentModelComponent = SessionUtil.getComponentByObid(mainModelParent.getObid());
					if (parentModelComponent != null && parentModelComponent instanceof TCComponentDataset) {
						TCComponentDataset parentModelDataset = SessionUtil.getLatestDataset((TCComponentDataset) parentModelComponent);
						String parentDatasetName = SessionUtil.getObjectName(parentModelDataset);
						for (int a = 0; a < cgrCacheCgrChildren.length; a++) {
							IPdmTreeItem curTreeItem = cgrCacheCgrChildren[a];
							TCComponent curChild = SessionUtil.getComponentByObid(curTreeItem.getObid());
							if (parentModelComponent instanceof TCComponentDataset) {
								String curDatasetChildName = SessionUtil.getObjectName(SessionUtil
										.getLatestDataset((TCComponentDataset) curChild));
								// If the dataset name is different from the parent, than do not use
								if (parentDatasetName.equals(curDatasetChildName)) {
									if (cgrCacheItem == null) {
										cgrCacheItem = curTreeItem;
									} else {
										LogUtil.warn(logger, "more than one models found at ItemRevision");
										return null;
									}

								}
							}
						}
					} else {
						LogUtil.warn(logger, "Found child is not a dataset.");
					}
				} else {
					LogUtil.warn(logger, "More than one models found at ItemRevision.");
				}
			}
		} catch (CmiException ex) {
			LogUtil.warn(logger, ex.getMessage());
		} catch (TCException ee) {
			LogUtil.warn(logger, ee.toString());
		}
		return cgrCacheItem;
	}

	public boolean getDoNotLoadZeroQuantity() {
		try {
			int setting = CmiPreferences.getIntPreference("CMIDoNotLoadZeroQuantity", 0);
			// Only the value 1 enables the option. Any other value, or an unreadable preference,
			// gives false.
			if (setting == 1) {
				return true;
			}
		} catch (TCException ee) {
			LogUtil.warn(logger, ee.getMessage());
		}
		return false;
	}

	/**
	 * Returns 1 when a's latest dataset is strictly newer and 0 when it is equal or older. Returns
	 * -1 for null input, objects that are not datasets, or any error, so -1 does not mean "a is
	 * older".
	 */
	public int compareDatasetLastModDate(IPdmTreeItem a, IPdmTreeItem b) {
		int result = -1;
		if (a == null || b == null) {
			return result;
		}
		try {
			// get datasets from object ids
			TCComponent tc_a = null, tc_b = null;
			tc_a = SessionUtil.getComponentByObid(a.getObid());
			tc_b = SessionUtil.getComponentByObid(b.getObid());
			if (! (tc_a instanceof TCComponentDataset && tc_b instanceof TCComponentDataset)) {
				// wrong components
				return result;
			}
			TCComponentDataset tcds_a = (TCComponentDataset) tc_a;
			TCComponentDataset tcds_b = (TCComponentDataset) tc_b;

			// always use latest revisions for comparison
			tcds_a = SessionUtil.getLatestDataset(tcds_a);
			tcds_b = SessionUtil.getLatestDataset(tcds_b);

			// compare modification dates, prefer newer a
			if (DatasetUtil.getLastModifiedDate(tcds_a).after(DatasetUtil.getLastModifiedDate(tcds_b))) {
				result = 1;
			} else {
				result = 0;
			}
		} catch (TCException ex) {
			LogUtil.warn(logger, ex.toString());
		} catch (Exception ex) {
			LogUtil.warn(logger, ex.toString());
		}
		return result;
	}

	/**
	 * Only DatasetTreeItem is accepted. Every failure is logged and gives null instead of an
	 * exception.
	 */
	public String getFileName(IPdmReferenceItem item) {
		String fileName = null;
		if (item == null || (! (item instanceof DatasetTreeItem))) {
			return fileName;
		}

		try {
			// Param check
			TCComponent curComponent = null;
			// get TCComponent from UID
			curComponent = SessionUtil.getComponentByObid(item.getObid());
			if (! (curComponent instanceof TCComponentDataset)) {
				LogUtil.warn(logger, "Wrong object " + curComponent.toString());
				String message = MessageFormat.format(registry.getString("WrongObject"), curComponent.toString());
				throw new CmiException(message);
			}
			TCComponentDataset curDataset = (TCComponentDataset) curComponent;
			// An item without a class name is rejected even though the class name is not used
			// otherwise.
			if (item.getClassName() == null) {
				LogUtil.warn(logger, "Unknown object " + curComponent.toString());
				String message = MessageFormat.format(registry.getString("UnknownObject"), curComponent.toString());
				throw new CmiException(message);
			}

			fileName = DatasetUtil.getDatasetFileName(curDataset);

		} catch (TCException ex) {
			LogUtil.warn(logger, ex.toString());
		} catch (CmiException ex) {
			LogUtil.warn(logger, ex.getMessage());
		}
		return fileName;
	}

	public String downloadCacheCgrFile(IPdmId id, String localFile, IPdmStatus status) throws CmiException {
		try {
			// Param check
			TCComponent curComponent = null;
			// get TCComponent from UID
			curComponent = SessionUtil.getComponentByObid(id.getObid());
			if (! (curComponent instanceof TCComponentDataset)) {
				LogUtil.warn(logger, "Wrong object " + curComponent.toString());
				String message = MessageFormat.format(registry.getString("WrongObject"), curComponent.toString());
				throw new CmiException(message);
			}
			TCComponentDataset curDataset = (TCComponentDataset) curComponent;
			if (id.getClassName() == null) {
				LogUtil.warn(logger, "Unknown object " + curComponent.toString());
				String message = MessageFormat.format(registry.getString("UnknownObject"), curComponent.toString());
				throw new CmiException(message);
			}
			File result = null;
			File localFileObj = null;
			localFileObj = new File(localFile);
			// An existing local file is returned as is, without checking it against the dataset.
			if (localFileObj.exists()) {
				return localFileObj.getAbsolutePath();
			}
			// A bare name such as "cache.cgr" has no parent folder and is rejected.
			String downloadFolder = localFileObj.getParent();
			String fileName = localFileObj.getName();
			if (fileName == null || fileName.length() == 0 || downloadFolder == null || downloadFolder.length() == 0) {
				LogUtil.warn(logger, "File name corrupt: [" + localFile + "]");
				String message = MessageFormat.format(registry.getString("FileNameCorrupt"), localFile);
				throw new CmiException(message);
			}
			String referenceString = DatasetUtil.getDatasetFileReference(curDataset);

			if (referenceString == null || referenceString.length() == 0) {
				LogUtil.warn(logger, "Cannot retrieve Named Reference type from ["
						+ curDataset.toString() + "].");
				String message = MessageFormat.format(registry.getString("CannotRetrieveNamedReferenceType"), curDataset.toString());
				throw new CmiException(message);
			}
			String namedRefFileName = DatasetUtil.getFileName(curDataset, referenceString);

			if (namedRefFileName == null || namedRefFileName.length() == 0) {
				LogUtil.warn(logger, "Cannot retrieve Named Reference file name from ["
						+ curDataset.toString() + "] [" + referenceString + "].");
				String message = MessageFormat.format(registry.getString("CannotRetrieveNamedReferenceFileName"), curDataset.toString(),
						referenceString);
				throw new CmiException(message);
			}
			// The file is written into downloadFolder under the server-side file name, so the
			// returned path can differ from localFile.
			result = curDataset.getFile(referenceString, namedRefFileName, downloadFolder);

			if (result == null) {
				LogUtil.warn(logger, "File download failed for: [" + namedRefFileName + "].");
				String message = MessageFormat.format(registry.getString("FileDownloadFailed"), namedRefFileName);
				throw new CmiException(message);
			}

			return result.getAbsolutePath();

		} catch (TCException ex) {
			LogUtil.warn(logger, ex.toString());
			throw new CmiException(ex.toString());
		} catch (Exception ex) {
			LogUtil.warn(logger, ex.toString());
			throw new CmiException(ex.toString());
		}
	}

	public void startTranslation(IPdmId sourceDatasetId,
			IPdmId recipientItemRevisionId, IPdmStatus status) throws CmiException {
		int triggerTranslation = 0;
		try {
			// Translation runs only when the preference equals 1. An unreadable preference counts
			// as 0.
			triggerTranslation = CmiPreferences.getIntPreference("CMITriggerTranslation", 0);
		} catch (TCException ex) {
			triggerTranslation = 0;
		}
		if (triggerTranslation==1) {
			TranslationManagerProvider.startTranslation(sourceDatasetId, recipientItemRevisionId, status);
		}
	}

}
