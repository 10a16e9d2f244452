package com.caltelix.cmi.custom;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.extensions.CMIPDMAdapter;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.custom.ICustomFetchMappingFile;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetExportInstanceProperties;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetExportNamingSchema;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetExportReferenceProperties;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetMappingFile;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.ui.dialogs.CMIMappingDialog;
import com.caltelix.cmi.ui.dialogs.CMINamingSchemaDialog;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

/**
 * Support class to provide mechanisms to utilize the custom extensions for
 * export related operations.
 */
public class CustomExportSupport extends ExtensionLoader {
	
	/** The name of the custom mapping file provider implementation class. */
	private static final String mappingFileClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetMappingFile";
	/** The lookup type for the custom mapping file provider. */
	private static final String mappingFileLookupType = "class";

	// =============================================================
	/** The custom mapping file provider instance. */
	private static ICustomGetMappingFile mappingFileProvider = null;

	/** Indicates, if a custom provider was tried to load of not. */
	private static boolean mappingFileProviderLoaded = false;

	/**
	 * Static helper to initialize the provider instance.
	 */
	private static void initMappingFileProvider() {
		// The flag is set after the first attempt even when loadExtension yields null. A missing
		// provider is looked up only once, and the default implementation is used for every later
		// call, because nothing in this class resets the flag.
		if (mappingFileProvider == null && !mappingFileProviderLoaded) {
			mappingFileProvider = (ICustomGetMappingFile) loadExtension(
					mappingFileClassName, mappingFileLookupType);
		}
		mappingFileProviderLoaded = true;
	}

