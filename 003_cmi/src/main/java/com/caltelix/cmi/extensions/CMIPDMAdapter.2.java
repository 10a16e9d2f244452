package com.caltelix.cmi.extensions;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.custom.CatiaAttributes;
import com.caltelix.cmi.custom.NameCreationHooks;
import com.caltelix.cmi.r2.exception.CmiException;
import com.caltelix.cmi.r2.implementation.CatiaNameFormatter;
import com.caltelix.cmi.r2.implementation.NameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmAdapter;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.AltRepFilter;
import com.caltelix.cmi.util.CatiaAuxFileInfo;
import com.caltelix.cmi.util.DatasetPaths;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.ModOnInfoUtil;
import com.caltelix.cmi.util.SessionUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Teamcenter implementation of the IPdmAdapter interface.
 */
public class CMIPDMAdapter implements IPdmAdapter {
	private Logger logger = Logger.getLogger(this.getClass());

	private Registry registry = Registry.getRegistry(this.getClass());

	/**
	 * The upload file must exist before anything is looked up or created.
	 */
	public IPdmReferenceObject createModelItem(String filePath, IPdmId id,
			String originalFileName, IPdmNameValueSet catiaInfos,
			IPdmNameValueSet modelInfos, IPdmNameValueSet userDefInfos,
			IPdmStatus status) throws CmiException {
		if (filePath == null || filePath.length() == 0
				|| !new File(filePath).exists()) {
			String msg = MessageFormat.format(
					registry.getString("FilePathNotValid"), filePath);
			LogUtil.warn(logger, msg);
			throw new CmiException(msg);
		}

		String fileName = CatiaNameFormatter.getFileName(filePath);

		// Debug logging of input parameters
		LogUtil.logNamedValueSet(logger, "createModelItem catiaInfos",
				catiaInfos);
		LogUtil.logNamedValueSet(logger, "createModelItem modelInfos",
				modelInfos);
		LogUtil.logNamedValueSet(logger, "createModelItem userDefInfos",
				userDefInfos);

		try {

			// The flags depend only on whether the name is present, not on its value.
			boolean bIsAux = catiaInfos.containsName("AUX");

			boolean bIsModOn = catiaInfos.containsName("MODON");

			boolean bIsDesignTable = catiaInfos
					.containsName("DesignTableName");

			String altRepName = null;
			String altRepFileUID = null;

			if (catiaInfos.containsName("AltRepName")) {
				altRepName = catiaInfos.getValue("AltRepName");
			}

			if (catiaInfos.containsName("AltRepFileObid")) {
				altRepFileUID = catiaInfos.getValue("AltRepFileObid");
			}

			String modOnHostUID = null;
			String modOnPartNumber = null;
			if (catiaInfos.containsName("ModOnHostObid")) {
				modOnHostUID = catiaInfos.getValue("ModOnHostObid");
			}

			String itemUID = null;
			String datasetType = resolveDatasetType(filePath, bIsAux, bIsModOn);

			boolean isDrawing = datasetType
					.equals(DatasetTypeResolver.getDrawingDatasetType());
			boolean isCgm = datasetType
					.equals(DatasetTypeResolver.getCgmDatasetType());

			boolean bHasBeenCreated = false;
			TCComponentDataset dataset = null;
			TCComponentItemRevision itemrevision = null;
			TCComponentItemRevision hostrev = null;
			String createDataset = null;
			String nomenclature = null;

			// With no id, or an id without an obid, none of the naming below runs: itemrevision
			// stays null and the dataset name comes from the file name further down.
			if (id != null) {
				itemUID = id.getObid();

				// try to select dataset
				if (itemUID != null && itemUID.length() > 0) {
					itemrevision = getItemRevision(id);

					// Only geometry and product types look for an existing dataset to reuse; every
					// other type always gets a new dataset.
					if (DatasetTypeResolver.isGeometryType(datasetType)
							|| DatasetTypeResolver
									.isProductDatasetType(datasetType)) {
						dataset = findDataset(itemrevision, datasetType,
								altRepName);
						// A reused dataset's type must not clash with the other kind already on
						// the revision. A geometry type clashes with primary datasets, and a
						// product type clashes with component datasets.
						if (dataset != null) {
							// issue error, because we cant create a new
							// geometry dataset which already has another geometry dataset
							checkTypeNotAttached(itemrevision, dataset
									.getType());
						}
					}

					if (bIsAux && dataset != null) {
						// existing GEO or DRW found => no AUX allowed !!!
						checkAuxGeometryAllowed(itemrevision, datasetType);
					}

					// A found dataset that already holds files aborts the upload. An empty one
					// passes and is reused.
					if (!bIsModOn) {
						// check that matHeader does not have another dataset
						// of that type attached
						checkDatasetTypeUnattached(itemrevision, dataset);

						createDataset = DatasetPaths.insertSuffixBeforeExtension(datasetType,
								DatasetUtil.getItemId(itemrevision),
								DatasetUtil.getRevisionId(itemrevision),
								altRepName);
					} else {
						// if mod on, the dataset name also refers to the host
						// item revision
						if (altRepFileUID != null) {
							hostrev = findDatasetParentRevision(altRepFileUID);
						}

						// ModOnHostObid is applied after AltRepFileObid, so when both are present
						// the explicitly named host revision wins over the alt rep parent's
						// revision.
						if (modOnHostUID != null) {
							hostrev = findItemRevision(modOnHostUID);
						}
						// hostrev stays null unless one of the obids resolved, and it is passed to
						// getItemId before the host check below runs.
						createDataset = DatasetPaths.prefixWithPackage(datasetType,
								DatasetUtil.getItemId(itemrevision),
								DatasetUtil.getRevisionId(itemrevision),
								altRepName,
								DatasetUtil.getItemId(hostrev));

					}
					// A mod on dataset must have a host revision resolved from either obid;
					// otherwise the upload fails here.
					if (bIsModOn && hostrev == null) {
						String msg = MessageFormat.format(registry
								.getString("ModOnHostRevisionNotFound"),
								itemrevision.toString());
						throw new CmiException(msg);
					}

					if (bIsAux || bIsModOn || bIsDesignTable) {
						String name = resolveName(itemrevision, hostrev,
								createDataset, altRepName, altRepFileUID,
								bIsAux, bIsModOn, bIsDesignTable, datasetType);
						createDataset = DatasetPaths.insertBeforeExtension(createDataset,
								altRepName, name);

						// Given Mod On Name must not be already attached to the host revision
						if (bIsModOn) {
							checkDatasetNameUnused(hostrev,
									createDataset, datasetType);
						}

						// Name for the new dataset.
						String compName = composeDatasetName(itemrevision,
								hostrev, createDataset, name, bIsAux, bIsModOn,
								bIsDesignTable);
						// modOnPartNumber is only set on this path, and the MOD_ON info creation
						// near the end depends on it being non-null.
						if (bIsModOn) {
							modOnPartNumber = compName;
						}
						String tmpName = compName
								+ CatiaNameFormatter.getExtensionWithDot(filePath);
						// preferredPartnumberForAux stored here is read back when the aux part
						// number is chosen; it exists only when an id with an obid was given.
						if (DatasetTypeResolver.isAuxiliaryDatasetType(datasetType)) {
							// This is only the preferredPartNumber not the
							// filename !!!
							catiaInfos.set("preferredPartnumberForAux",
									compName);
						}
						catiaInfos.set("preferredFileName", tmpName);
					}

					// Drawing and CGM datasets get the next available name suffix
					if (isDrawing) {
						createDataset = DatasetPaths.insertBeforeExtension(createDataset,
								altRepName, DatasetPaths.nextAvailableSuffix(itemrevision, createDataset, datasetType));
						
						 // default is 0, we use the new name
						boolean bUseFileNameForDrawing = 1 == CmiPreferences.getIntPreference(
								"CMIUseCatiaFilenameForDrawing", 0);
						if (!bUseFileNameForDrawing) {
							catiaInfos.set("preferredFileName", createDataset
									+ CatiaNameFormatter
											.getExtensionWithDot(filePath));
						}
					}
					// CGM datasets follow the same suffix and file name rule as drawings, keyed on
					// CMIUseCatiaFilenameForCgm.
					if (isCgm) {
						createDataset = DatasetPaths.insertBeforeExtension(createDataset,
								altRepName, DatasetPaths.nextAvailableSuffix(itemrevision, createDataset, datasetType));
						
						// default is 0, we use the new name
						boolean bUseFileNameForCgm = 1 == CmiPreferences
								.getIntPreference("CMIUseCatiaFilenameForCgm", 0);
						if (!bUseFileNameForCgm) {
							catiaInfos.set("preferredFileName", createDataset
									+ CatiaNameFormatter
											.getExtensionWithDot(filePath));
						}
					}
				}
			}

			// If configured, use the filename for all AUX types but Archive
			// and AuxAnalysis
			boolean bUseFileNameForAux = 1 == CmiPreferences.getIntPreference(
					"CMIUseCatiaFilenameForAux", 0);
			if (bUseFileNameForAux && bIsAux) {
				if (!DatasetTypeResolver.isArchiveDataset(datasetType)
						&& !DatasetTypeResolver.isAuxAnalysisDataset(datasetType)) {
					catiaInfos.set("preferredFileName", fileName);
				}
			}

			boolean bUseFileNameForArchive = 1 == CmiPreferences
					.getIntPreference("CMIUseCatiaFilenameForArchive", 0);
			if (bUseFileNameForArchive && DatasetTypeResolver.isArchiveDataset(datasetType)) {
				catiaInfos.set("preferredFileName", fileName);
			}

			boolean bUseFileNameForAuxAnalysis = 1 == CmiPreferences
					.getIntPreference("CMIUseCatiaFilenameForAuxAnalysis", 0);
			if (bUseFileNameForAuxAnalysis && DatasetTypeResolver.isAuxAnalysisDataset(datasetType)) {
				catiaInfos.set("preferredFileName", fileName);
			}

			boolean bUseFileNameForMainGeom = 1 == CmiPreferences
					.getIntPreference("CMIUseCatiaFilenameForMain", 0);
			if (bUseFileNameForMainGeom
					&& (DatasetTypeResolver.isGeometryType(datasetType)
							|| DatasetTypeResolver.isProductDatasetType(datasetType)
							|| DatasetTypeResolver.isProcessDataset(datasetType))) {
				catiaInfos.set("preferredFileName", fileName);
			}

			// Use the file name for design tables if configured.
			boolean bUseFileNameForDesignTables = 1 == CmiPreferences
					.getIntPreference("CMIUseCatiaFilenameForDesignTable", 0);
			if (bUseFileNameForDesignTables && bIsDesignTable) {
				catiaInfos.set("preferredFileName", fileName);
			}

			// Prefer Nomenclature set from dialog and Catia model
			if (bIsDesignTable) {
				if (catiaInfos.containsName("DesignTableName")) {
					nomenclature = catiaInfos.getValue("DesignTableName");
				}
			}

			// Prefer Nomenclature set from dialog and Catia model
			if (bIsAux) {
				if (catiaInfos.containsName("CatiaNomenclature")) {
					nomenclature = catiaInfos.getValue("CatiaNomenclature");
				}
			}

			// no existing dataset found: create a new one
			if (dataset == null) {
				if (createDataset == null || createDataset.length() == 0) {
					String baseName = null;
					if (originalFileName != null && originalFileName.length() != 0) {
						baseName = CatiaNameFormatter.getFileName(originalFileName);
					} else {
						baseName = CatiaNameFormatter.getFileName(filePath);
					}
					if (baseName == null) {
						LogUtil.warn(logger, "Could not get File name.");
						throw new CmiException(
								registry.getString("CouldNotGetFileName"));
					} else {
						// Only the last dot is cut. For example, "a.b.CATPart" becomes "a.b".
						createDataset = baseName.substring(0, baseName
								.lastIndexOf("."));
					}
				}

				// If the flag is set we use the CatiaPartnumber as the new
				// dataset name.
				boolean bUseCatiaPartnumberForAuxDatasetName = bIsAux
						&& 1 == CmiPreferences.getIntPreference(
								"CMIUseCatiaPartnumberForAuxDatasetName", 0);
				// The CATIA part number replaces the derived name only when it is non-empty.
				if (bUseCatiaPartnumberForAuxDatasetName) {
					String partnumberFromCatia = catiaInfos
							.getValue("CatiaPartNumber");
					if (partnumberFromCatia != null
							&& partnumberFromCatia.length() > 0) {
						// use it as the dataset name
						createDataset = partnumberFromCatia;
					}
					// else the old (existing) behavior will be preserved
				}

				// Only ModelType is handed to createDataset; it may come back changed or removed.
				IPdmNameValueSet newNameValues = new NameValueSet();
				if (catiaInfos.containsName("ModelType"))
					newNameValues.set("ModelType",catiaInfos.getValue("ModelType"));

				boolean datasetEditable = 1 == CmiPreferences
						.getIntPreference("CMIDatasetNameEditable", 0);

				dataset = createDataset(datasetType, createDataset, nomenclature, 
						CatiaNameFormatter.getFileName(filePath), itemrevision, datasetEditable,
						newNameValues);
				
				// A ModelType that createDataset drops is blanked to "" rather than kept at the
				// CATIA value, so the setModelType2 call further down then receives an empty
				// string.
				if (newNameValues.containsName("ModelType"))
					catiaInfos.set("ModelType",newNameValues.getValue("ModelType"));
				else if (catiaInfos.containsName("ModelType"))
					catiaInfos.set("ModelType","");

				if (dataset != null) {
					bHasBeenCreated = true;
					linkNewObjectToNewstuffFolder(dataset, status);

					String msg = MessageFormat.format(registry.getString(
							"DatasetCreated"), SessionUtil
							.getComponentName(dataset), dataset.toString());
					LogUtil.debug(logger, msg);

					status.addMessage(msg);
				}
			}

			// Reused and new datasets are both refreshed. A null here also covers a createDataset
			// call that returned nothing.
			dataset = SessionUtil.getRefreshedDataset(dataset);
			if (dataset == null) {
				LogUtil.warn(logger, "Failed to create model item.");
				throw new CmiException(registry
						.getString("FailedToCreateModelItem"));
			}

			checkOutDatasetIfRequired(dataset, status);

			// A new dataset is refreshed again after checkout before its state is refreshed. A
			// reused one only gets a status message.
			if (bHasBeenCreated) {
				dataset = SessionUtil.getRefreshedDataset(dataset);
				if (dataset != null) {
					SessionUtil.refreshDatasetState(dataset, status);
				}
			} else {
				String msg = MessageFormat.format(registry
						.getString("DatasetUsed"), SessionUtil
						.getComponentName(dataset), dataset.toString());
				LogUtil.debug(logger, msg);

				status.addMessage(msg);
			}

			// Create modon info also for representations
			if (bIsModOn && altRepFileUID != null) {
				// copy the modon information from the alt rep parent dataset
				TCComponent dsAltRepParent = SessionUtil
						.getComponentByObid(altRepFileUID);
				// If the alt rep parent obid resolves to something other than a dataset, no MOD_ON
				// info is copied and no error is raised.
				if (dsAltRepParent instanceof TCComponentDataset) {
					ModOnInfoUtil.copyModOnInfo((TCComponentDataset) dsAltRepParent, dataset);
				}
			} else if (bIsModOn && modOnPartNumber != null) {
				String[] wayToRootInstNames = catiaInfos
						.getValueArray("ModOnWayToRootInstName");
				String[] childInstNames = catiaInfos
						.getValueArray("ModOnChildInstName");
				String[] childMatrices = catiaInfos
						.getValueArray("ModOnChildMatrix");

				// The loop guard tolerates a missing matrix array. Each entry is replaced by its
				// scaled-down form before it is handed to createModOnInfo.
				for (int iChild = 0; childMatrices != null
						&& iChild < childMatrices.length; iChild++) {
					childMatrices[iChild] = DatasetUtil
							.scaleMatrixDown(childMatrices[iChild]);
				}

				// create the MOD_ON information
				ModOnInfoUtil.createModOnInfo(dataset, wayToRootInstNames,
						modOnPartNumber, childInstNames, childMatrices);
			}

			// Catia values are written before the custom rules and the source document attachment
			// run, so those steps see the updated dataset.
			setDatasetCatiaValues(dataset, catiaInfos);
			hasMatchingDatasetValues(dataset, userDefInfos, status);
			attachSourceDocuments(itemrevision, dataset, modelInfos, status);
			applyCustomDatasetRules(itemrevision, dataset, modelInfos, status);

			// make sure that the model type is set also when creating a new
			// dataset
			if (catiaInfos.containsName("ModelType"))
				CatiaAttributes.setModelType2(itemrevision, dataset, catiaInfos
						.getValue("ModelType"), status);

			// Always set preferredFileName
			String preferredFileName = catiaInfos
					.getValue("preferredFileName");
			if (preferredFileName == null || preferredFileName.length() == 0) {
				preferredFileName = originalFileName;
			}
			if (preferredFileName == null || preferredFileName.length() == 0) {
				preferredFileName = filePath;
			}
			catiaInfos.set("preferredFileName", NameCreationHooks
					.getDatasetNameForCreate(itemrevision, dataset,
							CatiaNameFormatter
									.getFileName(preferredFileName),
							fileName));

			if (DatasetTypeResolver.isAuxiliaryDatasetType(datasetType)) {
				String partnumberForAux = null;
				boolean bUseCatiaPartnumberForAux = 1 == CmiPreferences
						.getIntPreference("CMIUseCatiaPartnumberForAux", 0);
				// With the preference set, the CATIA part number is used even if it is missing.
				// Otherwise the stored preferred part number comes first.
				if (bUseCatiaPartnumberForAux) {
					partnumberForAux = catiaInfos.getValue("CatiaPartNumber");
				} else {
					if (catiaInfos.containsName("preferredPartnumberForAux")) {
						partnumberForAux = catiaInfos
								.getValue("preferredPartnumberForAux");
					} else {
						// fall back to the CATIA part number
						partnumberForAux = catiaInfos
								.getValue("CatiaPartNumber");
					}
				}

				// let the name creation hooks adjust the part number of the aux dataset
				partnumberForAux = NameCreationHooks.getPartNumberForCreateAux(itemrevision, dataset, partnumberForAux, catiaInfos, userDefInfos );
				CatiaAuxFileInfo.setPartNumber(dataset, partnumberForAux);
			}
			return new DatasetReference(dataset);
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new CmiException(e.toString());
		}
	}

