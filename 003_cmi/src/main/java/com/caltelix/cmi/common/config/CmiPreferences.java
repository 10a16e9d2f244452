/*
 * Resolves the settings of a CAD integration from the Teamcenter preference service and supplies
 * built-in values for any setting the server lacks. All reads go through getPreferenceService,
 * which keeps the session's service behind a weak reference. Results land in one static map that
 * the string, string array and int getters share. Setters write to the server first and then to
 * that map. The typed helpers at the end turn raw values into booleans, an int mode, a format
 * string and a double: some throw PdmException on a missing value, while others log a warning and
 * fall back to a fixed result.
 */
package com.caltelix.cmi.common.config;

import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.Environment;
import com.caltelix.cmi.util.ReflectionHelper;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import static java.text.MessageFormat.format;

/**
 * Static facade over the Teamcenter preference service. Every getter reads in the same order: the
 * value cache (only while Environment.isCachePreferencesON()), then the session's preference service, then the
 * built-in defaults below. A value that is null or empty on the server counts as unset and falls
 * through to the default.
 */
public class CmiPreferences {

	/**
	 * Resource registry for this class. Its "TcVariableNotSet" entry is the message pattern for
	 * the PdmException thrown when a value is missing, with the key filled in as argument {0}.
	 */
	@SuppressWarnings("deprecation")
	private static final Registry messages = Registry.getRegistry(CmiPreferences.class);

	private static final Logger logger = Logger.getLogger(CmiPreferences.class);

	/**
	 * Weak reference to the last preference service found. When the service has been collected, or
	 * clearCache has nulled this field, getPreferenceService asks the session again.
	 */
	private static WeakReference<TCPreferenceService> cachedService = null;
	/**
	 * Values by preference name, shared by all getter types: Strings from the string getters,
	 * String arrays from the array getters and boxed Integers from the int getters. An entry stays
	 * until evictCached removes it or a setter overwrites it.
	 */
	private static HashMap<String, Object> cache = new HashMap<String, Object>();

	private CmiPreferences() {
	}

	/**
	 * Drops only the service reference, so the next read looks the service up again. Entries
	 * already in the value cache stay and are still served while caching is on.
	 */
	public static void clearCache() {
		cachedService = null;
	}

	/**
	 * Read results are cached only for non-empty keys that start with "CMI" and only while
	 * Environment.isCachePreferencesON(). Keys built from PREFIX qualify. "RAC_expand_below_batch_size" and
	 * "AE_dataset_id_usage" never do.
	 */
	private static void cacheValue(String key, Object value) {
		if (key == null || key.length() == 0) {
			return;
		}
		if (!Environment.isCachePreferencesON()) {
			return;
		}
		// only cache CMI preferences
		if (!key.startsWith("CMI")) {
			return;
		}
		cache.put(key, value);
	}

	/**
	 * Removes one entry, so the next read of that key goes back to the server and then the
	 * defaults. Null or empty keys are ignored.
	 */
	public static void evictCached(String key) {
		if (key == null || key.length() <= 0) {
			return;
		}
		cache.remove(key);
	}

	/**
	 * Returns a new String with the cached content. The getters call this only after containsKey
	 * has found the key.
	 */
	private static String getCachedString(String key) {
		if (key == null || key.length() <= 0) {
			return null;
		}
		String result = (String) cache.get(key);
		String s = new String(result);
		return s;
	}

	/**
	 * Unboxes the entry, so it expects an Integer there, as stored by the int getters through
	 * autoboxing. An empty key gives 0.
	 */
	private static int getCachedInt(String key) {
		if (key == null || key.length() <= 0) {
			return 0;
		}
		return ((Integer) cache.get(key)).intValue();
	}

	/**
	 * Hands out a clone, so a caller may change the returned array without altering the cached
	 * one.
	 */
	private static String[] getCachedStrings(String key) {
		if (key == null || key.length() <= 0) {
			return new String[0];
		}
		String[] result = (String[]) cache.get(key);
		String[] copy = result.clone();
		return copy;
	}

	/**
	 * Returns the server value when it is non-empty, otherwise the built-in default, and that
	 * default may be the empty string. For example, CMINewstuffItemsIndividualName with nothing on
	 * the server returns "" and caches "". Returns null only when neither source has a value.
	 */
	public static String getStringPreference(final String key) throws TCException {
		if (key == null || key.length() == 0) {
			return null;
		}
		// A cached entry wins even after the server value changes, until evictCached or a setter
		// replaces it.
		if (Environment.isCachePreferencesON() && cache.containsKey(key)) {
			return getCachedString(key);
		}
		TCPreferenceService prefService = getPreferenceService();

		String v = null;
		if (prefService != null) {
			// An empty server value counts as missing and falls through to the default lookup
			// below.
			v = prefService.getStringValue(key);
			if (v != null) {
				v = new String(v);
			}
			if (v != null && v.length() != 0) {
				cacheValue(key, v);
				return v;
			}
		}
		// Accepts an empty default string, unlike the non-empty variant.
		v = lookupDefaultString(key);
		if (v != null) {
			cacheValue(key, v);
			return v;
		} else {
			return null;
		}
	}

	/**
	 * Same lookup as getStringPreference, except that an empty default also yields null. For
	 * CMINewstuffDatasetsIndividualObid with no server value, this returns null where
	 * getStringPreference returns "". A cached entry is still returned exactly as stored.
	 */
	public static String getNonEmptyStringPreference(final String key) throws TCException {
		if (key == null || key.length() == 0) {
			return null;
		}
		if (Environment.isCachePreferencesON() && cache.containsKey(key)) {
			return getCachedString(key);
		}
		TCPreferenceService prefService = getPreferenceService();

		String v = null;
		if (prefService != null) {
			v = prefService.getStringValue(key);
			if (v != null) {
				v = new String(v);
			}
			if (v != null && v.length() != 0) {
				cacheValue(key, v);
				return v;
			}
		}
		v = lookupDefaultString(key);
		// This length check on the default is the only place where this method differs from
		// getStringPreference.
		if (v != null && v.length() != 0) {
			cacheValue(key, v);
			return v;
		} else {
			return null;
		}
	}

	/**
	 * Works like getNonEmptyStringPreference but reads from the given service instead of the
	 * session's. The value cache is keyed only by preference name, so a value cached through
	 * another service is returned here, and a value read here is served to the session-based
	 * getters too. A null service goes straight to the defaults.
	 */
	public static String getStringPreferenceFrom(TCPreferenceService prefService, final String key) throws TCException {
		if (key == null || key.length() == 0) {
			return null;
		}
		if (Environment.isCachePreferencesON() && cache.containsKey(key)) {
			return getCachedString(key);
		}
		String v = null;
		if (prefService != null) {
			v = prefService.getStringValue(key);
			if (v != null) {
				v = new String(v);
			}
			if (v != null && v.length() != 0) {
				cacheValue(key, v);
				return v;
			}
		}
		v = lookupDefaultString(key);
		if (v != null && v.length() != 0) {
			cacheValue(key, v);
			return v;
		} else {
			return null;
		}
	}

	/**
	 * Writes through the session's service. With no session, nothing is written and no exception
	 * is raised.
	 */
	public static void setStringPreference(final int location, final String key, final String value) throws TCException {
		TCPreferenceService prefService = getPreferenceService();
		if (prefService != null) {
			setStringPreferenceOn(prefService, location, key, value);
		}
	}