	/**
	 * Method to find a mapping file by part number.
	 * 
	 * @param partNumber
	 *            partNumber to look for the mapping.
	 * @param status
	 *            status connected to the operation.
	 * @return the mapping file if found.
	 * @throws TCException
	 *             Teamcenter related error.
	 * @throws PdmException
	 *             CMI related error.
	 */
	public static TCComponentDataset findMappingFileByPartNumber(
			String partNumber, IPdmStatus status) throws TCException,
			PdmException {
		TCComponentDataset mappingFile = null;
		// first initialize the custom provider
		initMappingFileProvider();
		// check, if there is custom provider
		if (mappingFileProvider != null) {
			// delegate the call to the provider
			Object obj = mappingFileProvider.getMappingFile(partNumber);
			// A provider result that is not a dataset, including null, gives null. The default
			// search is not used as a fallback.
			if (obj instanceof TCComponentDataset) {
				mappingFile = (TCComponentDataset) obj;
			}
		}
		// no, so perform default implementation
		else {
			// Just to be sure, we are really are in a TC session
			if (CMIPDMAdapter.getInstance() != null) {
				// initialize a container for all found mapping file datasets
				Vector<TCComponentDataset> foundMappingFiles = new Vector<TCComponentDataset>();
				// First Teamcenter query
				String tcQueryName = "Form";
				// attrs and values pair by index. object_type must equal "CMI2MappingInfoForm",
				// and the original part number in the form storage must equal partNumber.
				String attrs[] = new String[] {
						"object_type",
						"CMI2MappingInfoFormStorage:data_file.cmi2_original_partnumber" };
				String values[] = new String[] { "CMI2MappingInfoForm",
						partNumber };
				// find all form with the given partNumber
				TCComponent comps[] = CMIUtil.queryObjects(tcQueryName, attrs, values,
						1000, status);
				if (comps != null) {
					for (int i = 0; i < comps.length; i++) {
						TCComponent comp = comps[i];
						if (comp != null && comp instanceof TCComponentForm) {
							TCComponentForm compForm = (TCComponentForm) comp;
							if (compForm != null) {
								// get the context information
								AIFComponentContext where[] = compForm
										.whereReferenced();
								// A matching form may be referenced from several places. Every
								// referencing dataset that passes isValidDataset is collected, and
								// a dataset referenced by two matching forms is collected twice.
								if (where != null) {
									for (int j = 0; j < where.length; j++) {
										// check those where the form is
										// referenced
										// to get the dataset containing the
										// form
										TCComponent compOfForm = (TCComponent) where[j]
												.getComponent();
										if (compOfForm != null
												&& compOfForm instanceof TCComponentDataset) {
											TCComponentDataset dataset = (TCComponentDataset) compOfForm;
											if (dataset != null
													&& CMIUtil
															.isVersion0(dataset)) {
												foundMappingFiles.add(dataset);
											}
										}
									}
								}
							}
						}
					}
				}
				// finished the find
				if (foundMappingFiles != null) {
					// check the number of mappingfiles found
					// more than one
					if (foundMappingFiles.size() > 1) {
						// we have more than one item found
						// Show dialog and let the user select the version
						// of mapping file to take.
						Vector<String> nameList = new Vector<String>();
						// The two lists are filled together, so index i of the names belongs to
						// index i of the uids.
						Vector<String> itemIdList = new Vector<String>();
						// First get all the names (to display in dialog)
						// and the uids
						for (int i = 0; i < foundMappingFiles.size(); i++) {
							TCComponent comp = (TCComponent) foundMappingFiles
									.get(i);
							if (comp != null
									&& comp instanceof TCComponentDataset) {
								String name = ((TCComponentDataset) comp)
										.toString();
								String itemId = comp.getUid();
								nameList.add(name);
								itemIdList.add(itemId);
							}
						}
						// If the dialog returns no name or no uid, the result stays null. Unlike
						// the empty search, this adds no message to status.
						CMIMappingDialog mappingDlg = new CMIMappingDialog(nameList, itemIdList);
						mappingDlg.run();
						String selectedMappingName = mappingDlg
								.getSelectedMappingName();
						String selectedMappingObid = mappingDlg
								.getSelectedMappingObid();
						if (selectedMappingName != null
								&& selectedMappingObid != null) {
							// The chosen dataset is fetched again by uid rather than taken from
							// the list. A uid that no longer resolves to a dataset leaves the
							// result null.
							TCComponent comp = CMIUtil.getComponent(
									selectedMappingObid);
							if (comp instanceof TCComponentDataset) {
								mappingFile = (TCComponentDataset) comp;
							}
						}
					}
					// Only one version available
					// Take this one and go on
					else if (foundMappingFiles.size() == 1) {
						TCComponent comp = (TCComponent) foundMappingFiles
								.get(0);
						if (comp != null && comp instanceof TCComponentDataset) {
							mappingFile = (TCComponentDataset) comp;
						}
					}
					// Version not found
					// Leave mapping null and add error message to status
					else if (foundMappingFiles.size() == 0) {
						// Only an empty search adds a message. partNumber fills placeholder {0} of
						// the bundle text.
						status.addMessage(MessageFormat.format(
								registry.getString("NoMappingFileFoundForPartNumber"),
								partNumber));
					}
				}
			}
		}
		// The result is null when the provider gives no dataset, no TC session exists, nothing is
		// found, or the user makes no choice.
		return mappingFile;
	}

	// =============================================================
	/** The custom fetch mapping file provider instance. */
	private static ICustomFetchMappingFile fetchMappingFileProvider = null;

	/** Indicate, if a custom provider has lready been tried to load. */
	private static boolean fetchMappingFileProviderLoaded = false;

	/** The name of the custom mapping file provider implementation class. */
	private static final String fetchMappingFileClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomFetchMappingFile";

	/** The lookup type for the custom mapping file provider. */
	private static final String fetchMappingFileLookupType = "class";
	
	/**
	 * Initialization helper to init the custom provider.
	 */
	private static void initFetchMappingFileProvider() {
		// Same look-up-once rule as initMappingFileProvider: a null result is not retried.
		if (fetchMappingFileProvider == null
				&& !fetchMappingFileProviderLoaded) {
			fetchMappingFileProvider = (ICustomFetchMappingFile) loadExtension(
					fetchMappingFileClassName, fetchMappingFileLookupType);
		}
		fetchMappingFileProviderLoaded = true;
	}