	/**
	 * The check applies only to mod on part and mod on product types; every other type passes
	 * unchecked.
	 */
	private void checkDatasetNameUnused(TCComponentItemRevision revRoot,
			String createDataset, String datasetType) throws CmiException,
			TCException {
		// the name must not yet be used by a mod on dataset of the host revision
		if (datasetType != null
				&& (DatasetTypeResolver.isModOnPartDatasetType(datasetType)
						|| DatasetTypeResolver.isModOnProductDatasetType(datasetType))) {
			boolean bNameAlreadyUsed = false;
			if (SessionUtil.hasDatasetNamed(revRoot, createDataset)) {
				bNameAlreadyUsed = true;
			}
			if (bNameAlreadyUsed) {
				LogUtil.warn(logger, "Item revision " + revRoot.toString()
						+ " already has a dataset with name " + createDataset
						+ " attached.");

				String msg = MessageFormat.format(registry
						.getString("ItemRevisionAlreadyHasDatasetName"),
						revRoot.toString(), createDataset);
				throw new CmiException(msg);
			}
		}
	}

	/**
	 * A null id fails with a parameter error. An obid that resolves to something other than a
	 * revision fails with that obid in the message. An empty obid fails with a generic message.
	 */
	private TCComponentItemRevision getItemRevision(IPdmId id)
			throws CmiException, TCException {
		if (id == null) {
			LogUtil.warn(logger, "createPartModelRelationObject: "
					+ "Input parameter not ok.");

			String msg = MessageFormat.format(registry
					.getString("NotOkInputParameter"),
					"createPartModelRelationObject");

			throw new CmiException(msg);
		}

		String itemUID = id.getObid();

		TCComponent revObject = SessionUtil.getComponentByObid(itemUID);

		if (revObject instanceof TCComponentItemRevision) {
			return (TCComponentItemRevision) revObject;
		}

		if (itemUID != null && itemUID.length() > 0) {
			LogUtil.warn(logger, "Could not retrieve ItemRevision for Id='"
					+ id.getObid() + "'");
			String msg = MessageFormat.format(registry
					.getString("CouldNotRetrieveItemRevision"), id.getObid());
			throw new CmiException(msg);

		}

		LogUtil.warn(logger, "Could not retrieve ItemRevision");
		String msg = registry.getString("CouldNotRetrieveItemRevision2");
		throw new CmiException(msg);

	}