	/**
	 * The cache is written after the server call, so a TCException from setString leaves the
	 * cached value untouched. The put skips the cache switch and "CMI" prefix checks that
	 * cacheValue applies, so a key set here is served from the cache on later reads while
	 * the cache switch is on.
	 */
	public static void setStringPreferenceOn(TCPreferenceService prefService, final int location, final String key,
			final String value) throws TCException {
		if (prefService == null || key == null || key.length() <= 0) {
			return;
		}
		prefService.setString(location, key, value);
		cache.put(key, value);
	}

	/**
	 * Returns a copy of the server array when it has at least one element, otherwise the default
	 * array. Any empty result becomes null: CMICreateItemItemFormList defaults to new String[0],
	 * so with nothing on the server this returns null and caches nothing.
	 */
	public static String[] getStringArrayPreference(final String key) throws TCException {
		if (key == null || key.length() == 0) {
			return null;
		}
		if (Environment.isCachePreferencesON() && cache.containsKey(key)) {
			return getCachedStrings(key);
		}
		TCPreferenceService prefService = null;

		String[] v = (String[]) null;
		prefService = getPreferenceService();
		if (prefService != null) {
			v = prefService.getStringValues(key);
			if (v != null) {
				// Three separate arrays result: the service's own array, this clone returned to
				// the caller, and a further clone put in the cache. As a result, no caller ever
				// holds the cached array.
				v = (String[]) v.clone();
			}
			if (v != null && v.length != 0) {
				cacheValue(key, v.clone());
				return v;
			}
		}
		v = lookupDefaultStrings(key);
		if (v != null && v.length != 0) {
			// Default arrays are built fresh on each lookup, but a clone is still cached, so the
			// returned array and the cached array stay separate objects.
			cacheValue(key, v.clone());
			return v;
		} else {
			return null;
		}
	}

	/**
	 * Array counterpart of getStringArrayPreference that reads from the given service. The cache
	 * is shared, and an empty array still gives null.
	 */
	public static String[] getStringArrayPreferenceFrom(TCPreferenceService prefService, final String key)
			throws TCException {
		if (key == null || key.length() == 0) {
			return null;
		}
		if (Environment.isCachePreferencesON() && cache.containsKey(key)) {
			return getCachedStrings(key);
		}
		String[] v = (String[]) null;
		if (prefService != null) {
			v = prefService.getStringValues(key);
			if (v != null) {
				v = (String[]) v.clone();
			}
			if (v != null && v.length != 0) {
				cacheValue(key, v.clone());
				return v;
			}
		}
		v = lookupDefaultStrings(key);
		if (v != null && v.length != 0) {
			cacheValue(key, v.clone());
			return v;
		} else {
			return null;
		}
	}

	/**
	 * With no session, nothing is written and no exception is raised.
	 */
	public static void setStringArrayPreference(final int location, final String key, final String[] value)
			throws TCException {
		TCPreferenceService prefService = getPreferenceService();
		if (prefService != null) {
			setStringArrayPreferenceOn(prefService, location, key, value);
		}
	}

	/**
	 * The array is put in the cache as passed, without a clone; cached reads hand out clones of
	 * it. Like setStringPreferenceOn, this skips the cache switch and the prefix check.
	 */
	public static void setStringArrayPreferenceOn(TCPreferenceService prefService, final int location,
			final String key, final String[] value) throws TCException {
		if (prefService != null && key != null && key.length() > 0) {
			prefService.setStringArray(location, key, value);
			cache.put(key, value);
		}
	}

	/**
	 * Order of lookup: the cache; then the server value, when ReflectionHelper.hasPreferenceUsage
	 * accepts the key for this service; then the table in lookupDefaultInt; then defaultValue. The
	 * table wins over the caller's default: getIntPreference("CMICreateItemForDrawing", 0) with no
	 * server entry returns 1.
	 */
	public static int getIntPreference(final String key, final int defaultValue) throws TCException {
		if (key == null || key.length() == 0) {
			// An empty key returns defaultValue and caches nothing.
			return defaultValue;
		}
		if (Environment.isCachePreferencesON() && cache.containsKey(key)) {
			return getCachedInt(key);
		}
		TCPreferenceService prefService = getPreferenceService();

		int i = 0;
		if (prefService != null && ReflectionHelper.hasPreferenceUsage(prefService, key)) {
			// Unlike the string getters, any value the server returns is used, zero included, once
			// the usage check has passed.
			i = prefService.getIntegerValue(key);
			cacheValue(key, i);
			return i;
		}
		// Example: "RAC_expand_below_batch_size" is not in the table, so the -1 passed in by
		// getRacExpandBelowBatchSize comes back unchanged. cacheValue skips it because the key
		// lacks the CMI prefix.
		i = lookupDefaultInt(key, defaultValue);
		cacheValue(key, i);
		return i;
	}

	/**
	 * Same order of lookup as getIntPreference, but with the given service. The cache is shared,
	 * so an entry stored by either method satisfies the other.
	 */
	public static int getIntPreferenceFrom(TCPreferenceService prefService, final String key, final int defaultValue)
			throws TCException {
		if (key == null || key.length() == 0) {
			return defaultValue;
		}
		if (Environment.isCachePreferencesON() && cache.containsKey(key)) {
			return getCachedInt(key);
		}
		int i = 0;
		if (prefService != null && ReflectionHelper.hasPreferenceUsage(prefService, key)) {
			i = prefService.getIntegerValue(key);
			cacheValue(key, i);
			return i;
		}
		i = lookupDefaultInt(key, defaultValue);
		cacheValue(key, i);
		return i;
	}

	/**
	 * Keys for dataset relations, dataset types, named references and item types. Every key in
	 * this block starts with "CMI", so its read results may be cached.
	 */
	public static final String CACHE_ARCHIVE_DATASET_RELATION_PLACEHOLDER = "CMIArchiveDatasetRelation";
	public static final String ARCHIVE_DATASET_TYPE = "CMIArchiveDatasetType";
	public static final String ARCHIVE_NAMED_REFERENCE = "CMIArchiveNamedReference";