	/**
	 * Method to find the mapping file for a given item revision. This is a
	 * common use case to find the mapping file within the scope of the given
	 * item revision.
	 * 
	 * @param itemRev
	 *            item revision to work on.
	 * @param status
	 *            status connected to the operation.
	 * @return the mapping file if found.
	 * @throws TCException
	 *             Teamcenter related error.
	 * @throws PdmException
	 *             CMI related error.
	 */
	public static TCComponentDataset findMappingFileByRevision(
			TCComponentItemRevision itemRev, IPdmStatus status)
			throws TCException, PdmException {
		TCComponentDataset mappingFile = null;
		// first initialize the custom provider
		initFetchMappingFileProvider();
		// check, if there is custom provider
		if (fetchMappingFileProvider != null) {
			// delegate the call to the provider
			Object obj = fetchMappingFileProvider.fetchMappingFile(itemRev);
			// A provider result that is not a dataset gives null, and the geometry datasets are
			// not searched.
			if (obj instanceof TCComponentDataset) {
				mappingFile = (TCComponentDataset) obj;
			}
		}
		// no, so perform default implementation
		else {
			// Only TCExceptions from the default search are converted here. The PdmException keeps
			// the message text but not the original exception. Exceptions from the provider pass
			// through unchanged.
			try {
				// A null revision returns null without a status message.
				if (itemRev != null) {
					List<TCComponentDataset> selectedList = DatasetUtil.getGeometryDatasets(
							itemRev);
					if (selectedList != null) {
						// more than one
						if (selectedList.size() > 1) {
							// we have more than one item found
							// Show dialog and let the user select the version
							// of mapping file to take.
							Vector<String> nameList = new Vector<String>();
							Vector<String> itemIdList = new Vector<String>();
							// First get all the names (to display in dialog)
							// and the uids
							for (int i = 0; i < selectedList.size(); i++) {
								TCComponentDataset comp = (TCComponentDataset) selectedList
										.get(i);
								if (comp != null) {
									String name = ((TCComponentDataset) comp).toString();
									String itemId = comp.getUid();
									nameList.add(name);
									itemIdList.add(itemId);
								}
							}
							CMIMappingDialog mappingDlg = new CMIMappingDialog(nameList, itemIdList);
							mappingDlg.run();
							String selectedMappingName = mappingDlg
									.getSelectedMappingName();
							String selectedMappingObid = mappingDlg
									.getSelectedMappingObid();
							if (selectedMappingName != null
									&& selectedMappingObid != null) {
								TCComponent comp = CMIUtil
										.getComponent(selectedMappingObid);
								if (comp instanceof TCComponentDataset) {
									mappingFile = (TCComponentDataset) comp;
								}
							}
						}
						// Only one version available
						// Take this one and go on
						else if (selectedList.size() == 1) {
							TCComponent comp = (TCComponent) selectedList.get(0);
							if (comp instanceof TCComponentDataset) {
								mappingFile = (TCComponentDataset) comp;
							}
						}
						// Version not found
						// Leave mapping null and add error message to status
						else if (selectedList.size() == 0) {
							// The revision's toString() fills placeholder {0} of the bundle text.
							status.addMessage(
									MessageFormat.format(
											registry.getString(
											"NoMappingFileFoundForItemRevision"),itemRev.toString())
									);
						}
					}
				}
			} catch (TCException e) {
				throw new PdmException(e.getMessage());
			}
		}
		// This is logged for both the provider path and the default path, and the value may be
		// null.
		LogUtil.debug(logger, "getMappingFile returns [" + mappingFile
				+ "]");
		return mappingFile;
	}

	// =============================================================
	/** The provider instance for custom naming schema handling. */
	private static ICustomGetExportNamingSchema namingSchemaProvider = null;

	/** Indicates, if the provider has been tried to load or not. */
	private static boolean namingSchemaProviderLoaded = false;

	/** The name of the custom naming schema implementation class. */
	private static final String namingSchemaClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetNamingSchema";
	/** the lookup type for the custom naming schema implementation class. */
	private static final String namingSchemaLookupType = "class";