	/**
	 * This mirrors getItemRevision but expects the obid to resolve to a dataset.
	 */
	private TCComponentDataset getDataset(IPdmId id) throws CmiException,
			TCException {

		String itemUID = id.getObid();

		TCComponent rev = SessionUtil.getComponentByObid(itemUID);
		if (rev instanceof TCComponentDataset) {
			return (TCComponentDataset) rev;
		}

		if (itemUID != null && itemUID.length() > 0) {
			LogUtil.warn(logger, "Could not retrieve Dataset for Id='"
					+ id.getObid() + "'");
			String msg = MessageFormat.format(registry
					.getString("CouldNotRetrieveDataset"), id.getObid());
			throw new CmiException(msg);
		}
		LogUtil.warn(logger, "Could not retrieve Dataset");
		String msg = registry.getString("CouldNotRetrieveDataset2");
		throw new CmiException(msg);
	}

	/**
	 * Product types search primary datasets and geometry types search component datasets. Any
	 * other type leaves the candidate list null.
	 */
	private TCComponentDataset findDataset(TCComponentItemRevision itemrevision,
			String dstype, String altRepName) throws TCException, CmiException {
		List all = null;
		if (dstype != null && DatasetTypeResolver.isProductDatasetType(dstype)) {
			// fetch all product datasets
			all = DatasetUtil.getPrimaryDatasets(itemrevision);
		} else if (dstype != null && DatasetTypeResolver.isGeometryType(dstype)) {
			// fetch all component datasets
			all = DatasetUtil.getComponentDatasets(itemrevision);
		}

		// tries to get the dataset of the matching alt rep
		TCComponentDataset dataset = AltRepFilter.findDatasetForAltRep(all,
				altRepName);

		// still not found? then pick the first dataset in case we have no
		// primary alt rep
		if (dataset == null && null == AltRepFilter.getPrimaryAltRep()) {
			// Fallback only when no primary alt rep is configured and exactly one candidate
			// exists; with two or more candidates null is returned and the caller creates a new
			// dataset.
			if (all != null && all.size() == 1) {
				dataset = (TCComponentDataset) all.get(0);
			}
		}
		return dataset;
	}