	public static final String AUX_PART_DATASET_TYPE = "CMIAuxPartDatasetType"; // CMI2AuxPart
	public static final String AUX_PART_DATASET_RELATION = "CMIAuxPartDatasetRelation"; // IMAN_specification
	public static final String AUX_MODEL_DATASET_RELATION = "CMIAuxModelDatasetRelation";
	public static final String AUX_MODEL_DATASET_TYPE = "CMIAuxModelDatasetType"; // CMI2AuxModel
	public static final String AUX_CGR_DATASET_RELATION = "CMIAuxCgrDatasetRelation";
	public static final String AUX_CGR_DATASET_TYPE = "CMIAuxCgrDatasetType"; // CMI2AuxCgr
	public static final String AUX_REP_DATASET_RELATION = "CMIAuxRepDatasetRelation";
	public static final String AUX_REP_DATASET_TYPE = "CMIAuxRepDatasetType"; // CMI2AuxRep
	public static final String AUX_ANALYSIS_DATASET_RELATION = "CMIAuxAnalysisDatasetRelation";
	public static final String AUX_ANALYSIS_DATASET_TYPE = "CMIAuxAnalysisDatasetType"; // CMI2AuxAnalysis
	public static final String ANALYSIS_NAMED_REFERENCE = "CMIAnalysisNamedReference"; // .CATAnalysis
	public static final String CACHE_CGR_DATASET_RELATION = "CMICacheCgrDatasetRelation";
	public static final String CACHE_CGR_DATASET_TYPE = "CMICacheCgrDatasetType";
	public static final String CACHE_CGR_NAMED_REFERENCE = "CMICacheCgrNamedReference";
	public static final String CGR_NAMED_REFERENCE = "CMICgrNamedReference"; // .cgr
	public static final String CATALOG_DATASET_RELATION = "CMICatalogDatasetRelation";
	public static final String CATALOG_DATASET_TYPE = "CMICatalogDatasetType"; // CMI2Catalog
	public static final String CATALOG_NAMED_REFERENCE = "CMICatalogNamedReference"; // .catalog
	public static final String CGM_DATASET_RELATION = "CMICgmDatasetRelation";
	public static final String CGM_DATASET_TYPE = "CMICgmDatasetType"; // CMI2Cgm
	public static final String CGM_NAMED_REFERENCE = "CMICgmNamedReference"; // .cgm
	public static final String DESIGN_TABLE_DATASET_RELATION = "CMIDesignTableDatasetRelation";
	public static final String DESIGN_TABLE_DATASET_TYPE = "CMIDesignTableDatasetType"; // CMI2DesignTable
	public static final String DIRECT_MODEL_DATASET_RELATION = "CMIDirectModelDatasetRelation";
	public static final String DIRECT_MODEL_DATASET_TYPE = "CMIDirectModelDatasetType";
	public static final String DIRECT_MODEL_NAMED_REFERENCE = "CMIDirectModelNamedReference";
	public static final String EXCEL_NAMED_REFERENCE = "CMIExcelNamedReference"; // xls
	public static final String EXCEL_X_NAMED_REFERENCE = "CMIExcelXNamedReference"; // xlsx
	public static final String EXCEL_M_NAMED_REFERENCE = "CMIExcelMNamedReference"; // xlsm
	public static final String TEXT_NAMED_REFERENCE = "CMITextNamedReference"; // txt
	public static final String DRAWING_DATASET_RELATION = "CMIDrawingDatasetRelation";
	public static final String DRAWING_DATASET_TYPE = "CMIDrawingDatasetType"; // CMI2Drawing
	public static final String DRAWING_NAMED_REFERENCE = "CMIDrawingNamedReference"; // .CATDrawing
	public static final String MAPPING_DATASET_RELATION = "CMIMappingDatasetRelation";
	public static final String MAPPING_DATASET_TYPE = "CMIMappingDatasetType"; // CMI2Mapping
	public static final String MAPPING_NAMED_REFERENCE = "CMIMappingNamedReference"; // xml
	public static final String MOD_ON_PART_DATASET_RELATION = "CMIModOnPartDatasetRelation";
	public static final String MOD_ON_PART_DATASET_TYPE = "CMIModOnPartDatasetType"; // CMI2ModOnPart
	public static final String MOD_ON_PRODUCT_DATASET_RELATION = "CMIModOnProductDatasetRelation";
	public static final String MOD_ON_PRODUCT_DATASET_TYPE = "CMIModOnProductDatasetType"; // CMI2ModOnProduct
	public static final String PART_DATASET_RELATION = "CMIPartDatasetRelation";
	public static final String PART_DATASET_TYPE = "CMIPartDatasetType"; // CMI2Part
	public static final String PDF_DATASET_RELATION = "CMIPdfDatasetRelation";
	public static final String PDF_DATASET_TYPE = "CMIPdfDatasetType"; // PDF
	public static final String PDF_NAMED_REFERENCE = "CMIPdfNamedReference"; // PDF_Reference
	public static final String SCRIPT_DATASET_TYPE = "CMIScriptDatasetType"; // CMI2Script
	public static final String SCRIPT_NAMED_REFERENCE = "CMIScriptNamedReference"; // .CATScript
	public static final String TIF_DATASET_RELATION = "CMITifDatasetRelation";
	public static final String TIF_DATASET_TYPE = "CMITifDatasetType"; // TIF
	public static final String TIF_NAMED_REFERENCE = "CMITifNamedReference"; // TIF_Reference

	public static final String MODEL_DATASET_RELATION = "CMIModelDatasetRelation";
	public static final String MODEL_DATASET_TYPE = "CMIModelDatasetType"; // CMI2Model
	public static final String CGR_DATASET_RELATION = "CMICgrDatasetRelation";
	public static final String CGR_DATASET_TYPE = "CMICgrDatasetType"; // CMI2Cgr
	public static final String REP_DATASET_RELATION = "CMIRepDatasetRelation";
	public static final String REP_DATASET_TYPE = "CMIRepDatasetType"; // CMI2Rep
	public static final String PART_NAMED_REFERENCE = "CMIPartNamedReference"; // .CATPart
	public static final String PRODUCT_DATASET_RELATION = "CMIProductDatasetRelation";
	public static final String PRODUCT_DATASET_TYPE = "CMIProductDatasetType"; // CMI2Product
	public static final String PRODUCT_NAMED_REFERENCE = "CMIProductNamedReference"; // .CATProduct
	public static final String PROCESS_DATASET_RELATION = "CMIProcessDatasetRelation";
	public static final String PROCESS_DATASET_TYPE = "CMIProcessDatasetType"; // CMI2Process
	public static final String PROCESS_NAMED_REFERENCE = "CMIProcessNamedReference"; // .CATProcess

	public static final String DERIVED_MODEL_DATASET_RELATION = "CMIDerivedModelDatasetRelation";
	public static final String DERIVED_MODEL_DATASET_TYPE = "CMIDerivedModelDatasetType"; // CMI2DerivedModel
	public static final String MODEL_NAMED_REFERENCE = "CMIModelNamedReference"; // .model
	public static final String DEPENDENT_DATASET_RELATION = "CMIDependendDatasetRelation";
	public static final String CAD_ATTR_FORM_RELATION = "CMICadAttrFormRelation";
	public static final String CATIA_INFO_FORM_RELATION = "CMICatiaInfoFormRelation";
	public static final String REPRESENTATION_NAMED_REFERENCE = "CMIRepresentationNamedReference"; // Representation
	public static final String PART_TYPE = "CMIPartType"; // Item
	public static final String PRODUCT_TYPE = "CMIProductType"; // Item