	/**
	 * Initialization helper to load the provider implementation.
	 */
	private static void initNamingSchemaProvider() {
		// Same look-up-once rule: once the flag is set, a missing provider means the dialog or
		// preference path is used from then on.
		if (namingSchemaProvider == null && !namingSchemaProviderLoaded) {
			namingSchemaProvider = (ICustomGetExportNamingSchema) loadExtension(
					namingSchemaClassName, namingSchemaLookupType);
		}
		namingSchemaProviderLoaded = true;
	}

	/**
	 * Method to get the current naming schema for export related operations.
	 * 
	 * @param action
	 *            the current action
	 * @param mappingFileId
	 *            the mapping file id
	 * @param sourceFileId
	 *            the source file id
	 * @param status
	 *            status of the operation.
	 * 
	 * @return the naming schema identifier
	 * @throws TCException
	 *             Teamcenter related error.
	 * @throws PdmException
	 *             CMI related error.
	 */
	public static String getExportNamingSchema(String action,
			IPdmId mappingFileId, IPdmId sourceFileId, 
			IPdmStatus status) throws TCException,
			PdmException {
		// The result stays null without a TC session, for a provider result that is not a String,
		// or when no schema is chosen.
		String namingSchema = null;
		// first initialize the custom provider
		initNamingSchemaProvider();
		// check, if there is custom provider
		if (namingSchemaProvider != null) {
			// delegate the call to the provider
			Object obj = namingSchemaProvider.getExportNamingSchema(action,
					mappingFileId, sourceFileId, status);
			if (obj instanceof String) {
				namingSchema = (String) obj;
			}
		}
		// no, so perform default implementation
		else {
			// Just to be sure, we are really are in a TC session
			if (CMIPDMAdapter.getInstance() != null) {
				// show dialog to select a naming schema
				// only if the schema dialog is set to active
				// in preferences
				if (CmiPreferences.getIntPreference("CMIUseNamingSchemaDialog", 0) == 1) {
					// The dialog appears only when the preference is exactly 1. Its default of 0
					// selects "NONE" without asking.
					Vector<String> nameList = new Vector<String>();
					// nameList gets the schema identifiers and idList gets their display texts,
					// read from the key id + ".LABEL", for example "PartNumber_Revision.LABEL".
					// Both lists grow together, so index i pairs them. The identifiers are the
					// exact strings getExportReferenceProperties compares.
					Vector<String> idList = new Vector<String>();
					String schemaArgument = "";
					String id = "NONE";
					nameList.add(id);
					idList.add(registry.getString(id + ".LABEL"));
					id = "FileName_Revision";
					nameList.add(id);
					idList.add(registry.getString(id + ".LABEL"));
					id = "PartNumber_Revision";
					nameList.add(id);
					idList.add(registry.getString(id + ".LABEL"));
					id = "FileName_Revision_and_PartNumber_Revision";
					nameList.add(id);
					idList.add(registry.getString(id + ".LABEL"));
					CMINamingSchemaDialog schemaDlg = new CMINamingSchemaDialog(nameList,
							idList);
					schemaDlg.run();
					String selectedNamingSchema = schemaDlg
							.getSelectedNamingSchema();
					// A dialog closed without a choice leaves the schema null, and
					// getExportReferenceProperties answers that with an empty set.
					if (selectedNamingSchema != null) {
						namingSchema = selectedNamingSchema;
					}
				}
				else {
					// "NONE" makes getExportReferenceProperties return an empty set.
					namingSchema = "NONE";
				}
			}
		}
		return namingSchema;
	}

	// =============================================================
	/** The provider instance to handle custom export reference properties. */
	private static ICustomGetExportReferenceProperties exportReferencePropertiesProvider = null;

	/** Indicates, if an attempt was made to load the custom provider. */
	private static boolean exportReferencePropertiesProviderLoaded = false;

	/** The name of the custom implementation class. */
	private static final String exportReferencePropertiesClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetExportReferenceProperties";
	/** The lookup type for the custom implementation class. */
	private static final String exportReferencePropertiesLookupType = "class";