	/**
	 * Any non-empty dataset passed in makes this throw. The two messages differ only in whether a
	 * type name could be read.
	 */
	private void checkDatasetTypeUnattached(TCComponentItemRevision revModelItem,
			TCComponentDataset dataset) throws CmiException, TCException {
		if (revModelItem == null || dataset == null) {
			// nothing to do, when no matHeader yet
			return;
		}

		if (DatasetUtil.hasNoFiles(dataset)) {
			// can reuse that dataset if it is empty !!!
			return;
		}

		String nameDatasetType = SessionUtil.getDatasetTypeName(dataset);

		if (nameDatasetType != null && nameDatasetType.length() > 0) {
			String msg = MessageFormat.format(registry
					.getString("ItemRevisionAlreadyHasDatasetTypeName"),
					revModelItem.toString(),
					SessionUtil.getComponentName(dataset), nameDatasetType);
			LogUtil.warn(logger, msg);
			throw new CmiException(msg);
		}

		String msg = MessageFormat.format(registry
				.getString("ItemRevisionAlreadyHasDatasetType"), revModelItem
				.toString(), SessionUtil.getComponentName(dataset));
		LogUtil.warn(logger, msg);
		throw new CmiException(msg);
	}

	/**
	 * Only the first conflicting dataset is named in the error. Types that are neither geometry
	 * nor product never fail.
	 */
	private void checkTypeNotAttached(TCComponentItemRevision revModelItem, String dsType)
			throws CmiException, TCException {

		if (dsType == null) {
			return;
		}

		// check if dataset already attached
		List all = null;
		if (DatasetTypeResolver.isGeometryType(dsType)) {
			// fetch all primary datasets
			all = DatasetUtil.getPrimaryDatasets(revModelItem);
			if (all != null && all.size() > 0) {
				TCComponentDataset oldDataset = (TCComponentDataset) all.get(0);
				String nameDatasetType = SessionUtil
						.getDatasetTypeName(oldDataset);

				if (nameDatasetType != null && nameDatasetType.length() > 0) {
					String msg = MessageFormat.format(registry
							.getString("ItemRevisionAlreadyHasDatasetTypeName"),
							revModelItem.toString(),
							SessionUtil.getComponentName(oldDataset),
							nameDatasetType);
					LogUtil.warn(logger, msg);
					throw new CmiException(msg);
				}

				String msg = MessageFormat
						.format(registry
								.getString("ItemRevisionAlreadyHasDatasetType"),
								revModelItem.toString(),
								SessionUtil.getComponentName(oldDataset));
				LogUtil.warn(logger, msg);
				throw new CmiException(msg);
			}
		} else if (DatasetTypeResolver.isProductDatasetType(dsType)) {
			// fetch all component datasets
			all = DatasetUtil.getComponentDatasets(revModelItem);
			if (all != null && all.size() > 0) {
				TCComponentDataset oldDataset = (TCComponentDataset) all.get(0);
				String nameDatasetType = SessionUtil
						.getDatasetTypeName(oldDataset);

				if (nameDatasetType != null && nameDatasetType.length() > 0) {
					String msg = MessageFormat.format(registry
							.getString("ItemRevisionAlreadyHasDatasetTypeName"),
							revModelItem.toString(),
							SessionUtil.getComponentName(oldDataset),
							nameDatasetType);
					LogUtil.warn(logger, msg);
					throw new CmiException(msg);
				}

				String msg = MessageFormat
						.format(registry
								.getString("ItemRevisionAlreadyHasDatasetType"),
								revModelItem.toString(),
								SessionUtil.getComponentName(oldDataset));
				LogUtil.warn(logger, msg);
				throw new CmiException(msg);
			}
		}
	}