	/**
	 * Keys for behaviour switches and lists. Those listed in lookupDefaultInt are read as ints and
	 * compared with 1 by the boolean helpers; list keys get their defaults from
	 * lookupDefaultStrings.
	 */
	public static final String CREATE_ITEM_INTERACTIVE = "CMICreateItemInteractive";
	public static final String USE_PART_NUMBER_ID = "CMIUsePartNumberId";
	public static final String CREATE_ITEM_ITEM_TYPE_LIST = "CMICreateItemItemTypeList";
	public static final String CREATE_ITEM_ITEM_FORM_LIST = "CMICreateItemItemFormList";
	public static final String CREATE_ITEM_ITEM_REVISION_FORM_LIST = "CMICreateItemItemRevisionFormList";
	public static final String CREATE_ITEM_DIALOG_REMEMBER_ATTRIBUTES = "CMICreateItemDialogRememberAttributes";
	public static final String SELECT_ITEM_TYPE = "CMISelectItemType";
	public static final String CREATE_DATASET_INTERACTIVE = "CMICreateDatasetInteractive";
	public static final String CREATE_DATASET_INTERACTIVE_EXCLUSION_LIST = "CMICreateDatasetInteractiveExclusionList";
	public static final String DATASET_NAME_EDITABLE = "CMIDatasetNameEditable";
	public static final String CREATE_DATASET_DIALOG_REMEMBER_ATTRIBUTES = "CMICreateDatasetDialogRememberAttributes";
	public static final String NAME_GENERATED_STRING = "CMINameGeneratedString";
	public static final String SELECT_NEWSTUFF_FOLDER_IN_DIALOG = "CMISelectNewstuffFolderInDialog";
	public static final String CREATE_DIALOG_REMEMBER_ATTRIBUTES = "CMICreateDialogRememberAttributes";
	public static final String USE_XML_RENDERING_STYLESHEETS = "CMIUseXmlRenderingStylesheets";
	public static final String CREATE_ITEM_FOR_DRAWING = "CMICreateItemForDrawing";
	public static final String LINK_DRAWING_TO_PART = "CMILinkDrawingToPart";
	public static final String DRAWING_FILE_FORMATS_LIST = "CMIDrawingFileFormatsList";
	public static final String USE_CATIA_FILENAME_FOR_CGM = "CMIUseCatiaFilenameForCgm";
	public static final String USE_CATIA_FILENAME_FOR_DRAWING = "CMIUseCatiaFilenameForDrawing";
	public static final String USE_CATIA_FILENAME_FOR_AUX = "CMIUseCatiaFilenameForAux";
	public static final String USE_CATIA_FILENAME_FOR_ARCHIVE = "CMIUseCatiaFilenameForArchive";
	public static final String USE_CATIA_FILENAME_FOR_AUX_ANALYSIS = "CMIUseCatiaFilenameForAuxAnalysis";
	public static final String USE_CATIA_FILENAME_FOR_DESIGN_TABLE = "CMIUseCatiaFilenameForDesignTable";
	public static final String USE_CATIA_FILENAME_FOR_MAIN = "CMIUseCatiaFilenameForMain";
	public static final String SEND_CACHE_CGR_TO_CATIA = "CMISendCacheCgrToCatia";
	public static final String SEND_CGM_TO_CATIA = "CMISendCgmToCatia";
	public static final String SEND_VISU_TO_CATIA = "CMISendVisuToCatia";
	public static final String SEND_ANALYSIS_TO_CATIA = "CMISendAnalysisToCatia";
	public static final String SEND_DRAWING_TO_CATIA = "CMISendDrawingToCatia";
	public static final String WORK_WITH_CATIA = "CMIWorkWithCatia"; // V5 (or V4)
	public static final String READ_MODE = "CMIReadMode"; // STANDARD or DMU or AUTO
	public static final String LINK_NEW_ITEM_TO_NEWSTUFF_FOLDER = "CMILinkNewItemToNewstuffFolder";
	public static final String LINK_NEW_DATASET_TO_NEWSTUFF_FOLDER = "CMILinkNewDatasetToNewstuffFolder";
	public static final String NEWSTUFF_ITEMS = "CMINewstuffItems";
	public static final String NEWSTUFF_ITEMS_INDIVIDUAL_NAME = "CMINewstuffItemsIndividualName";
	public static final String NEWSTUFF_ITEMS_INDIVIDUAL_OBID = "CMINewstuffItemsIndividualObid";
	public static final String NEWSTUFF_DATASETS = "CMINewstuffDatasets";
	public static final String NEWSTUFF_DATASETS_INDIVIDUAL_NAME = "CMINewstuffDatasetsIndividualName";
	public static final String NEWSTUFF_DATASETS_INDIVIDUAL_OBID = "CMINewstuffDatasetsIndividualObid";
	public static final String DMU_CLEARANCE = "CMIDmuClearance";
	public static final String WORK_WITH_DESIGN_TABLES = "CMIWorkWithDesignTables";
	public static final String ALT_REP_LIST = "CMIAltRepList";
	public static final String ACTUAL_ALT_REP_LIST = "CMIActualAltRepList";
	public static final String USE_ALT_REP_FILTER = "CMIUseAltRepFilter";
	public static final String USE_CHANGEABLE_MEANS_OWNER = "CMIUseChangeableMeansOwner";
	public static final String DATASET_CHECK_OUT_AFTER_CREATE = "CMIDatasetCheckOutAfterCreate";
	public static final String DATASET_CHECK_OUT_REQUIRED = "CMIDatasetCheckOutRequired";
	public static final String ITEM_REVISION_RELEASED_STATUS_LIST = "CMIItemRevisionReleasedStatusList";
	public static final String DATASET_RELEASED_STATUS_LIST = "CMIDatasetReleasedStatusList";
	public static final String DATASET_REVISION_CARRY_OVER = "CMIDatasetRevisionCarryOver";
	public static final String DATASET_REVISION_VALUES = "CMIDatasetRevisionValues";
	public static final String SHOW_MASTER_FORM_PROPERTIES = "CMIShowMasterFormProperties";
	public static final String SHOW_REVISION_MASTER_FORM_PROPERTIES = "CMIShowRevisionMasterFormProperties";
	public static final String TREE_TABLE_COLUMNS_SHOWN_PREF = "CMITreeTableColumnsShownPref";
	public static final String TREE_TABLE_SHOWN_COLUMN_WIDTHS_PREF = "CMITreeTableShownColumnWidthsPref";
	public static final String PREF_PRELOAD_PROPERTIES = "CMIPrefPreloadProperties";
	public static final String TRIGGER_TRANSLATION = "CMITriggerTranslation";

	/**
	 * Key fragments rather than full keys; none of them appears in the default tables.
	 */
	public static final String PREFIX = "CMI_";
	public static final String PROVIDER_SUFFIX = "_Provider";
	public static final String TRANSLATOR_SUFFIX = "_Translator";
	public static final String PRIORITY_SUFFIX = "_Priority";
	public static final String USE_CURR_APP_FOR_READ = "CMIUseCurrAppForRead";
	public static final String ENABLE_USER_DEF_PROPS = "CMIEnableUserDefProps";
	public static final String REPRESENTATION_TYPE_LIST = "CMIRepresentationTypeList";
	public static final String DEPENDENT_TYPE_LIST = "CMIDependentTypeList";
	public static final String STORE_CATIA_INFOS = "CMIStoreCatiaInfos";
	public static final String TCIC_SUPPORT = "CMITCICSupport";
	public static final String VALIDATE_CATIA_VERSION = "CMIValidateCatiaVersion";
	public static final String USE_EXISTING_FINDNO_FOR_CREATE_REL = "CMIUseExistingFindnoForCreateRel";
	public static final String USE_CATIA_PARTNUMBER_FOR_AUX = "CMIUseCatiaPartnumberForAux";
	public static final String USE_CATIA_PARTNUMBER_FOR_AUX_DATASET_NAME = "CMIUseCatiaPartnumberForAuxDatasetName";
	public static final String USE_NAMING_SCHEMA_DIALOG = "CMIUseNamingSchemaDialog";
	public static final String TEMPLATE_FOLDER_TYPE = "CMITemplateFolderType";
	public static final String CREATE_ITEM_FOR_CATALOG = "CMICreateItemForCatalog";
	public static final String DO_NOT_LOAD_ZERO_QUANTITY = "CMIDoNotLoadZeroQuantity";
	public static final String SET_QUANTITY_FOR_CREATE_BOM_REL = "CMISetQuantityForCreateBomRel";
	public static final String USE_ASK_MODEL_TYPE = "CMIUseAskModelType";
	/**
	 * No default table lists this key, so when the server lacks it the string getters return null
	 * and the int getters return the caller's default.
	 */
	public static final String USER_PREF_VOLUME_VALUES = "CMIUserPrefVolumeValues";
	public static final String WORK_WITH_PRODUCT_BBOX = "CMIWorkWithProductBBox";
	public static final String APPLICATION_USE_CUSTOM_ICONS = "CMIApplicationUseCustomIcons";
	public static final String SKIP_ITEM_WITHOUT_CAD_FILE = "CMISkipItemWithoutCadFile";