	/**
	 * Initialization helper to load the provider implementation.
	 */
	private static void initExportReferencePropertiesProvider() {
		// Same look-up-once rule: a null result is not retried.
		if (exportReferencePropertiesProvider == null
				&& !exportReferencePropertiesProviderLoaded) {
			exportReferencePropertiesProvider = (ICustomGetExportReferenceProperties) loadExtension(
					exportReferencePropertiesClassName,
					exportReferencePropertiesLookupType);
		}
		exportReferencePropertiesProviderLoaded = true;
	}

	/**
	 * Method to get the reference properties of an exported file.
	 * 
	 * @param namingSchema
	 *            the current naming schema identifier.
	 * @param sourceId
	 *            the id of the source object in the file.
	 * @param objInfos
	 *            the already filled information.
	 * @param status
	 *            status of the operation.
	 * @return the filled extended information.
	 * @throws TCException
	 *             Teamcenter related error.
	 * @throws PdmException
	 *             CMI related error.
	 */
	public static IPdmNameValueSet getExportReferenceProperties(
			String namingSchema, IPdmId sourceId, IPdmNameValueSet objInfos, IPdmStatus status)
			throws TCException, PdmException {
		// The default path never returns null. With no session, a null schema, source id or obid,
		// an obid that is not an item revision, or the schema "NONE" or an unknown one, the result
		// stays empty.
		IPdmNameValueSet refInfos = new PdmNameValueSet();
		// first initialize the custom provider
		initExportReferencePropertiesProvider();
		// check, if there is custom provider
		if (exportReferencePropertiesProvider != null) {
			// delegate the call to the provider
			Object obj = exportReferencePropertiesProvider
					.getExportReferenceProperties(namingSchema, sourceId, objInfos, status);
			// Only a PdmNameValueSet is taken. A provider result of null, or of another
			// IPdmNameValueSet implementation, leaves the empty set in place, and the default
			// naming is not tried.
			if (obj instanceof PdmNameValueSet) {
				refInfos = (PdmNameValueSet) obj;
			}
		}
		// no, so perform default implementation
		else {
			// Just to be sure, we are really are in a TC session
			if (CMIPDMAdapter.getInstance() != null) {
				// no naming schema we could not handle the naming of the file
				if (namingSchema != null) {
					// no source id, we could not handle the naming of the file
					if (sourceId != null) {
						// retrieve the obid from source id
						String itemRevObid = sourceId.getObid();
						if (itemRevObid != null) {
							// Entries are set only when the obid in sourceId resolves to an item
							// revision. The revision id comes from that object, not from objInfos.
							TCComponent comp = CMIUtil.getComponent(itemRevObid);
							if (comp != null
									&& comp instanceof TCComponentItemRevision) {
								TCComponentItemRevision itemRev = (TCComponentItemRevision) comp;
								// A null revision id suppresses every entry below.
								String revId = itemRev
										.getProperty("item_revision_id");
								String partNumber = null;
								String fileName = null;
								// get part number
								if (objInfos.containsName("CatPartNumber")) {
									partNumber = objInfos
											.getValue("CatPartNumber");
								}
								// get file name
								if (objInfos.containsName("CatFileName")) {
									fileName = objInfos.getValue("CatFileName");
								}
								if (namingSchema
										.equals("FileName_Revision")) {
									if (fileName != null && revId != null) {
										// The split uses the last dot, so only the final extension
										// stays after the revision. "bracket.CATPart" with
										// revision "B" gives "bracket_B.CATPart", and
										// "a.b.CATPart" gives "a.b_B.CATPart". A file name without
										// a dot adds no FileName entry.
										int idx = fileName.lastIndexOf(".");
										String ext = "";
										String file = "";
										if (idx != -1) {
											ext = fileName.substring(idx);
											file = fileName.substring(0, idx);
											refInfos.set("FileName", file + "_"
													+ revId + ext);
										}
									}
								} else if (namingSchema
										.equals("PartNumber_Revision")) {
									if (partNumber != null && revId != null) {
										// The part number and the revision are joined by an
										// underscore, so "4711" with revision "B" gives "4711_B".
										refInfos.set("PartNumber", partNumber
												+ "_" + revId);
									}
								} else if (namingSchema
										.equals("FileName_Revision_and_PartNumber_Revision")) {
									// Each entry is set on its own. A missing file name, a name
									// without a dot or a missing part number drops only that
									// entry.
									if (fileName != null && revId != null) {
										int idx = fileName.lastIndexOf(".");
										String ext = "";
										String file = "";
										if (idx != -1) {
											ext = fileName.substring(idx);
											file = fileName.substring(0, idx);
											refInfos.set("FileName", file + "_"
													+ revId + ext);
										}
									}
									if (partNumber != null && revId != null) {
										refInfos.set("PartNumber", partNumber
												+ "_" + revId);
									}
								} else if (namingSchema.equals("NONE")) {
									// nothing to do for this naming schema,
									// the reference properties stay empty
								}
							}
						}
					}
				}
			}
		}
		return refInfos;
	}