	/**
	 * Aux and archive types may not be attached once the revision has any component dataset.
	 */
	private void checkAuxGeometryAllowed(TCComponentItemRevision revModelItem, String dsType)
			throws CmiException, TCException {

		if (dsType == null) {
			return;
		}
		// check if dataset already attached
		List all = null;
		if (DatasetTypeResolver.isAuxiliaryDatasetType(dsType)
				|| DatasetTypeResolver.isArchiveDataset(dsType)) {
			// fetch all component datasets
			all = DatasetUtil.getComponentDatasets(revModelItem);
			if (all != null && all.size() > 0) {
				LogUtil
						.warn(logger, "Cannot attach auxiliary geometry to"
								+ " BOM geometry Item "
								+ revModelItem.toString() + ".");

				String msg = MessageFormat.format(registry
						.getString("CannotAttachAuxGeoToBOMGeo"), revModelItem
						.toString());

				throw new CmiException(msg);
			}
		}
	}

	/**
	 * This returns null both when CMIUsePartNumberId finds an existing item with this part number
	 * and when the server call fails.
	 */
	private TCComponentItem createItem(String itemtype, String partNumber,
			String itemName, String itemDesc, IPdmStatus status) {
		TCComponentItem rootItem = null;
		try {
			String prefPartnumber = null;
			boolean bGenerateNumber = false;

			{
				// check config variable
				boolean bUsePartNumberIDForName = 1 == CmiPreferences
						.getIntPreference("CMIUsePartNumberId", 0);
				if (bUsePartNumberIDForName && partNumber != null
						&& partNumber.length() != 0) {
					// check if it already exists

					TCComponentItem existingItem = SessionUtil
							.findItemByPartNumber(partNumber);
					if (existingItem != null) {
						return null;
					}

					// set part number
					if (prefPartnumber == null || prefPartnumber.length() == 0) {
						prefPartnumber = partNumber;
					}
					if (itemName == null || itemName.length() == 0) {
						itemName = partNumber;
					}
				}

				// Without an accepted part number, an empty item name falls back to partNumber,
				// which may itself be empty.
				if (((prefPartnumber == null || prefPartnumber.length() == 0) && (itemName == null || itemName
						.length() == 0))) {
					itemName = partNumber;
				}

				// A null part number means the server assigns the next number, and only such items
				// are prepared afterwards.
				if (prefPartnumber == null) {
					bGenerateNumber = true;
					prefPartnumber = SessionUtil.getNextPartNumber(itemtype);
				}
			}

			rootItem = SessionUtil.createItemOnServer(itemtype,
					prefPartnumber, itemName, itemDesc, status);
			if (bGenerateNumber) {
				SessionUtil.prepareItem(rootItem);
			}

		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
		}

		return rootItem;
	}