	/**
	 * Memo for isDatasetIdUsageOn. It is set only inside that method and is not reset by
	 * clearCache or evictCached, so a later server change is not seen here.
	 */
	private static boolean datasetIdUsageOn = false;
	/**
	 * Becomes true after the first lookup even when that lookup threw, so a failed read is not
	 * retried.
	 */
	private static boolean datasetIdUsageChecked = false;

	/*
	 * Built-in default values for string preferences that are not set
	 */
	private static String lookupDefaultString(final String key) {
		// key must be non-null; every caller has already returned early for null or empty keys.
		// The first matching constant wins, and null means there is no default.
		if (key.equals(DIRECT_MODEL_DATASET_RELATION)) {
			return "IMAN_Rendering";
		}
		if (key.equals(DIRECT_MODEL_DATASET_TYPE)) {
			return "DirectModel";
		}
		if (key.equals(DIRECT_MODEL_NAMED_REFERENCE)) {
			return "JTPART";
		}
		if (key.equals(DRAWING_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(DRAWING_DATASET_TYPE)) {
			return "CMI2Drawing";
		}
		if (key.equals(PART_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(PART_DATASET_TYPE)) {
			return "CMI2Part";
		}
		if (key.equals(PDF_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(PDF_DATASET_TYPE)) {
			return "PDF";
		}
		if (key.equals(PDF_NAMED_REFERENCE)) {
			return "PDF_Reference";
		}
		if (key.equals(TIF_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(TIF_DATASET_TYPE)) {
			return "TIF";
		}
		if (key.equals(TIF_NAMED_REFERENCE)) {
			return "TIF_Reference";
		}
		if (key.equals(MODEL_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(MODEL_DATASET_TYPE)) {
			return "CMI2Model";
		}
		if (key.equals(REP_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(REP_DATASET_TYPE)) {
			return "CMI2Rep";
		}
		if (key.equals(PART_TYPE)) {
			return "Item";
		}
		if (key.equals(AUX_PART_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(AUX_PART_DATASET_TYPE)) {
			return "CMI2AuxPart";
		}
		if (key.equals(AUX_MODEL_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(AUX_MODEL_DATASET_TYPE)) {
			return "CMI2AuxModel";
		}
		if (key.equals(AUX_CGR_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(AUX_CGR_DATASET_TYPE)) {
			return "CMI2AuxCgr";
		}
		if (key.equals(AUX_REP_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(AUX_REP_DATASET_TYPE)) {
			return "CMI2AuxRep";
		}
		if (key.equals(CACHE_CGR_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(CACHE_CGR_DATASET_TYPE)) {
			return "CMI2CacheCgr";
		}
		if (key.equals(CACHE_CGR_NAMED_REFERENCE)) {
			return "cgr";
		}
		if (key.equals(CATALOG_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(CATALOG_DATASET_TYPE)) {
			return "CMI2Catalog";
		}
		if (key.equals(CATALOG_NAMED_REFERENCE)) {
			return "catalog";
		}
		if (key.equals(CGM_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(CGM_DATASET_TYPE)) {
			return "CMI2Cgm";
		}
		if (key.equals(CGM_NAMED_REFERENCE)) {
			return "cgm";
		}
		if (key.equals(CGR_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(CGR_DATASET_TYPE)) {
			return "CMI2Cgr";
		}
		if (key.equals(CGR_NAMED_REFERENCE)) {
			return "cgr";
		}
		if (key.equals(DATASET_REVISION_CARRY_OVER)) {
			return "A";
		}
		if (key.equals(DATASET_REVISION_VALUES)) {
			return "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		}
		if (key.equals(DESIGN_TABLE_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(DESIGN_TABLE_DATASET_TYPE)) {
			return "CMI2DesignTable";
		}
		if (key.equals(DRAWING_NAMED_REFERENCE)) {
			return "CATDrawing";
		}
		if (key.equals(EXCEL_NAMED_REFERENCE)) {
			return "xls";
		}
		if (key.equals(EXCEL_X_NAMED_REFERENCE)) {
			return "xlsx";
		}
		if (key.equals(EXCEL_M_NAMED_REFERENCE)) {
			return "xlsm";
		}
		if (key.equals(MAPPING_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(MAPPING_DATASET_TYPE)) {
			return "CMI2Mapping";
		}
		if (key.equals(MAPPING_NAMED_REFERENCE)) {
			return "xml";
		}
		if (key.equals(MOD_ON_PART_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(MOD_ON_PART_DATASET_TYPE)) {
			return "CMI2ModOnPart";
		}
		if (key.equals(MOD_ON_PRODUCT_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(MOD_ON_PRODUCT_DATASET_TYPE)) {
			return "CMI2ModOnProduct";
		}
		if (key.equals(PART_NAMED_REFERENCE)) {
			return "CATPart";
		}
		// Send flags are digit strings. The isSend helpers treat only "1" as true, and
		// getSendCacheCgrToCatia maps this "2" to the int 2.
		if (key.equals(SEND_CACHE_CGR_TO_CATIA)) {
			return "2";
		}
		if (key.equals(SEND_CGM_TO_CATIA)) {
			return "1";
		}
		if (key.equals(SEND_VISU_TO_CATIA)) {
			return "0";
		}
		if (key.equals(SEND_ANALYSIS_TO_CATIA)) {
			return "0";
		}
		if (key.equals(SEND_DRAWING_TO_CATIA)) {
			return "1";
		}
		if (key.equals(WORK_WITH_CATIA)) {
			return "V5";
		}
		if (key.equals(READ_MODE)) {
			return "STANDARD";
		}
		if (key.equals(NEWSTUFF_ITEMS)) {
			return "STANDARD";
		}
		if (key.equals(NEWSTUFF_DATASETS)) {
			return "NONE";
		}
		// Empty defaults: getStringPreference returns and caches "", while
		// getNonEmptyStringPreference and getStringPreferenceFrom turn them into null.
		if (key.equals(NEWSTUFF_ITEMS_INDIVIDUAL_NAME)) {
			return "";
		}
		if (key.equals(NEWSTUFF_ITEMS_INDIVIDUAL_OBID)) {
			return "";
		}
		if (key.equals(NEWSTUFF_DATASETS_INDIVIDUAL_NAME)) {
			return "";
		}
		if (key.equals(NEWSTUFF_DATASETS_INDIVIDUAL_OBID)) {
			return "";
		}
		if (key.equals(PROCESS_NAMED_REFERENCE)) {
			return "CATProcess";
		}
		if (key.equals(PROCESS_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(PROCESS_DATASET_TYPE)) {
			return "CMI2Process";
		}

		if (key.equals(PRODUCT_NAMED_REFERENCE)) {
			return "CATProduct";
		}
		if (key.equals(PRODUCT_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(PRODUCT_DATASET_TYPE)) {
			return "CMI2Product";
		}
		if (key.equals(PRODUCT_TYPE)) {
			return "Item";
		}
		if (key.equals(SCRIPT_DATASET_TYPE)) {
			return "CMI2Script";
		}
		if (key.equals(SCRIPT_NAMED_REFERENCE)) {
			return "CATScript";
		}
		if (key.equals(TEXT_NAMED_REFERENCE)) {
			return "txt";
		}
		if (key.equals(USE_ALT_REP_FILTER)) {
			return "0";
		}
		if (key.equals(MODEL_NAMED_REFERENCE)) {
			return "model";
		}
		if (key.equals(DERIVED_MODEL_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(DERIVED_MODEL_DATASET_TYPE)) {
			return "CMI2DerivedModel";
		}
		if (key.equals(CACHE_ARCHIVE_DATASET_RELATION_PLACEHOLDER)) {
			return "IMAN_specification";
		}
		if (key.equals(ARCHIVE_DATASET_TYPE)) {
			return "CMI2Archive";
		}
		if (key.equals(ARCHIVE_NAMED_REFERENCE)) {
			return "CMIArchive";
		}
		if (key.equals(REPRESENTATION_NAMED_REFERENCE)) {
			return "Representation";
		}
		if (key.equals(DEPENDENT_DATASET_RELATION)) {
			return "IMAN_external_object_link";
		}
		if (key.equals(CAD_ATTR_FORM_RELATION)) {
			return "IMAN_external_object_link";
		}
		if (key.equals(CATIA_INFO_FORM_RELATION)) {
			return "IMAN_external_object_link";
		}
		if (key.equals(NAME_GENERATED_STRING)) {
			return "Generated";
		}
		if (key.equals(TEMPLATE_FOLDER_TYPE)) {
			return "CMI2TemplateFolder";
		}
		// Kept as text and parsed by getDmuClearance, which gives 1.0.
		if (key.equals(DMU_CLEARANCE)) {
			return "1.0";
		}
		if (key.equals(AUX_ANALYSIS_DATASET_RELATION)) {
			return "IMAN_specification";
		}
		if (key.equals(AUX_ANALYSIS_DATASET_TYPE)) {
			return "CMI2AuxAnalysis";
		}
		if (key.equals(ANALYSIS_NAMED_REFERENCE)) {
			return "CATAnalysis";
		}
		return null;
	}

	/*
	 * Built-in default values for string array preferences that are not set
	 */
	private static String[] lookupDefaultStrings(final String key) {
		// The widths entry below has the same seven-element length as this column list.
		if (key.equals(TREE_TABLE_COLUMNS_SHOWN_PREF)) {
			return new String[] { "TO_STRING", "bl_item_item_id", "object_name", "bl_item_object_name",
					"bl_rev_item_revision_id", "bl_occurrence_name", "bl_occ_xform_matrix" };
		}
		if (key.equals(TREE_TABLE_SHOWN_COLUMN_WIDTHS_PREF)) {
			return new String[] { "30", "15", "20", "15", "15", "20", "35" };
		}
		if (key.equals(ACTUAL_ALT_REP_LIST)) {
			return new String[] { "MASTER" };
		}
		if (key.equals(DATASET_RELEASED_STATUS_LIST)) {
			return new String[] { "TCM Released" };
		}
		if (key.equals(ITEM_REVISION_RELEASED_STATUS_LIST)) {
			return new String[] { "TCM Released" };
		}
		if (key.equals(CREATE_DATASET_INTERACTIVE_EXCLUSION_LIST)) {
			return new String[] { "CMI2Part", "CMI2Product", "CMI2CacheCgr", "PDF", "TIF" };
		}
		if (key.equals(CREATE_ITEM_ITEM_TYPE_LIST)) {
			return new String[] { "Item" };
		}
		if (key.equals(CREATE_ITEM_ITEM_FORM_LIST)) {
			// Empty default arrays make the array getters return null, not an empty array.
			return new String[0];
		}
		if (key.equals(CREATE_ITEM_ITEM_REVISION_FORM_LIST)) {
			return new String[0];
		}
		if (key.equals(REPRESENTATION_TYPE_LIST)) {
			return new String[0];
		}
		if (key.equals(DEPENDENT_TYPE_LIST)) {
			return new String[] { "CCP", "Design" };
		}
		if (key.equals(DRAWING_FILE_FORMATS_LIST)) {
			return new String[0];
		}
		return null;
	}

	/*
	 * Built-in default values for integer preferences that are not set
	 */
	private static int lookupDefaultInt(final String key, final int defaultValue) {
		// Four keys in this table default to 1: CMICreateItemForDrawing, CMILinkDrawingToPart,
		// CMIUseCurrAppForRead and CMIUseXmlRenderingStylesheets. Every other listed key returns
		// 0.
		if (key.equals(CREATE_DATASET_INTERACTIVE)) {
			return 0;
		}
		if (key.equals(CREATE_ITEM_FOR_CATALOG)) {
			return 0;
		}
		if (key.equals(CREATE_ITEM_FOR_DRAWING)) {
			return 1;
		}
		if (key.equals(CREATE_ITEM_INTERACTIVE)) {
			return 0;
		}
		if (key.equals(CREATE_DATASET_DIALOG_REMEMBER_ATTRIBUTES)) {
			return 0;
		}
		if (key.equals(CREATE_ITEM_DIALOG_REMEMBER_ATTRIBUTES)) {
			return 0;
		}
		if (key.equals(CREATE_DIALOG_REMEMBER_ATTRIBUTES)) {
			return 0;
		}
		if (key.equals(DATASET_CHECK_OUT_REQUIRED)) {
			return 0;
		}
		if (key.equals(DATASET_CHECK_OUT_AFTER_CREATE)) {
			return 0;
		}
		if (key.equals(DATASET_NAME_EDITABLE)) {
			return 0;
		}
		if (key.equals(DO_NOT_LOAD_ZERO_QUANTITY)) {
			return 0;
		}
		if (key.equals(LINK_DRAWING_TO_PART)) {
			return 1;
		}
		if (key.equals(ENABLE_USER_DEF_PROPS)) {
			return 0;
		}
		if (key.equals(SELECT_ITEM_TYPE)) {
			return 0;
		}
		if (key.equals(SELECT_NEWSTUFF_FOLDER_IN_DIALOG)) {
			return 0;
		}
		if (key.equals(SET_QUANTITY_FOR_CREATE_BOM_REL)) {
			return 0;
		}
		if (key.equals(SHOW_MASTER_FORM_PROPERTIES)) {
			return 0;
		}
		if (key.equals(SHOW_REVISION_MASTER_FORM_PROPERTIES)) {
			return 0;
		}
		if (key.equals(SKIP_ITEM_WITHOUT_CAD_FILE)) {
			return 0;
		}
		if (key.equals(TRIGGER_TRANSLATION)) {
			return 0;
		}
		if (key.equals(USE_CATIA_FILENAME_FOR_CGM)) {
			return 0;
		}
		if (key.equals(USE_CATIA_FILENAME_FOR_DRAWING)) {
			return 0;
		}
		if (key.equals(USE_CATIA_FILENAME_FOR_AUX)) {
			return 0;
		}
		if (key.equals(USE_CATIA_FILENAME_FOR_MAIN)) {
			return 0;
		}
		if (key.equals(USE_CATIA_FILENAME_FOR_ARCHIVE)) {
			return 0;
		}
		if (key.equals(USE_CATIA_FILENAME_FOR_AUX_ANALYSIS)) {
			return 0;
		}
		if (key.equals(USE_CATIA_FILENAME_FOR_DESIGN_TABLE)) {
			return 0;
		}
		if (key.equals(USE_CHANGEABLE_MEANS_OWNER)) {
			return 0;
		}
		if (key.equals(USE_CURR_APP_FOR_READ)) {
			return 1;
		}
		if (key.equals(USE_NAMING_SCHEMA_DIALOG)) {
			return 0;
		}
		if (key.equals(USE_PART_NUMBER_ID)) {
			return 0;
		}
		if (key.equals(WORK_WITH_DESIGN_TABLES)) {
			return 0;
		}
		if (key.equals(WORK_WITH_PRODUCT_BBOX)) {
			return 0;
		}
		if (key.equals(STORE_CATIA_INFOS)) {
			return 0;
		}
		if (key.equals(VALIDATE_CATIA_VERSION)) {
			return 0;
		}
		if (key.equals(USE_EXISTING_FINDNO_FOR_CREATE_REL)) {
			return 0;
		}
		if (key.equals(USE_CATIA_PARTNUMBER_FOR_AUX)) {
			return 0;
		}
		if (key.equals(USE_CATIA_PARTNUMBER_FOR_AUX_DATASET_NAME)) {
			return 0;
		}
		if (key.equals(TCIC_SUPPORT)) {
			return 0;
		}
		if (key.equals(USE_ASK_MODEL_TYPE)) {
			return 0;
		}
		if (key.equals(APPLICATION_USE_CUSTOM_ICONS)) {
			return 0;
		}
		if (key.equals(PREF_PRELOAD_PROPERTIES)) {
			return 0;
		}
		if (key.equals(USE_XML_RENDERING_STYLESHEETS)) {
			return 1;
		}
		if (key.equals(LINK_NEW_ITEM_TO_NEWSTUFF_FOLDER)) {
			return 0;
		}
		if (key.equals(LINK_NEW_DATASET_TO_NEWSTUFF_FOLDER)) {
			return 0;
		}

		// Keys not listed here, such as "RAC_expand_below_batch_size", get the caller's default.
		return defaultValue;
	}

	/**
	 * Returns null when CMIUtil has no session. Every getter treats that as "not set on the
	 * server" and uses the built-in defaults instead. The recheck covers a session that returns no
	 * service.
	 */
	private static TCPreferenceService getPreferenceService() throws TCException {
		if (cachedService != null && cachedService.get() != null) {
			return (TCPreferenceService) cachedService.get();
		}
		TCSession session = CMIUtil.getTCSession();
		if (session != null) {
			// The reference is weak, so it does not keep the service alive; after collection, a
			// read comes back to this branch.
			cachedService = new WeakReference<TCPreferenceService>(session.getPreferenceService());
			if (cachedService != null && cachedService.get() != null) {
				return (TCPreferenceService) cachedService.get();
			}
		}
		// Reached when CMIUtil reports no session or the session gives no service. cachedService
		// is not reset on the no-session path.
		return null;
	}

	/**
	 * Returns -1 when the key gets no server value. The result is never cached, because the key
	 * lacks the CMI prefix.
	 */
	public static int getRacExpandBelowBatchSize() throws TCException {
		int result = getIntPreference("RAC_expand_below_batch_size", -1);
		return result;
	}

	/**
	 * True only for exactly "1"; with no server value, the default "1" makes this true. A null or
	 * empty value throws PdmException with the message from the TcVariableNotSet registry entry.
	 */
	public static boolean isSendCgmToCatia() throws TCException, PdmException {
		String v = null;
		v = getStringPreference(SEND_CGM_TO_CATIA);
		if (v == null || v.length() == 0) {
			LogUtil.warn(logger, format("Teamcenter configuration variable \"{0}\" not set.", SEND_CGM_TO_CATIA));
			String msg = format(messages.getString("TcVariableNotSet"), SEND_CGM_TO_CATIA);
			throw new PdmException(msg);
		}
		return "1".equals(v);
	}

	/**
	 * The default is "0", so this is false unless the server sets "1".
	 */
	public static boolean isSendVisuToCatia() throws TCException, PdmException {
		String v = null;
		v = getStringPreference(SEND_VISU_TO_CATIA);
		if (v == null || v.length() == 0) {
			LogUtil.warn(logger, format("Teamcenter configuration variable \"{0}\" not set.", SEND_VISU_TO_CATIA));
			String msg = format(messages.getString("TcVariableNotSet"), SEND_VISU_TO_CATIA);
			throw new PdmException(msg);
		}
		return "1".equals(v);
	}

	/**
	 * The default is "0", so this is false unless the server sets exactly "1".
	 */
	public static boolean isSendAnalysisToCatia() throws TCException, PdmException {
		String v = null;
		v = getStringPreference(SEND_ANALYSIS_TO_CATIA);
		if (v == null || v.length() == 0) {
			LogUtil.warn(logger, format("Teamcenter configuration variable \"{0}\" not set.", SEND_ANALYSIS_TO_CATIA));
			String msg = format(messages.getString("TcVariableNotSet"), SEND_ANALYSIS_TO_CATIA);
			throw new PdmException(msg);
		}
		return "1".equals(v);
	}

	/**
	 * The default is "1", so this is true unless the server sets another value.
	 */
	public static boolean isSendDrawingToCatia() throws TCException, PdmException {
		String v = null;
		v = getStringPreference(SEND_DRAWING_TO_CATIA);
		if (v == null || v.length() == 0) {
			LogUtil.warn(logger, format("Teamcenter configuration variable \"{0}\" not set.", SEND_DRAWING_TO_CATIA));
			String msg = format(messages.getString("TcVariableNotSet"), SEND_DRAWING_TO_CATIA);
			throw new PdmException(msg);
		}
		return "1".equals(v);
	}

	/**
	 * Maps the text to 0, 1 or 2. Any other text, such as "3" or " 2", returns 0 without an error.
	 * With no server value, the default "2" gives 2.
	 */
	public static int getSendCacheCgrToCatia() throws TCException, PdmException {
		String v = null;
		v = getStringPreference(SEND_CACHE_CGR_TO_CATIA);
		if (v == null || v.length() == 0) {
			LogUtil.warn(logger, format("Teamcenter configuration variable \"{0}\" not set.", SEND_CACHE_CGR_TO_CATIA));
			String msg = format(messages.getString("TcVariableNotSet"), SEND_CACHE_CGR_TO_CATIA);
			throw new PdmException(msg);
		}
		if (v.equals("0")) {
			return 0;
		}
		if (v.equals("1")) {
			return 1;
		}
		if (v.equals("2")) {
			return 2;
		}
		return 0;
	}

	/**
	 * Unlike the send flags, a missing value gives false instead of a PdmException.
	 */
	public static boolean isUseAltRepFilter() throws TCException {
		String v = null;
		v = getStringPreference(USE_ALT_REP_FILTER);
		if (v == null || v.length() == 0) {
			LogUtil.warn(logger, format("Teamcenter configuration variable \"{0}\" not set.", USE_ALT_REP_FILTER));
			return false;
		}
		// The default is "0", which gives false; only exactly "1" gives true.
		return "1".equals(v);
	}

	/**
	 * preferenceNames must not be null. Keys whose lookup gives null are left out of the map,
	 * while an empty-string result such as a "" default is kept. A TCException on any key aborts
	 * the whole call.
	 */
	public static Map<String, String> getPreferences(final String[] preferenceNames) throws TCException {
		Map<String, String> results = new HashMap<String, String>();
		for (int i = 0; i < preferenceNames.length; i++) {
			String key = preferenceNames[i];
			String value = getStringPreference(key);
			if (value != null) {
				results.put(key, value);
			}
		}
		return results;
	}

	/**
	 * True only when the value is exactly 1, and the table default is 0. A TCException is logged
	 * and read as false.
	 */
	public static boolean isUserDefPropsEnabled() {
		try {
			int i = getIntPreference(ENABLE_USER_DEF_PROPS, 0);
			if (1 != i) {
				return false;
			}
			return true;
		} catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
			return false;
		}
	}

	/**
	 * The PdmException thrown for a missing value is caught below, so callers only ever get a
	 * boolean. The comparison with "V5" is case-sensitive.
	 */
	public static boolean isWorkWithCatiaV5() {
		String workWithCatiaStr;
		try {
			// The default "V5" makes this true when the server has no value.
			workWithCatiaStr = getStringPreference("CMIWorkWithCatia");
			if (workWithCatiaStr == null || workWithCatiaStr.length() == 0) {
				LogUtil.warn(logger, format("Teamcenter configuration variable \"{0}\" not set.", WORK_WITH_CATIA));
				String msg = format(messages.getString("TcVariableNotSet"), WORK_WITH_CATIA);
				throw new PdmException(msg);
			}
			if (workWithCatiaStr == null || !workWithCatiaStr.equals("V5")) {
				return false;
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
			return false;
		} catch (PdmException e) {
			LogUtil.warn(logger, e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Same as isWorkWithCatiaV5 but tests for "V4". With the default "V5" this gives false, and
	 * "v4" in lower case also gives false.
	 */
	public static boolean isWorkWithCatiaV4() {
		String workWithCatiaStr;
		try {
			workWithCatiaStr = getStringPreference("CMIWorkWithCatia");
			if (workWithCatiaStr == null || workWithCatiaStr.length() == 0) {
				LogUtil.warn(logger, format("Teamcenter configuration variable \"{0}\" not set.", WORK_WITH_CATIA));
				String msg = format(messages.getString("TcVariableNotSet"), WORK_WITH_CATIA);
				throw new PdmException(msg);
			}
			if (workWithCatiaStr == null || !workWithCatiaStr.equals("V4")) {
				return false;
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
			return false;
		} catch (PdmException e) {
			LogUtil.warn(logger, e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * isReadModeStandard, isReadModeDmu and isReadModeAuto compare the same value with one
	 * constant each, so at most one of them is true. A value outside the three makes all of them
	 * false. The default "STANDARD" makes this one true.
	 */
	public static boolean isReadModeStandard() {
		String readModeStr;
		try {
			readModeStr = getStringPreference("CMIReadMode");
			if (readModeStr == null || readModeStr.length() == 0) {
				LogUtil.warn(logger, format("Teamcenter configuration variable \"{0}\" not set.", READ_MODE));
				String msg = format(messages.getString("TcVariableNotSet"), READ_MODE);
				throw new PdmException(msg);
			}
			if (readModeStr == null || !readModeStr.equals("STANDARD")) {
				return false;
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
			return false;
		} catch (PdmException e) {
			LogUtil.warn(logger, e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * True only for exactly "DMU". A failure or a missing value gives false, as in
	 * isReadModeStandard.
	 */
	public static boolean isReadModeDmu() {
		String readModeStr;
		try {
			readModeStr = getStringPreference("CMIReadMode");
			if (readModeStr == null || readModeStr.length() == 0) {
				LogUtil.warn(logger, format("Teamcenter configuration variable \"{0}\" not set.", READ_MODE));
				String msg = format(messages.getString("TcVariableNotSet"), READ_MODE);
				throw new PdmException(msg);
			}
			if (readModeStr == null || !readModeStr.equals("DMU")) {
				return false;
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
			return false;
		} catch (PdmException e) {
			LogUtil.warn(logger, e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * True only for exactly "AUTO"; with the default "STANDARD", this is false.
	 */
	public static boolean isReadModeAuto() {
		String readModeStr;
		try {
			readModeStr = getStringPreference("CMIReadMode");
			if (readModeStr == null || readModeStr.length() == 0) {
				LogUtil.warn(logger, format("Teamcenter configuration variable \"{0}\" not set.", READ_MODE));
				String msg = format(messages.getString("TcVariableNotSet"), READ_MODE);
				throw new PdmException(msg);
			}
			if (readModeStr == null || !readModeStr.equals("AUTO")) {
				return false;
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
			return false;
		} catch (PdmException e) {
			LogUtil.warn(logger, e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * The table default is 0, so this is false unless the server sets 1.
	 */
	public static boolean isWorkWithDesignTables() {
		try {
			int i = getIntPreference("CMIWorkWithDesignTables", 0);
			if (1 != i) {
				return false;
			}
			return true;
		} catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
			return false;
		}
	}

	/**
	 * Joins the non-empty entries as "{s} " each, keeping a trailing space: ["pdf", "", "tif"]
	 * gives "{pdf} {tif} ". Returns null when the list is missing or empty, which is the default
	 * case since the table holds new String[0]. Returns "" when every entry is null or empty.
	 */
	public static String getDrawingFileFormats() {
		String result = null;
		try {
			String[] formats = getStringArrayPreference(DRAWING_FILE_FORMATS_LIST);
			if (formats != null && formats.length > 0) {
				result = "";
				for (int i = 0; i < formats.length; i++) {
					String s = formats[i];
					if (s != null && s.length() > 0) {
						result += "{" + s + "} ";
					}
				}
			}
			return result;
		} catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
			return null;
		}
	}

	/**
	 * Reads "AE_dataset_id_usage" once; the text "ON" in any case, for example "on", turns it on.
	 * The key lacks the CMI prefix, so the value cache never holds it, and the two static fields
	 * do the memoising instead.
	 */
	public static boolean isDatasetIdUsageOn() {
		if (!datasetIdUsageChecked) {
			String dsIdUsage = null;
			try {
				dsIdUsage = getNonEmptyStringPreference("AE_dataset_id_usage");
			} catch (TCException e) {
				LogUtil.warn(logger, e.getMessage());
			}
			if (dsIdUsage != null && dsIdUsage.equalsIgnoreCase("ON")) {
				datasetIdUsageOn = true;
			}
			datasetIdUsageChecked = true;
		}
		return datasetIdUsageOn;
	}

	/**
	 * Passes 1 as the fallback, and the table also says 1, so the result is true unless the server
	 * sets another value or the read throws.
	 */
	public static boolean isUseXmlRenderingStylesheets() {
		try {
			int i = getIntPreference(USE_XML_RENDERING_STYLESHEETS, 1);
			if (1 != i) {
				return false;
			}
			return true;
		} catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
			return false;
		}
	}

	/**
	 * The table default is 0, which gives false.
	 */
	public static boolean isSkipItemWithoutCadFile() {
		try {
			int i = getIntPreference(SKIP_ITEM_WITHOUT_CAD_FILE, 0);
			if (1 != i) {
				return false;
			}
			return true;
		} catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
			return false;
		}
	}

	/**
	 * Starts at 1.0 and keeps that value when the read or the parse fails. "0.5" gives 0.5, while
	 * "abc" makes parseDouble throw NumberFormatException and a null value makes it throw
	 * NullPointerException. Both are caught by the catch on Exception, logged, and leave 1.0.
	 */
	public static double getDmuClearance() {
		double result = 1.0D;
		try {
			String value = getStringPreference(DMU_CLEARANCE);
			result = Double.parseDouble(value);
		} catch (Exception e) {
			LogUtil.warn(logger, e.getMessage());
		}
		return result;
	}
}