	// =============================================================
	/** The provider instance to get the custom export instance properties. */
	private static ICustomGetExportInstanceProperties exportInstancePropertiesProvider = null;
	/** Indicates, if there has already been made ean attempt to load the custom provider. */
	private static boolean exportInstancePropertiesProviderLoaded = false;

	/** The class name of the custom implementation. */
	private static final String exportInstancePropertiesClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetExportInstanceProperties";
	/** The lookup type fo the custom class implementation. */
	private static final String exportInstancePropertiesLookupType = "class";

	/**
	 * Initialization helper to initialize the custom provider.
	 */
	private static void initExportInstancePropertiesProvider() {
		// Same look-up-once rule: a null result is not retried.
		if (exportInstancePropertiesProvider == null
				&& !exportInstancePropertiesProviderLoaded) {
			exportInstancePropertiesProvider = (ICustomGetExportInstanceProperties) loadExtension(
					exportInstancePropertiesClassName,
					exportInstancePropertiesLookupType);
		}
		exportInstancePropertiesProviderLoaded = true;
	}

	/**
	 * Method to get the custom defined instance properties of an instance.
	 * 
	 * @param namingSchema
	 *            the current naming schema identifier.
	 * @param objInfos
	 *            the already filled information about the instance.
	 * @param status
	 *            status of the operation.
	 * @return the extended instance properties of the given instance.
	 * @throws TCException
	 *             Teamcenter related error.
	 * @throws PdmException
	 *             CMI related error.
	 */
	public static IPdmNameValueSet getExportInstanceProperties(
			String namingSchema, IPdmNameValueSet objInfos, IPdmStatus status)
			throws TCException, PdmException {
		// No branch below adds anything to instInfos. The default path therefore returns an empty
		// set for every schema, including null.
		PdmNameValueSet instInfos = new PdmNameValueSet();
		// first initialize the custom provider
		initExportInstancePropertiesProvider();
		// check, if there is custom provider
		if (exportInstancePropertiesProvider != null) {
			// delegate the call to the provider
			Object obj = exportInstancePropertiesProvider
					.getExportInstanceProperties(namingSchema, objInfos, status);
			// As with the reference properties, a result that is not a PdmNameValueSet leaves the
			// empty set in place.
			if (obj instanceof PdmNameValueSet) {
				instInfos = (PdmNameValueSet) obj;
			}
		}
		// no, so perform default implementation
		else {
			// Just to be sure, we are really are in a TC session
			if (CMIPDMAdapter.getInstance() != null) {
				// no naming schema we could not handle the naming of the file
				if (namingSchema != null) {
					if (namingSchema
							.equals("FileName_Revision")
							|| namingSchema
									.equals("PartNumber_Revision")
							|| namingSchema
									.equals("FileName_Revision and PartNumber_Revision")) {
						// nothing todo
					} else if (namingSchema.equals("NONE")) {
						// nothing to do for this naming schema,
						// the instance properties stay empty
					}
				}
			}
		}
		return instInfos;
	}

}