	public IPdmInstanceObject createPartModelRelationObject(IPdmId id_model,
			IPdmId id_dataset, IPdmNameValueSet data, IPdmStatus status)
			throws CmiException {

		LogUtil.logNamedValueSet(logger, "createPartModelRelationObject",
				data);

		try {
			// Both ids must resolve to the right component kind, or a CmiException is raised
			// before any relation is created.
			TCComponentItemRevision revModelItem = getItemRevision(id_model);
			TCComponentDataset dataset = getDataset(id_dataset);

			return createRelation(revModelItem, dataset, status);
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new CmiException(e.toString());

		}
	}

	/**
	 * The conflict check runs before the type is matched, so even a type that is not supported can
	 * fail with an attachment error.
	 */
	public RevisionInstanceObject createRelation(TCComponentItemRevision revModelItem,
			TCComponentDataset dataset, IPdmStatus status)
			throws CmiException, TCException {
		// check if dataset already attached
		String dsType = DatasetUtil.getDatasetType(dataset);

		checkTypeNotAttached(revModelItem, dsType);

		// attach dataset to item revision
		if (dsType != null
				&& (DatasetTypeResolver.isPartDatasetType(dsType)
						|| DatasetTypeResolver.isModelDatasetType(dsType) 
						|| DatasetTypeResolver.isCgrDatasetType(dsType)
						|| DatasetTypeResolver.isRepDatasetType(dsType)
						|| DatasetTypeResolver.isProductDatasetType(dsType)
						|| DatasetTypeResolver.isProcessDataset(dsType)
						|| DatasetTypeResolver.isAuxPartDatasetType(dsType)
						|| DatasetTypeResolver.isAuxModelDatasetType(dsType)
						|| DatasetTypeResolver.isAuxCgrDatasetType(dsType)
						|| DatasetTypeResolver.isAuxRepDatasetType(dsType)
						|| DatasetTypeResolver.isArchiveDataset(dsType)
						|| DatasetTypeResolver.isCatalogDataset(dsType)
						|| DatasetTypeResolver.isDesignTableDataset(dsType)
						|| DatasetTypeResolver.isModOnPartDatasetType(dsType)
						|| DatasetTypeResolver.isModOnProductDatasetType(dsType))
				|| DatasetTypeResolver.isMappingDatasetType(dsType)
				|| DatasetTypeResolver.isDrawingDatasetType(dsType) 
				|| DatasetTypeResolver.isAuxAnalysisDataset(dsType)) {

			boolean bDatasetChilded = SessionUtil.isDatasetAttached(
					revModelItem, dataset, dsType);
			// An already attached dataset is reused and only reported; no second relation is
			// added.
			if (!bDatasetChilded) {

				// The branches mirror the type list above, so every type that passed it picks a
				// relation getter.
				String relName = null;
				if (DatasetTypeResolver.isPartDatasetType(dsType)) {
					relName = DatasetTypeResolver.getPartDatasetRelation();
				} else if (DatasetTypeResolver.isModelDatasetType(dsType)) {
					relName = DatasetTypeResolver.getModelDatasetRelation();
				} else if (DatasetTypeResolver.isCgrDatasetType(dsType)) {
					relName = DatasetTypeResolver.getCgrDatasetRelation();
				} else if (DatasetTypeResolver.isRepDatasetType(dsType)) {
					relName = DatasetTypeResolver.getRepDatasetRelation();
				} else if (DatasetTypeResolver.isProductDatasetType(dsType)) {
					relName = DatasetTypeResolver.getProductDatasetRelation();
				} else if (DatasetTypeResolver.isProcessDataset(dsType)) {
					relName = DatasetTypeResolver.getProcessDatasetRelation();
				} else if (DatasetTypeResolver.isAuxPartDatasetType(dsType)) {
					relName = DatasetTypeResolver.getAuxPartDatasetRelation();
				} else if (DatasetTypeResolver.isAuxModelDatasetType(dsType)) {
					relName = DatasetTypeResolver.getAuxModelDatasetRelation();
				} else if (DatasetTypeResolver.isAuxCgrDatasetType(dsType)) {
					relName = DatasetTypeResolver.getAuxCgrDatasetRelation();
				} else if (DatasetTypeResolver.isAuxRepDatasetType(dsType)) {
					relName = DatasetTypeResolver.getAuxRepDatasetRelation();
				} else if (DatasetTypeResolver.isArchiveDataset(dsType)) {
					relName = DatasetTypeResolver.getArchiveDatasetRelation();
				} else if (DatasetTypeResolver.isCatalogDataset(dsType)) {
					relName = DatasetTypeResolver.getCatalogDatasetRelation();
				} else if (DatasetTypeResolver.isDesignTableDataset(dsType)) {
					relName = DatasetTypeResolver.getDesignTableDatasetRelation();
				} else if (DatasetTypeResolver.isModOnPartDatasetType(dsType)) {
					relName = DatasetTypeResolver.getModOnPartDatasetRelation();
				} else if (DatasetTypeResolver.isModOnProductDatasetType(dsType)) {
					relName = DatasetTypeResolver.getModOnProductDatasetRelation();
				} else if (DatasetTypeResolver.isMappingDatasetType(dsType)) {
					relName = DatasetTypeResolver.getMappingDatasetRelation();
				} else if (DatasetTypeResolver.isDrawingDatasetType(dsType)) {
					relName = DatasetTypeResolver.getDrawingDatasetRelation();
				} else if (DatasetTypeResolver.isAuxAnalysisDataset(dsType)) {
					relName = DatasetTypeResolver.getAuxAnalysisDatasetRelation();
				}

				if (relName != null) {
					revModelItem.add(relName, dataset);

					String msg = MessageFormat.format(
							registry.getString("DatasetAttachedToItem"),
							SessionUtil.getComponentName(dataset), dataset
									.toString(), revModelItem.toString());
					LogUtil.debug(logger, msg);

					status.addMessage(msg);
				}

			} else {

				String msg = MessageFormat.format(registry
						.getString("UsingAttachedDataset"), dataset.toString(),
						revModelItem.toString());
				LogUtil.debug(logger, msg);

				status.addMessage(msg);
			}
			return new RevisionInstanceObject(revModelItem, dataset);
		}

		// Types outside the list are rejected with the type in the message.
		String msg = MessageFormat.format(registry
				.getString("UnknownType"), dsType );
		throw new CmiException(msg);

	}
}
