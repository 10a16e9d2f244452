/*
 * Reads the plug-in's preference values from the Teamcenter preference service and falls back to
 * built-in default tables when the service has no usable value. Each typed getter follows the same
 * path. First it checks the static cache map, but only while Environment.isCachePreferencesON() is
 * true. Then it asks the service, which is fetched from the current session and held through a
 * weak reference. Finally it looks in the matching default table, and what it finds is stored back
 * in the map for names starting with "CMI". The setters write to the service first and then to the
 * map. The convenience methods at the end turn single preferences into booleans, ints, a double or
 * a formatted string. Some of them throw PdmException when the value is empty, and others log and
 * return false.
 */
package com.caltelix.cmi.common.config;

import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.Environment;
import com.caltelix.cmi.util.CMILogUtil;
import com.caltelix.cmi.util.CMITCWrapper;
import com.caltelix.cmi.util.CMIUtil;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds only static members, so every caller in the process shares one service reference, one
 * value cache and one dataset-id flag.
 */
public class CMIConfiguration {
	/**
	 * Supplies the localized "TcVariableNotSet" pattern, which the getters below fill with the
	 * missing preference name as its first argument.
	 */
	private static final Registry registry = Registry.getRegistry(CMIConfiguration.class);
	private static final Logger logger = Logger.getLogger(CMIConfiguration.class);
	
	/**
	 * The service is held weakly, so it can be collected when nothing else keeps it alive;
	 * getTCPreferenceService then fetches it again from the session. A null value here also forces
	 * a fresh fetch.
	 */
	private static WeakReference<TCPreferenceService> pref = null;
	
	/**
	 * Values are String, String[] or Integer, depending on which typed getter or setter stored
	 * them. The private cache readers cast on read, so a name must always be read with the same
	 * kind of getter that cached it, or the cast throws ClassCastException.
	 */
	private static HashMap<String, Object> preferencesMap = new HashMap<String, Object>();
	
	/**
	 * Each constant is a preference name passed to the service. Many of these names also appear in
	 * one of the three default tables below, which decides what a getter returns when the service
	 * has nothing.
	 */
	public final static String CMI_ARCHIVE_DATASET_RELATION = "CMIArchiveDatasetRelation";
	public final static String CMI_ARCHIVE_DATASET_TYPE = "CMIArchiveDatasetType";
	public final static String CMI_ARCHIVE_NAMED_REFERENCE = "CMIArchiveNamedReference";
	public final static String CMI_AUXPART_DATASET_TYPE = "CMIAuxPartDatasetType";
	public final static String CMI_AUXPART_DATASET_RELATION = "CMIAuxPartDatasetRelation";
	public final static String CMI_AUXMODEL_DATASET_RELATION = "CMIAuxModelDatasetRelation";
	public final static String CMI_AUXMODEL_DATASET_TYPE = "CMIAuxModelDatasetType";
	public final static String CMI_AUXCGR_DATASET_RELATION = "CMIAuxCgrDatasetRelation";
	public final static String CMI_AUXCGR_DATASET_TYPE = "CMIAuxCgrDatasetType";
	public final static String CMI_AUXREP_DATASET_RELATION = "CMIAuxRepDatasetRelation";
	public final static String CMI_AUXREP_DATASET_TYPE = "CMIAuxRepDatasetType";
	public final static String CMI_AUXANALYSIS_DATASET_RELATION = "CMIAuxAnalysisDatasetRelation";
	public final static String CMI_AUXANALYSIS_DATASET_TYPE = "CMIAuxAnalysisDatasetType";
	public final static String CMI_ANALYSIS_NAMED_REFERENCE = "CMIAnalysisNamedReference";
	public final static String CMI_CACHECGR_DATASET_RELATION = "CMICacheCgrDatasetRelation";
	public final static String CMI_CACHECGR_DATASET_TYPE = "CMICacheCgrDatasetType";
	public final static String CMI_CACHECGR_NAMED_REFERENCE = "CMICacheCgrNamedReference";
	public final static String CMI_CGR_NAMED_REFERENCE = "CMICgrNamedReference";
	public final static String CMI_CATALOG_DATASET_RELATION = "CMICatalogDatasetRelation";
	public final static String CMI_CATALOG_DATASET_TYPE = "CMICatalogDatasetType";
	public final static String CMI_CATALOG_NAMED_REFERENCE = "CMICatalogNamedReference";
	public final static String CMI_CGM_DATASET_RELATION = "CMICgmDatasetRelation";
	public final static String CMI_CGM_DATASET_TYPE = "CMICgmDatasetType";
	public final static String CMI_CGM_NAMED_REFERENCE = "CMICgmNamedReference";
	public final static String CMI_DESIGN_TABLE_DATASET_RELATION = "CMIDesignTableDatasetRelation";
	public final static String CMI_DESIGN_TABLE_DATASET_TYPE = "CMIDesignTableDatasetType";
	public final static String CMI_DIRECTMODEL_DATASET_RELATION = "CMIDirectModelDatasetRelation";
	public final static String CMI_DIRECTMODEL_DATASET_TYPE = "CMIDirectModelDatasetType";
	public final static String CMI_DIRECTMODEL_NAMED_REFERENCE = "CMIDirectModelNamedReference";
	public final static String CMI_EXCEL_NAMED_REFERENCE = "CMIExcelNamedReference";
	public final static String CMI_EXCEL_X_NAMED_REFERENCE = "CMIExcelXNamedReference";
	public final static String CMI_EXCEL_M_NAMED_REFERENCE = "CMIExcelMNamedReference";
	public final static String CMI_TEXT_NAMED_REFERENCE = "CMITextNamedReference";
	public final static String CMI_DRAWING_DATASET_RELATION = "CMIDrawingDatasetRelation";
	public final static String CMI_DRAWING_DATASET_TYPE = "CMIDrawingDatasetType";
	public final static String CMI_DRAWING_NAMED_REFERENCE = "CMIDrawingNamedReference";
	public final static String CMI_MAPPING_DATASET_RELATION = "CMIMappingDatasetRelation";
	public final static String CMI_MAPPING_DATASET_TYPE = "CMIMappingDatasetType";
	public final static String CMI_MAPPING_NAMED_REFERENCE = "CMIMappingNamedReference";
	public final static String CMI_MODON_PART_DATASET_RELATION = "CMIModOnPartDatasetRelation";
	public final static String CMI_MODON_PART_DATASET_TYPE = "CMIModOnPartDatasetType";
	public final static String CMI_MODON_PRODUCT_DATASET_RELATION = "CMIModOnProductDatasetRelation";
	public final static String CMI_MODON_PRODUCT_DATASET_TYPE = "CMIModOnProductDatasetType";
	public final static String CMI_PART_DATASET_RELATION = "CMIPartDatasetRelation";
	public final static String CMI_PART_DATASET_TYPE = "CMIPartDatasetType";
	public final static String CMI_PDF_DATASET_RELATION = "CMIPdfDatasetRelation";
	public final static String CMI_PDF_DATASET_TYPE = "CMIPdfDatasetType";
	public final static String CMI_PDF_NAMED_REFERENCE = "CMIPdfNamedReference";
	public final static String CMI_SCRIPT_DATASET_TYPE = "CMIScriptDatasetType";
	public final static String CMI_SCRIPT_NAMED_REFERENCE = "CMIScriptNamedReference";
	public final static String CMI_TIF_DATASET_RELATION = "CMITifDatasetRelation";
	public final static String CMI_TIF_DATASET_TYPE = "CMITifDatasetType";
	public final static String CMI_TIF_NAMED_REFERENCE = "CMITifNamedReference";
	public final static String CMI_MODEL_DATASET_RELATION = "CMIModelDatasetRelation";
	public final static String CMI_MODEL_DATASET_TYPE = "CMIModelDatasetType";
	public final static String CMI_CGR_DATASET_RELATION = "CMICgrDatasetRelation";
	public final static String CMI_CGR_DATASET_TYPE = "CMICgrDatasetType";
	public final static String CMI_REP_DATASET_RELATION = "CMIRepDatasetRelation";
	public final static String CMI_REP_DATASET_TYPE = "CMIRepDatasetType";
    public final static String CMI_PART_NAMED_REFERENCE = "CMIPartNamedReference";
    public final static String CMI_PRODUCT_DATASET_RELATION = "CMIProductDatasetRelation";
    public final static String CMI_PRODUCT_DATASET_TYPE = "CMIProductDatasetType";
    public final static String CMI_PRODUCT_NAMED_REFERENCE = "CMIProductNamedReference";
	public final static String CMI_PROCESS_DATASET_RELATION = "CMIProcessDatasetRelation";
	public final static String CMI_PROCESS_DATASET_TYPE = "CMIProcessDatasetType";
	public final static String CMI_PROCESS_NAMED_REFERENCE = "CMIProcessNamedReference";
	public final static String CMI_DERIVED_MODEL_DATASET_RELATION = "CMIDerivedModelDatasetRelation";
	public final static String CMI_DERIVED_MODEL_DATASET_TYPE = "CMIDerivedModelDatasetType";
	public final static String CMI_MODEL_NAMED_REFERENCE = "CMIModelNamedReference";
	/**
	 * The string value here is what the service and the default table match on; the constant's
	 * Java name plays no part in the lookup.
	 */
	public final static String CMI_DEPENDENT_DATASET_RELATION = "CMIDependendDatasetRelation";
    public final static String CMI_CAD_ATTR_FORM_RELATION = "CMICadAttrFormRelation";
    public final static String CMI_CATIA_INFO_FORM_RELATION = "CMICatiaInfoFormRelation";
    public final static String CMI_REPRESENTATION_NAMED_REFERENCE = "CMIRepresentationNamedReference";
    
    /**
     * Item type names; both default to "Item" in the string default table when the service has no
     * value.
     */
    public final static String CMI_PART_ITEM_TYPE = "CMIPartType";
    public final static String CMI_PRODUCT_ITEM_TYPE = "CMIProductType";
	public final static String CMI_CREATE_ITEM_INTERACTIVE = "CMICreateItemInteractive";
    public final static String CMI_USE_PARTNUMBER_ID = "CMIUsePartNumberId";
	public final static String CMI_CREATE_ITEM_ITEM_TYPE_LIST = "CMICreateItemItemTypeList";
	public final static String CMI_CREATE_ITEM_ITEM_FORM_LIST = "CMICreateItemItemFormList";
	public final static String CMI_CREATE_ITEM_ITEM_REVISION_FORM_LIST = "CMICreateItemItemRevisionFormList";
    public final static String CMI_CREATE_ITEM_DIALOG_REMEMBER_ATTRIBUTES = "CMICreateItemDialogRememberAttributes";
    public final static String CMI_SELECT_ITEM_TYPE = "CMISelectItemType";
	public final static String CMI_CREATE_DATASET_INTERACTIVE = "CMICreateDatasetInteractive";
    public final static String CMI_CREATE_DATASET_INTERACTIVE_EXCLUSION_LIST = "CMICreateDatasetInteractiveExclusionList";
	public final static String CMI_DATASET_NAME_EDITABLE = "CMIDatasetNameEditable";
	public final static String CMI_CREATE_DATASET_DIALOG_REMEMBER_ATTRIBUTES = "CMICreateDatasetDialogRememberAttributes";
	public final static String CMI_DATASET_NAME_GENERATED_STRING = "CMINameGeneratedString";
	public final static String CMI_SELECT_NEWSTUFF_FOLDER_IN_DIALOG = "CMISelectNewstuffFolderInDialog";
    public final static String CMI_CREATE_DIALOG_REMEMBER_ATTRIBUTES = "CMICreateDialogRememberAttributes";
    public final static String CMI_USE_XML_RENDERING_STYLESHEETS = "CMIUseXmlRenderingStylesheets";
    public final static String CMI_CREATE_ITEM_FOR_DRAWING = "CMICreateItemForDrawing";
    public final static String CMI_LINK_DRAWING_TO_PART = "CMILinkDrawingToPart";
    public final static String CMI_DRAWING_FILE_FORMATS = "CMIDrawingFileFormatsList";
	public final static String CMI_USE_CATIA_FILENAME_FOR_CGM = "CMIUseCatiaFilenameForCgm";
	public final static String CMI_USE_CATIA_FILENAME_FOR_DRAWING = "CMIUseCatiaFilenameForDrawing";
	public final static String CMI_USE_CATIA_FILENAME_FOR_AUX = "CMIUseCatiaFilenameForAux";
	public final static String CMI_USE_CATIA_FILENAME_FOR_ARCHIVE = "CMIUseCatiaFilenameForArchive";
	public final static String CMI_USE_CATIA_FILENAME_FOR_AUXANALYSIS = "CMIUseCatiaFilenameForAuxAnalysis";
	public final static String CMI_USE_CATIA_FILENAME_FOR_DESIGNTABLE = "CMIUseCatiaFilenameForDesignTable";
	public final static String CMI_USE_CATIA_FILENAME_FOR_MAIN = "CMIUseCatiaFilenameForMain";
	
	/**
	 * These flags are stored as strings such as "0", "1" or "2", not as integers. They are
	 * therefore read through the string getter and compared as text by the getSend... methods.
	 */
	public final static String CMI_PREF_SEND_CACHECGR_TO_CATIA = "CMISendCacheCgrToCatia";
	public final static String CMI_PREF_SEND_CGM_TO_CATIA = "CMISendCgmToCatia";
	public final static String CMI_PREF_SEND_VISU_TO_CATIA = "CMISendVisuToCatia";
	public final static String CMI_PREF_SEND_ANALYSIS_TO_CATIA = "CMISendAnalysisToCatia";
	public final static String CMI_PREF_SEND_DRAWING_TO_CATIA = "CMISendDrawingToCatia";
	public final static String CMI_PREF_WORK_WITH_CATIA = "CMIWorkWithCatia";
	public final static String CMI_PREF_READ_MODE = "CMIReadMode";
	public final static String CMI_LINK_NEW_ITEM_TO_NEWSTUFF_FOLDER = "CMILinkNewItemToNewstuffFolder";
	public final static String CMI_LINK_NEW_DATASET_TO_NEWSTUFF_FOLDER = "CMILinkNewDatasetToNewstuffFolder";
	public final static String CMI_PREF_NEWSTUFF_ITEMS = "CMINewstuffItems";
	public final static String CMI_PREF_NEWSTUFF_ITEMS_INDIVIDUAL_NAME = "CMINewstuffItemsIndividualName";
	public final static String CMI_PREF_NEWSTUFF_ITEMS_INDIVIDUAL_OBID = "CMINewstuffItemsIndividualObid";
	public final static String CMI_PREF_NEWSTUFF_DATASETS = "CMINewstuffDatasets";
	public final static String CMI_PREF_NEWSTUFF_DATASETS_INDIVIDUAL_NAME = "CMINewstuffDatasetsIndividualName";
	public final static String CMI_PREF_NEWSTUFF_DATASETS_INDIVIDUAL_OBID = "CMINewstuffDatasetsIndividualObid";
    public final static String CMI_PREF_DMU_CLEARANCE = "CMIDmuClearance";
	
    public final static String CMI_WORK_WITH_DESIGN_TABLES = "CMIWorkWithDesignTables";
	public final static String CMI_ALT_REP_LIST = "CMIAltRepList";
	public final static String CMI_PREF_ACTUAL_ALT_REP_LIST = "CMIActualAltRepList";
	public final static String CMI_USE_ALT_REP_FILTER = "CMIUseAltRepFilter";
	public final static String CMI_USE_CHANGEABLE_MEANS_OWNER = "CMIUseChangeableMeansOwner";
	public final static String CMI_DATASET_CHECK_OUT_AFTER_CREATE = "CMIDatasetCheckOutAfterCreate";
	public final static String CMI_DATASET_CHECK_OUT_REQUIRED = "CMIDatasetCheckOutRequired";
	public final static String CMI_ITEM_REVISION_RELEASED_STATUS_LIST = "CMIItemRevisionReleasedStatusList";
	public final static String CMI_DATASET_RELEASED_STATUS_LIST = "CMIDatasetReleasedStatusList";
	public final static String CMI_DATASET_REVISION_CARRY_OVER = "CMIDatasetRevisionCarryOver";
	public final static String CMI_DATASET_REVISION_VALUES = "CMIDatasetRevisionValues";
	public final static String CMI_SHOW_MASTER_FORM_PROPERTIES = "CMIShowMasterFormProperties";
	public final static String CMI_SHOW_REVISION_MASTER_FORM_PROPERTIES = "CMIShowRevisionMasterFormProperties";
	public final static String CMI_PREF_COLUMNS_NAME = "CMITreeTableColumnsShownPref";
	public final static String CMI_PREF_COLUMNS_WIDTH = "CMITreeTableShownColumnWidthsPref";
	public final static String CMI_PREF_PRELOAD_PROPERTIES = "CMIPrefPreloadProperties";
	public final static String CMI_TRIGGER_TRANSLATION = "CMITriggerTranslation";
	/**
	 * These four are name fragments rather than complete preference names. None of them appears in
	 * the default tables, so a lookup by one of them alone falls back to null or to the caller's
	 * default.
	 */
	public final static String CMI_TRANS_PREFIX = "CMI_";
	public final static String CMI_TRANS_PROVIDER = "_Provider";
	public final static String CMI_TRANS_TRANSLATOR = "_Translator";
	public final static String CMI_TRANS_PRIORITY = "_Priority";
	
	public final static String CMI_USE_CURR_APP_FOR_READ = "CMIUseCurrAppForRead"; 

	public final static String CMI_PREF_ENABLE_USERDEFPROPS = "CMIEnableUserDefProps";
	
	public final static String CMI_REPRESENTATION_TYPE_LIST = "CMIRepresentationTypeList";
	public final static String CMI_DEPENDENT_TYPE_LIST = "CMIDependentTypeList";	
	public final static String CMI_STORE_CATIA_INFOS = "CMIStoreCatiaInfos";	
	public final static String CMI_TCIC_SUPPORT = "CMITCICSupport";	
	public final static String CMI_VALIDATE_CATIA_VERSION = "CMIValidateCatiaVersion";
	
	public final static String CMI_USE_EXISTING_FINDNO_FOR_CREATE_REL = "CMIUseExistingFindnoForCreateRel";
	public final static String CMI_USE_CATIA_PARTNUMBER_FOR_AUX = "CMIUseCatiaPartnumberForAux";
	public final static String CMI_USE_CATIA_PARTNUMBER_FOR_AUX_DATASETNAME = "CMIUseCatiaPartnumberForAuxDatasetName";
	public final static String CMI_USE_NAMING_SCHEMA_DIALOG = "CMIUseNamingSchemaDialog";

	public final static String CMI_TEMPLATE_FOLDER_TYPE = "CMITemplateFolderType";
	public final static String CMI_CREATE_ITEM_FOR_CATALOG = "CMICreateItemForCatalog";
	public final static String CMI_DO_NOT_LOAD_ZERO_QUANTITY = "CMIDoNotLoadZeroQuantity";
	public final static String CMI_SET_QUANTITY_FOR_CREATE_BOM_REL = "CMISetQuantityForCreateBomRel";
	public final static String CMI_USE_ASK_MODEL_TYPE = "CMIUseAskModelType";
	public final static String CMI_USER_PREF_VOLUME_VALUES = "CMIUserPrefVolumeValues";
	public final static String CMI_WORK_WITH_PRODUCT_BBOX = "CMIWorkWithProductBBox";
	public final static String CMI_APPLICATION_USE_CUSTOM_ICONS = "CMIApplicationUseCustomIcons";
	public final static String CMI_SKIP_ITEM_WITHOUT_CAD_FILE = "CMISkipItemWithoutCadFile";
	
	/**
	 * Result of the one-time "AE_dataset_id_usage" check in useDatasetIdMode.
	 */
	private static boolean bUseDatasetIdMode = false;
	/**
	 * Once this is true, useDatasetIdMode never queries the service again for the life of the
	 * class. clearCache does not reset it.
	 */
	private static boolean bUseDatasetIdModeRetrieved = false;
	
    /**
     * Private so the class cannot be instantiated; all access goes through the static methods.
     */
    private CMIConfiguration() {     
    }
    
	/**
	 * Only the service reference is dropped; entries already in preferencesMap stay and are still
	 * returned while caching is on. Stale values must be removed one by one with
	 * deleteCachePreference.
	 */
	static public void clearCache() {
		pref = null;
	}
	
	/**
	 * Adds a value to the cache; called after every successful service or default lookup.
	 */
	private static void addCachePreference(String preferenceName, Object preferenceValue) {
		if(preferenceName == null || preferenceName.length() == 0) {
			return;
		}
		
        // When caching is off, nothing is added, so each lookup goes back to the service.
        if (!Environment.isCachePreferencesON()) {
            return;
        }
        
		// Only names with the "CMI" prefix are cached. For example, "RAC_expand_below_batch_size"
		// and "AE_dataset_id_usage" are looked up again on every call.
		if(preferenceName.startsWith("CMI")) {
			preferencesMap.put(preferenceName, preferenceValue);
		}
        
	}
    
	/**
	 * Removes one entry whether or not caching is on, so the next getter call for that name goes
	 * back to the service.
	 */
	public static void deleteCachePreference(String preferenceName) {
		if(preferenceName == null || preferenceName.length() <= 0) {
			return;
		}
		
		preferencesMap.remove(preferenceName);
	}
	
	/**
	 * Callers must first check containsKey, because this reader cannot tell a missing entry from
	 * one stored as null.
	 */
	private static String getCacheStringPreference(String preferenceName) {
		if(preferenceName == null || preferenceName.length() <= 0) {
			return null;
		}
		
		Object value = preferencesMap.get(preferenceName);
		
		String returnValue = (String)value;
		// Copies the cached string, so the caller never receives the same String object held in
		// the map.
		returnValue = new String(returnValue);
		
		return returnValue;
	}

	/**
	 * Reads back the Integer that an int getter stored through autoboxing and unboxes it.
	 */
	private static int getCacheIntPreference(String preferenceName) {
		if(preferenceName == null || preferenceName.length() <= 0) {
			return 0;
		}
		
		Object value = preferencesMap.get(preferenceName);
		
		int returnValue = ((Integer)value).intValue();
		
		return returnValue;
	}
	
	/**
	 * Only reached after a containsKey check by the public array getters.
	 */
	private static String[] getCacheStringArrayPreference(String preferenceName) {
		if(preferenceName == null || preferenceName.length() <= 0) {
			return new String[0];
		}
		
		Object value = preferencesMap.get(preferenceName);
		
		String[] returnValue = (String[])value;
		// Returns a copy so that a caller writing into the array cannot change the cached entry.
		returnValue = returnValue.clone();
		
		return returnValue;
	}
    
	/**
	 * Lookup order is cache, then service, then the string default table. Unlike the other two
	 * string getters, this one also returns an empty default. For example,
	 * CMINewstuffItemsIndividualName with no service value returns "" here, and the "" is cached.
	 */
	public static String getStringPreferenceValue(String preferenceName)
		throws TCException {
		if(preferenceName == null || preferenceName.length() == 0) {
			return null;
		}

		// Entries placed by setters while caching was off are ignored here until the switch turns
		// on.
		if (Environment.isCachePreferencesON() && preferencesMap.containsKey(preferenceName)) {
			return getCacheStringPreference(preferenceName);
		}
		
	    // Null when there is no session; the method then goes straight to the default table.
	    TCPreferenceService preferenceService = getTCPreferenceService();
	    
	    String preferenceValue = null;
	    
	    if(preferenceService != null) {
	    	preferenceValue = preferenceService.getStringValue(preferenceName);
	    	
	    	if(preferenceValue != null) {
	    		preferenceValue = new String(preferenceValue);
	    	}
	    	
	    	// An empty string from the service counts as unset: it is not cached and it does not
	    	// stop the fallback to the default table.
	    	if(preferenceValue != null && preferenceValue.length() != 0) {
		    	addCachePreference(preferenceName, preferenceValue);
	    		return preferenceValue;
	    	}
	    }

	    // Null for any name that the default table does not list.
	    preferenceValue = getDefaultStringPreferenceValue(preferenceName);
	    
	    // Only null is rejected here, so an empty default passes through and is returned.
	    if(preferenceValue != null) {
	    	addCachePreference(preferenceName, preferenceValue);
	    	return preferenceValue;
	    }
	    
	    return null;
	}
    
	/**
	 * Runs the same service call, getStringValue, as getStringPreferenceValue and passes no scope.
	 * The difference is at the end: an empty default becomes null instead of "".
	 */
	public static String getStringSitePreferenceValue(String preferenceName) throws TCException {
		if(preferenceName == null || preferenceName.length() == 0) {
			return null;
		}

		if (Environment.isCachePreferencesON() && preferencesMap.containsKey(preferenceName)) {		    
			return getCacheStringPreference(preferenceName);
		}
		
		TCPreferenceService preferenceService = getTCPreferenceService();
		
		String preferenceValue = null;
		
		if(preferenceService != null) {
			preferenceValue = preferenceService.getStringValue(preferenceName);
			
			if(preferenceValue != null) {
				preferenceValue = new String(preferenceValue);
			}
			
			if(preferenceValue != null && preferenceValue.length() != 0) {
				addCachePreference(preferenceName, preferenceValue);
				return preferenceValue;
			}
		}

		// For example, CMINewstuffDatasetsIndividualObid has the default "", and this method
		// therefore returns null for it.
		preferenceValue = getDefaultStringPreferenceValue(preferenceName);
		
		if(preferenceValue == null || preferenceValue.length() == 0) {
			return null;
		}
		
		addCachePreference(preferenceName, preferenceValue);
		return preferenceValue;
	}
	
	/**
	 * Same lookup as the single-argument version, but it uses the given service instead of the
	 * session's. A null service skips straight to the defaults. Because the cache is checked
	 * first, a value cached from another service is still returned. An empty default yields null.
	 */
	public static String getStringPreferenceValue(TCPreferenceService preferenceService, String preferenceName)
		throws TCException {
		if(preferenceName == null || preferenceName.length() == 0) {
			return null;
		}

		if (Environment.isCachePreferencesON() && preferencesMap.containsKey(preferenceName)) {
			return getCacheStringPreference(preferenceName);
		}
		
	    String preferenceValue = null;
	    
	    if(preferenceService != null) {
	    	preferenceValue = preferenceService.getStringValue(preferenceName);
	    	
	    	if(preferenceValue != null) {
	    		preferenceValue = new String(preferenceValue);
	    	}
	    	
	    	if(preferenceValue != null && preferenceValue.length() != 0) {
	    		addCachePreference(preferenceName, preferenceValue);
	    		return preferenceValue;
	    	}
	    }

	    preferenceValue = getDefaultStringPreferenceValue(preferenceName);
	    
	    if(preferenceValue == null || preferenceValue.length() == 0) {
	    	return null;
	    }
	    
    	addCachePreference(preferenceName, preferenceValue);
	    return preferenceValue;
	}
    
	/**
	 * Silently does nothing when no session service can be obtained, so the value is neither
	 * stored nor cached.
	 */
	public static void setStringPreferenceValue(int preferenceScope, String preferenceName, String preferenceValue) throws TCException {
    	TCPreferenceService preferenceService = getTCPreferenceService();

    	if(preferenceService == null) {
    		return;
    	}
    	
    	setStringPreferenceValue(preferenceService, preferenceScope, preferenceName, preferenceValue);
	}
	
	/**
	 * Does nothing when the service or the name is missing.
	 */
	public static void setStringPreferenceValue(TCPreferenceService preferenceService, int preferenceScope, String preferenceName, String preferenceValue) throws TCException {
    	if(preferenceService == null || preferenceName == null || preferenceName.length() <= 0) {
    		return;
    	}
    	
    	// The service is written first. If setString throws TCException, the map below is left
    	// untouched and keeps the old value.
    	preferenceService.setString(preferenceScope, preferenceName, preferenceValue);
    	
    	// The map is updated whether or not caching is on and whatever the name's prefix. The new
    	// value therefore replaces any older cached value for later reads once caching is on.
    	preferencesMap.put(preferenceName, preferenceValue);
	}
    
	/**
	 * Same order as the string getter: cache, then service, then the array default table. Both an
	 * empty service array and an empty default array become null. For example,
	 * CMIDrawingFileFormatsList with no service value returns null, not an empty array.
	 */
	public static String[] getStringArrayPreferenceValue(String preferenceName)
			throws TCException {
		if(preferenceName == null || preferenceName.length() == 0) {
			return null;
		}
		
		if (Environment.isCachePreferencesON() && preferencesMap.containsKey(preferenceName)) {
			return getCacheStringArrayPreference(preferenceName);
		}
		
	    String[] preferenceValue = null;
	    
		TCPreferenceService preferenceService = getTCPreferenceService();
		
		if(preferenceService != null) {
			preferenceValue = preferenceService.getStringValues(preferenceName);
			
			if(preferenceValue != null) {
				// The service's array is copied before use, so neither the cache nor the caller
				// holds the service's own array object.
				preferenceValue = preferenceValue.clone();
			}
			
			if(preferenceValue != null && preferenceValue.length != 0) {
				// One copy goes into the cache and another is returned, so the caller and the
				// cache never share an array.
				addCachePreference(preferenceName, preferenceValue.clone());
				return preferenceValue;
			}
		}
		
		preferenceValue = getDefaultStringArrayPreferenceValue(preferenceName);
		
		if(preferenceValue == null || preferenceValue.length == 0) {
			return null;
		}
		
    	addCachePreference(preferenceName, preferenceValue.clone());
		return preferenceValue;
	}
	
	/**
	 * Same as the single-argument version but uses the given service. A null service goes straight
	 * to the default table, and a cached value wins over the given service.
	 */
	public static String[] getStringArrayPreferenceValue(TCPreferenceService preferenceService, String preferenceName)
		throws TCException {
		if(preferenceName == null || preferenceName.length() == 0) {
			return null;
		}
		
		if (Environment.isCachePreferencesON() && preferencesMap.containsKey(preferenceName)) {
			return getCacheStringArrayPreference(preferenceName);
		}
		
	    String[] preferenceValue = null;
	    
		if(preferenceService != null) {
			preferenceValue = preferenceService.getStringValues(preferenceName);
			
			if(preferenceValue != null) {
				preferenceValue = preferenceValue.clone();
			}
			
			if(preferenceValue != null && preferenceValue.length != 0) {
	    		addCachePreference(preferenceName, preferenceValue.clone());
				return preferenceValue;
			}
		}
		
		preferenceValue = getDefaultStringArrayPreferenceValue(preferenceName);
		
		if(preferenceValue == null || preferenceValue.length == 0) {
			return null;
		}
		
		addCachePreference(preferenceName, preferenceValue.clone());
		return preferenceValue;
	}
    
	/**
	 * Does nothing when no session service is available.
	 */
	public static void setStringArrayPreferenceValue(int preferenceScope, String preferenceName, String[] preferenceValue) throws TCException {
    	TCPreferenceService preferenceService = getTCPreferenceService();

    	if(preferenceService == null) {
    		return;
    	}
    	
    	setStringArrayPreferenceValue(preferenceService, preferenceScope, preferenceName, preferenceValue);
	}
	
	/**
	 * The map keeps the caller's array object itself rather than a copy. Later changes to that
	 * array by the caller therefore show up in cached reads, although those reads still return
	 * clones.
	 */
	public static void setStringArrayPreferenceValue(TCPreferenceService preferenceService, int preferenceScope, String preferenceName, String[] preferenceValue) throws TCException {
    	if(preferenceService == null || preferenceName == null || preferenceName.length() <= 0) {
    		return;
    	}
    	
    	// The service write comes first, so a TCException from it leaves the cache unchanged.
    	preferenceService.setStringArray(preferenceScope, preferenceName, preferenceValue);
    	
    	preferencesMap.put(preferenceName, preferenceValue);
	}
    
	/**
	 * Lookup order is cache, then service, then the int default table, which returns the caller's
	 * default only for names it does not list. Even the fallback result is cached, so a later call
	 * that passes a different default gets the first result. For example, a CMI-prefixed name read
	 * first with default 5 and then with 7 returns 5 both times while caching is on.
	 */
	public static int getIntPreferenceValue(String preferenceName, int defaultValue)
		throws TCException {
		if(preferenceName == null || preferenceName.length() == 0) {
			return defaultValue;
		}

		if (Environment.isCachePreferencesON() && preferencesMap.containsKey(preferenceName)) {
			return getCacheIntPreference(preferenceName);
		}
		
    	TCPreferenceService preferenceService = getTCPreferenceService();
    	
	    int preferenceValue = 0;
	    
	    if(preferenceService != null) {
			// Existence is checked first so that an unset preference goes to the default table
			// instead of taking whatever getIntegerValue returns for a missing name.
			boolean bPreferenceExists = CMITCWrapper.TCPreferenceService_preferenceExists(preferenceService,
					                                                                      preferenceName);
			if(bPreferenceExists) {
				preferenceValue  = preferenceService.getIntegerValue(preferenceName);
				// The int is autoboxed to Integer, which is what getCacheIntPreference expects to
				// cast back.
				addCachePreference(preferenceName, preferenceValue);
				return preferenceValue;
			}
		}
		
		preferenceValue = getDefaultIntPreferenceValue(preferenceName, defaultValue);
		addCachePreference(preferenceName, preferenceValue);
		return preferenceValue;
	}
	
	/**
	 * Same as the single-argument version but uses the given service. A null service uses only the
	 * default tables, and a cached value from any earlier call takes precedence.
	 */
	public static int getIntPreferenceValue(TCPreferenceService preferenceService, String preferenceName, int defaultValue)
			throws TCException {
		if(preferenceName == null || preferenceName.length() == 0) {
			return defaultValue;
		}

		if (Environment.isCachePreferencesON() && preferencesMap.containsKey(preferenceName)) {
			return getCacheIntPreference(preferenceName);
		}
		
	    int preferenceValue = 0;
	    
	    if(preferenceService != null) {
			boolean bPreferenceExists = CMITCWrapper.TCPreferenceService_preferenceExists(preferenceService,
					                                                                      preferenceName);
			if(bPreferenceExists) {
	    		preferenceValue  = preferenceService.getIntegerValue(preferenceName);
	    		addCachePreference(preferenceName, preferenceValue);
	    		return preferenceValue;
			}
	    }
	    
	    preferenceValue = getDefaultIntPreferenceValue(preferenceName, defaultValue);
	    addCachePreference(preferenceName, preferenceValue);
	    return preferenceValue;
	  }
    
	  /**
	   * Built-in string defaults, searched name by name with equals. The name must be non-null,
	   * which every caller has already checked. It returns null for names not listed, and "" for
	   * the four individual-folder names.
	   */
	  private static String getDefaultStringPreferenceValue(String preferenceName){
      if(preferenceName.equals(CMI_DIRECTMODEL_DATASET_RELATION))
        return "IMAN_Rendering";
        
      if(preferenceName.equals(CMI_DIRECTMODEL_DATASET_TYPE))
        return "DirectModel";

      if(preferenceName.equals(CMI_DIRECTMODEL_NAMED_REFERENCE))
        return "JTPART";

      if(preferenceName.equals(CMI_DRAWING_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_DRAWING_DATASET_TYPE))
        return "CMI2Drawing";

      if(preferenceName.equals(CMI_PART_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_PART_DATASET_TYPE))
        return "CMI2Part";

      if(preferenceName.equals(CMI_PDF_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_PDF_DATASET_TYPE))
        return "PDF";

      if(preferenceName.equals(CMI_PDF_NAMED_REFERENCE))
        return "PDF_Reference";

      if(preferenceName.equals(CMI_TIF_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_TIF_DATASET_TYPE))
        return "TIF";

      if(preferenceName.equals(CMI_TIF_NAMED_REFERENCE))
        return "TIF_Reference";

      if(preferenceName.equals(CMI_MODEL_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_MODEL_DATASET_TYPE))
        return "CMI2Model";

      if(preferenceName.equals(CMI_REP_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_REP_DATASET_TYPE))
        return "CMI2Rep";

      if(preferenceName.equals(CMI_PART_ITEM_TYPE))
        return "Item";

      if(preferenceName.equals(CMI_AUXPART_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_AUXPART_DATASET_TYPE))
        return "CMI2AuxPart";

      if(preferenceName.equals(CMI_AUXMODEL_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_AUXMODEL_DATASET_TYPE))
        return "CMI2AuxModel";

      if(preferenceName.equals(CMI_AUXCGR_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_AUXCGR_DATASET_TYPE))
        return "CMI2AuxCgr";

      if(preferenceName.equals(CMI_AUXREP_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_AUXREP_DATASET_TYPE))
        return "CMI2AuxRep";

      if(preferenceName.equals(CMI_CACHECGR_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_CACHECGR_DATASET_TYPE))
        return "CMI2CacheCgr";

      if(preferenceName.equals(CMI_CACHECGR_NAMED_REFERENCE))
        return "cgr";

      if(preferenceName.equals(CMI_CATALOG_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_CATALOG_DATASET_TYPE))
        return "CMI2Catalog";

      if(preferenceName.equals(CMI_CATALOG_NAMED_REFERENCE))
        return "catalog";

      if(preferenceName.equals(CMI_CGM_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_CGM_DATASET_TYPE))
        return "CMI2Cgm";

      if(preferenceName.equals(CMI_CGM_NAMED_REFERENCE))
        return "cgm";

      if(preferenceName.equals(CMI_CGR_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_CGR_DATASET_TYPE))
        return "CMI2Cgr";

      if(preferenceName.equals(CMI_CGR_NAMED_REFERENCE))
        return "cgr";

      // The carry-over value "A" is itself the first letter of the default revision sequence on
      // the next entry.
      if(preferenceName.equals(CMI_DATASET_REVISION_CARRY_OVER))
        return "A";

      if(preferenceName.equals(CMI_DATASET_REVISION_VALUES))
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

      if(preferenceName.equals(CMI_DESIGN_TABLE_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_DESIGN_TABLE_DATASET_TYPE))
        return "CMI2DesignTable";

      if(preferenceName.equals(CMI_DRAWING_NAMED_REFERENCE))
        return "CATDrawing";

      if(preferenceName.equals(CMI_EXCEL_NAMED_REFERENCE))
        return "xls";

      if(preferenceName.equals(CMI_EXCEL_X_NAMED_REFERENCE))
        return "xlsx";

      if(preferenceName.equals(CMI_EXCEL_M_NAMED_REFERENCE))
        return "xlsm";

      if(preferenceName.equals(CMI_MAPPING_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_MAPPING_DATASET_TYPE))
        return "CMI2Mapping";

      if(preferenceName.equals(CMI_MAPPING_NAMED_REFERENCE))
        return "xml";

      if(preferenceName.equals(CMI_MODON_PART_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_MODON_PART_DATASET_TYPE))
        return "CMI2ModOnPart";

      if(preferenceName.equals(CMI_MODON_PRODUCT_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_MODON_PRODUCT_DATASET_TYPE))
        return "CMI2ModOnProduct";

      if(preferenceName.equals(CMI_PART_NAMED_REFERENCE))
        return "CATPart";

      // A default of "2" makes getSendCacheCgrToCatia return 2 when the service has no value.
      if(preferenceName.equals(CMI_PREF_SEND_CACHECGR_TO_CATIA))
        return "2";

      // A default of "1" makes getSendCgmToCatia return true when unset. The visu and analysis
      // defaults of "0" below make their getters return false.
      if(preferenceName.equals(CMI_PREF_SEND_CGM_TO_CATIA))
        return "1";

      if(preferenceName.equals(CMI_PREF_SEND_VISU_TO_CATIA))
        return "0";
        
      if(preferenceName.equals(CMI_PREF_SEND_ANALYSIS_TO_CATIA))
        return "0";

      if(preferenceName.equals(CMI_PREF_SEND_DRAWING_TO_CATIA))
        return "1";

      // A default of "V5" makes workWithCatiaV5 return true and workWithCatiaV4 return false when
      // the service has no value.
      if(preferenceName.equals(CMI_PREF_WORK_WITH_CATIA))
        return "V5";

      // A default of "STANDARD" makes readModeStandard return true, and readModeDMU and
      // readModeAuto return false, when unset.
      if(preferenceName.equals(CMI_PREF_READ_MODE))
        return "STANDARD";
      
      if(preferenceName.equals(CMI_PREF_NEWSTUFF_ITEMS))
        return "STANDARD";
      
      if(preferenceName.equals(CMI_PREF_NEWSTUFF_DATASETS))
        return "NONE";
      
      // These empty defaults come back as "" only from getStringPreferenceValue(String); the site
      // getter and the service-taking overload turn them into null.
      if(preferenceName.equals(CMI_PREF_NEWSTUFF_ITEMS_INDIVIDUAL_NAME))
        return "";
      
      if(preferenceName.equals(CMI_PREF_NEWSTUFF_ITEMS_INDIVIDUAL_OBID))
        return "";
      
      if(preferenceName.equals(CMI_PREF_NEWSTUFF_DATASETS_INDIVIDUAL_NAME))
        return "";
      
      if(preferenceName.equals(CMI_PREF_NEWSTUFF_DATASETS_INDIVIDUAL_OBID))
        return "";
      
      if(preferenceName.equals(CMI_PROCESS_NAMED_REFERENCE))
        return "CATProcess";

      if(preferenceName.equals(CMI_PROCESS_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_PROCESS_DATASET_TYPE))
        return "CMI2Process";

      if(preferenceName.equals(CMI_PRODUCT_NAMED_REFERENCE))
        return "CATProduct";

      if(preferenceName.equals(CMI_PRODUCT_DATASET_RELATION))
        return "IMAN_specification";

      if(preferenceName.equals(CMI_PRODUCT_DATASET_TYPE))
        return "CMI2Product";

      if(preferenceName.equals(CMI_PRODUCT_ITEM_TYPE))
        return "Item";

      if(preferenceName.equals(CMI_SCRIPT_DATASET_TYPE))
        return "CMI2Script";

      if(preferenceName.equals(CMI_SCRIPT_NAMED_REFERENCE))
        return "CATScript";

      if(preferenceName.equals(CMI_TEXT_NAMED_REFERENCE))
        return "txt";

      // Read by getUseAltRepFilter, where this "0" default gives false.
      if(preferenceName.equals(CMI_USE_ALT_REP_FILTER))
        return "0";
      
      if(preferenceName.equals(CMI_MODEL_NAMED_REFERENCE))
        return "model";
      
      if(preferenceName.equals(CMI_DERIVED_MODEL_DATASET_RELATION))
        return "IMAN_specification";
      
      if(preferenceName.equals(CMI_DERIVED_MODEL_DATASET_TYPE))
        return "CMI2DerivedModel";

      if(preferenceName.equals(CMI_ARCHIVE_DATASET_RELATION))
        return "IMAN_specification";
      
      if(preferenceName.equals(CMI_ARCHIVE_DATASET_TYPE))
        return "CMI2Archive";
      
      if(preferenceName.equals(CMI_ARCHIVE_NAMED_REFERENCE))
        return "CMIArchive";
      
      if(preferenceName.equals(CMI_REPRESENTATION_NAMED_REFERENCE))
        return "Representation";
      
      if(preferenceName.equals(CMI_DEPENDENT_DATASET_RELATION))
        return "IMAN_external_object_link";

      if(preferenceName.equals(CMI_CAD_ATTR_FORM_RELATION))
        return "IMAN_external_object_link";
      
      if(preferenceName.equals((CMI_CATIA_INFO_FORM_RELATION)))
          return "IMAN_external_object_link";
      
      if(preferenceName.equals(CMI_DATASET_NAME_GENERATED_STRING))
        return "Generated";
      
      if(preferenceName.equals(CMIConfiguration.CMI_TEMPLATE_FOLDER_TYPE))
        return "CMI2TemplateFolder";
      
      // Parsed by getDmuClearance; the result, 1.0, also equals that method's own fallback.
      if(preferenceName.equals(CMIConfiguration.CMI_PREF_DMU_CLEARANCE))
        return "1.0";
      
      if(preferenceName.equals(CMI_AUXANALYSIS_DATASET_RELATION))
          return "IMAN_specification";

      if(preferenceName.equals(CMI_AUXANALYSIS_DATASET_TYPE))
          return "CMI2AuxAnalysis";

      if(preferenceName.equals(CMI_ANALYSIS_NAMED_REFERENCE))
          return "CATAnalysis";

      return null;
  }
    
	/**
	 * Built-in array defaults. The column-name and column-width defaults both have seven entries.
	 * Entries that are empty arrays, such as the item form lists, reach callers as null, because
	 * the array getters reject empty arrays.
	 */
	private static String[] getDefaultStringArrayPreferenceValue(String preferenceName){
    	if(preferenceName.equals(CMI_PREF_COLUMNS_NAME)) {
    		return new String[]{"TO_STRING", "bl_item_item_id", "object_name", "bl_item_object_name", "bl_rev_item_revision_id", "bl_occurrence_name", "bl_occ_xform_matrix"};
    	}
    	
    	if(preferenceName.equals(CMI_PREF_COLUMNS_WIDTH)) {
    		return new String[]{"30", "15", "20", "15", "15", "20", "35"};
    	}
    	
    	if(preferenceName.equals(CMI_PREF_ACTUAL_ALT_REP_LIST)) {
    		return new String[]{"MASTER"};
    	}
    	
    	if(preferenceName.equals(CMI_DATASET_RELEASED_STATUS_LIST)) {
    		return new String[]{"TCM Released"};
    	}
    	
    	if(preferenceName.equals(CMI_ITEM_REVISION_RELEASED_STATUS_LIST)) {
    		return new String[]{"TCM Released"};
    	}
    	
    	if(preferenceName.equals(CMI_CREATE_DATASET_INTERACTIVE_EXCLUSION_LIST)) {
    		return new String[]{"CMI2Part", "CMI2Product", "CMI2CacheCgr", "PDF", "TIF"};
    	}
    	
    	if(preferenceName.equals(CMI_CREATE_ITEM_ITEM_TYPE_LIST)) {
    		return new String[]{"Item"};
    	}
    	
    	if(preferenceName.equals(CMI_CREATE_ITEM_ITEM_FORM_LIST)) {
    		return new String[]{};
    	}
    	
    	if(preferenceName.equals(CMI_CREATE_ITEM_ITEM_REVISION_FORM_LIST)) {
    		return new String[]{};
    	}
    	
    	if(preferenceName.equals(CMIConfiguration.CMI_REPRESENTATION_TYPE_LIST)) {
    		return new String[]{};
    	}

    	if(preferenceName.equals(CMIConfiguration.CMI_DEPENDENT_TYPE_LIST)) {
    		return new String[]{"CCP", "Design"};
    	}
 		
    	if(preferenceName.equals(CMIConfiguration.CMI_DRAWING_FILE_FORMATS)) {
    		return new String[]{};
    	}
 		
 		return null;
    }
    
	/**
	 * Built-in int defaults. A listed name overrides the caller's default. For example,
	 * getIntPreferenceValue(CMI_CREATE_ITEM_INTERACTIVE, 0) returns 1 when the service has no such
	 * preference. Only names that are not listed fall through to defaultValue.
	 */
	private static int getDefaultIntPreferenceValue(String preferenceName, int defaultValue){
    	if(preferenceName.equals(CMI_CREATE_DATASET_INTERACTIVE))
    		return 0;
    	
    	if(preferenceName.equals(CMI_CREATE_ITEM_FOR_CATALOG))
    		return 0;
    	
    	if(preferenceName.equals(CMI_CREATE_ITEM_FOR_DRAWING))
    		return 1;
    	
    	if(preferenceName.equals(CMI_CREATE_ITEM_INTERACTIVE))
    		return 1;
    	
    	if(preferenceName.equals(CMI_CREATE_DATASET_DIALOG_REMEMBER_ATTRIBUTES))
    		return 0;
    	
    	if(preferenceName.equals(CMIConfiguration.CMI_CREATE_ITEM_DIALOG_REMEMBER_ATTRIBUTES))
    		return 0;
    	
    	if(preferenceName.equals(CMIConfiguration.CMI_CREATE_DIALOG_REMEMBER_ATTRIBUTES))
    		return 0;
    	
    	if(preferenceName.equals(CMI_DATASET_CHECK_OUT_REQUIRED))
    		return 0;
    	
    	if(preferenceName.equals(CMI_DATASET_CHECK_OUT_AFTER_CREATE))
    		return 0;
    	
    	if(preferenceName.equals(CMI_DATASET_NAME_EDITABLE))
    		return 0;
    	
    	if(preferenceName.equals(CMI_DO_NOT_LOAD_ZERO_QUANTITY))
    		return 0;
    	
    	if(preferenceName.equals(CMI_LINK_DRAWING_TO_PART))
    		return 1;
    	
    	if(preferenceName.equals(CMI_PREF_ENABLE_USERDEFPROPS))
    		return 0;
    	
    	if(preferenceName.equals(CMI_SELECT_ITEM_TYPE))
    		return 0;
    	
    	if(preferenceName.equals(CMI_SELECT_NEWSTUFF_FOLDER_IN_DIALOG))
    		return 0;
       	
    	if(preferenceName.equals(CMI_SET_QUANTITY_FOR_CREATE_BOM_REL))
    		return 0;
    	
    	if(preferenceName.equals(CMI_SHOW_MASTER_FORM_PROPERTIES))
    		return 0;
    	   	
    	if(preferenceName.equals(CMIConfiguration.CMI_SHOW_REVISION_MASTER_FORM_PROPERTIES))
    		return 0;
    	
    	if(preferenceName.equals(CMIConfiguration.CMI_SKIP_ITEM_WITHOUT_CAD_FILE))
    		return 0;
    	
    	if(preferenceName.equals(CMI_TRIGGER_TRANSLATION))
    		return 0;
  	
    	if(preferenceName.equals(CMI_USE_CATIA_FILENAME_FOR_CGM))
    		return 0;
    	
    	if(preferenceName.equals(CMI_USE_CATIA_FILENAME_FOR_DRAWING))
    		return 0;
    	
    	if(preferenceName.equals(CMI_USE_CATIA_FILENAME_FOR_AUX))
    		return 0;
    	
    	if(preferenceName.equals(CMI_USE_CATIA_FILENAME_FOR_MAIN))
    		return 0;
    	
    	if(preferenceName.equals(CMI_USE_CATIA_FILENAME_FOR_ARCHIVE))
    		return 0;
    	
        if(preferenceName.equals(CMI_USE_CATIA_FILENAME_FOR_AUXANALYSIS))
            return 0;
        
        if(preferenceName.equals(CMI_USE_CATIA_FILENAME_FOR_DESIGNTABLE))
            return 0;

        if(preferenceName.equals(CMI_USE_CHANGEABLE_MEANS_OWNER))
    		return 0;
    	
    	if(preferenceName.equals(CMI_USE_CURR_APP_FOR_READ))
    		return 1;

    	if(preferenceName.equals(CMIConfiguration.CMI_USE_NAMING_SCHEMA_DIALOG))
    		return 0;

    	if(preferenceName.equals(CMI_USE_PARTNUMBER_ID))
    		return 0;

    	if(preferenceName.equals(CMI_WORK_WITH_DESIGN_TABLES))
    		return 0;

    	if(preferenceName.equals(CMI_WORK_WITH_PRODUCT_BBOX))
    		return 0;

    	if(preferenceName.equals(CMI_STORE_CATIA_INFOS))
    		return 0;

    	if(preferenceName.equals(CMI_VALIDATE_CATIA_VERSION))
    		return 0;

    	if(preferenceName.equals(CMI_USE_EXISTING_FINDNO_FOR_CREATE_REL))
    		return 0;
    	
    	if(preferenceName.equals(CMI_USE_CATIA_PARTNUMBER_FOR_AUX))
    		return 0;
    	
    	if(preferenceName.equals(CMI_USE_CATIA_PARTNUMBER_FOR_AUX_DATASETNAME))
    		return 0;

    	if(preferenceName.equals(CMI_TCIC_SUPPORT))
    		return 0;

    	if(preferenceName.equals(CMI_USE_ASK_MODEL_TYPE))
    		return 0;

    	if(preferenceName.equals(CMI_APPLICATION_USE_CUSTOM_ICONS))
    		return 0;

    	if(preferenceName.equals(CMI_PREF_PRELOAD_PROPERTIES))
    		return 0;

    	if(preferenceName.equals(CMI_USE_XML_RENDERING_STYLESHEETS))
    		return 1;
    		
    	if(preferenceName.equals(CMI_LINK_NEW_ITEM_TO_NEWSTUFF_FOLDER))
    		return 0;
    	
    	if(preferenceName.equals(CMI_LINK_NEW_DATASET_TO_NEWSTUFF_FOLDER))
    		return 0;
    		
    	return defaultValue;
    }
    
	/**
	 * Returns the weakly held service while its referent is still alive. Otherwise it fetches a
	 * fresh one from CMIUtil.getTCSession() and stores a new weak reference to it. It returns null
	 * when there is no session.
	 */
	private static TCPreferenceService getTCPreferenceService() throws TCException {
		if(pref != null) {
			if(pref.get() != null) {
				return pref.get();
			}
		}
		
		TCSession session = CMIUtil.getTCSession();
		
		if(session != null) {
	    	pref = new WeakReference<TCPreferenceService>(session.getPreferenceService());

	    	if(pref != null) {
				if(pref.get() != null) {
					return pref.get();
				}
	    	}
		}
		
		return null;
	}
	
	/**
	 * The name lacks the "CMI" prefix and is not in the int default table. It is therefore never
	 * cached, each call queries the service, and -1 comes back when the preference does not exist.
	 */
	public static int getMaxBatchSize() throws TCException {
		int i = -1;
		
		i = getIntPreferenceValue("RAC_expand_below_batch_size", -1);
		
		return i;
	}
	
	/**
	 * Only the exact text "1" gives true; "0", "true" or "yes" all give false. The exception is
	 * thrown only when the lookup yields null or an empty string, for example an empty value
	 * cached through setStringPreferenceValue. With the built-in default "1", an unset preference
	 * simply returns true.
	 */
	public static boolean getSendCgmToCatia() throws TCException, PdmException {
		String result = null;
			
		result = getStringPreferenceValue(CMIConfiguration.CMI_PREF_SEND_CGM_TO_CATIA);
			
		if(result == null || result.length() == 0){
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMISendCgmToCatia\" not set.");
			// Logs first and then throws, so the missing name appears both in the log and in the
			// localized exception text.
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), new String[]{"CMISendCgmToCatia"});
			throw new PdmException(message);
		}
			
		return "1".equals(result) ? true : false;
	}
	
	/**
	 * Same rules as getSendCgmToCatia, but its built-in default "0" makes an unset preference
	 * return false.
	 */
	public static boolean getSendVisuToCatia() throws TCException, PdmException {
		String result = null;
		
		result = getStringPreferenceValue(CMIConfiguration.CMI_PREF_SEND_VISU_TO_CATIA);
			
		if(result == null || result.length() == 0){
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMISendVisuToCatia\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), new String[]{"CMISendVisuToCatia"});
			throw new PdmException(message);
		}
			
		return "1".equals(result) ? true : false;
	}

    /**
     * Same rules as getSendCgmToCatia. The built-in default "0" gives false when the preference is
     * unset.
     */
    public static boolean getSendAnalysisToCatia() throws TCException, PdmException {
        String result = null;
        
        result = getStringPreferenceValue(CMIConfiguration.CMI_PREF_SEND_ANALYSIS_TO_CATIA);
            
        if(result == null || result.length() == 0){
            CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMISendAnalysisToCatia\" not set.");
            String message = MessageFormat.format(registry.getString("TcVariableNotSet"), new String[]{"CMISendAnalysisToCatia"});
            throw new PdmException(message);
        }
            
        return "1".equals(result) ? true : false;
    }
	
	/**
	 * Same rules as getSendCgmToCatia. The built-in default "1" gives true when the preference is
	 * unset.
	 */
	public static boolean getSendDrawingToCatia() throws TCException, PdmException {
		String result = null;
		
		result = getStringPreferenceValue(CMIConfiguration.CMI_PREF_SEND_DRAWING_TO_CATIA);
			
		if(result == null || result.length() == 0){
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMISendDrawingToCatia\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), new String[]{"CMISendDrawingToCatia"});
			throw new PdmException(message);
		}
			
		return "1".equals(result) ? true : false;
	}
    
	/**
	 * Maps the text "0", "1" and "2" to the matching int. Any other non-empty text, such as "3" or
	 * "two", returns 0. An unset preference takes the default "2", and only an empty or null
	 * lookup throws.
	 */
	public static int getSendCacheCgrToCatia() throws TCException, PdmException {
		String setting = null;
		
		setting = getStringPreferenceValue(CMIConfiguration.CMI_PREF_SEND_CACHECGR_TO_CATIA);
		
		if(setting == null || setting.length() == 0){
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMISendCacheCgrToCatia\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), new String[]{"CMISendCacheCgrToCatia"});
			throw new PdmException(message);
		}
		
		if (setting.equals("0")) {
			return 0;
		} else if (setting.equals("1")) {
			return 1;
		} else if (setting.equals("2")) {
			return 2;
		}
		return 0;
	}
    
	/**
	 * Unlike the getSend... methods, an empty value only logs a warning and returns false instead
	 * of throwing. Only "1" enables the filter.
	 */
	public static boolean getUseAltRepFilter() throws TCException {
		String result = null;
		
		result = getStringPreferenceValue(CMIConfiguration.CMI_USE_ALT_REP_FILTER);
			
		if(result == null || result.length() == 0){
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIUseAltRepFilter\" not set.");
			return false;
		}
			
		return "1".equals(result) ? true : false;
	}
	
	/**
	 * Looks up each key with getStringPreferenceValue and leaves out keys whose value is null. A
	 * null or empty key and an unknown key with no service value therefore produce no entry. Keys
	 * with an empty built-in default map to "".
	 */
	public static Map<String, String> getPreferences(String[] keys) throws TCException{
		Map<String, String> result = new HashMap<String, String>();
		
		for(int i = 0; i < keys.length; i++){
			String key = keys[i];
			String value = getStringPreferenceValue(key);
			if(value != null){
				result.put(key, value);
			}
		}

		return result;
	}
	
	/**
	 * Enabled only when the value is exactly 1; 2 or -1 count as disabled. A TCException is logged
	 * and treated as disabled.
	 */
	public static boolean userDefinedPropertiesEnabled() {
		try{
			int prefEnableUserDefProps = getIntPreferenceValue(CMI_PREF_ENABLE_USERDEFPROPS, 0);
		
			if (1 != prefEnableUserDefProps){
				return false;
			} else {
				return true;
			}
		} catch (TCException ex) {
			CMILogUtil.logWarnString(logger, ex.getMessage());
			return false;
		}
	}
	
	/**
	 * The PdmException thrown for an empty value is caught by this method's own handler. Callers
	 * therefore only ever see true or false, never an exception. The match is case-sensitive: "v5"
	 * gives false.
	 */
	public static boolean workWithCatiaV5() {
		try{
			String prefWorkWithCatia  = getStringPreferenceValue(CMIConfiguration.CMI_PREF_WORK_WITH_CATIA);		
		
			if(prefWorkWithCatia == null || prefWorkWithCatia.length() == 0) {
				CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIWorkWithCatia\" not set.");
				String message = MessageFormat.format(registry.getString("TcVariableNotSet"), new String[]{"CMIWorkWithCatia"});
				throw new PdmException(message);
			}
			
			if(prefWorkWithCatia == null || !prefWorkWithCatia.equals("V5")){
				return false;
			} else {
				return true;
			}
		} catch (TCException ex) {
			CMILogUtil.logWarnString(logger, ex.getMessage());
			return false;
		} catch (PdmException ex) {
			CMILogUtil.logWarnString(logger, ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Same pattern as workWithCatiaV5 but matches "V4". Since the built-in default is "V5", an
	 * unset preference gives false.
	 */
	public static boolean workWithCatiaV4() {
		try{
			String prefWorkWithCatia  = getStringPreferenceValue(CMIConfiguration.CMI_PREF_WORK_WITH_CATIA);		
		
			if(prefWorkWithCatia == null || prefWorkWithCatia.length() == 0) {
				CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIWorkWithCatia\" not set.");
				String message = MessageFormat.format(registry.getString("TcVariableNotSet"), new String[]{"CMIWorkWithCatia"});
				throw new PdmException(message);
			}
			
			if(prefWorkWithCatia == null || !prefWorkWithCatia.equals("V4")){
				return false;
			} else {
				return true;
			}
		} catch (TCException ex) {
			CMILogUtil.logWarnString(logger, ex.getMessage());
			return false;
		} catch (PdmException ex) {
			CMILogUtil.logWarnString(logger, ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Exact, case-sensitive match on "STANDARD". Errors, including the self-thrown PdmException
	 * for an empty value, are logged and return false.
	 */
	public static boolean readModeStandard() {
		try{
			String prefReadMode  = getStringPreferenceValue(CMIConfiguration.CMI_PREF_READ_MODE);		
		
			if(prefReadMode == null || prefReadMode.length() == 0) {
				CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIReadMode\" not set.");
				String message = MessageFormat.format(registry.getString("TcVariableNotSet"), new String[]{"CMIReadMode"});
				throw new PdmException(message);
			}
			
			if(prefReadMode == null || !prefReadMode.equals("STANDARD")){
				return false;
			} else {
				return true;
			}
		} catch (TCException ex) {
			CMILogUtil.logWarnString(logger, ex.getMessage());
			return false;
		} catch (PdmException ex) {
			CMILogUtil.logWarnString(logger, ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Same pattern as readModeStandard, matching "DMU"; the built-in default "STANDARD" makes this
	 * false when the preference is unset.
	 */
	public static boolean readModeDMU() {
		try{
			String prefReadMode  = getStringPreferenceValue(CMIConfiguration.CMI_PREF_READ_MODE);		

			if(prefReadMode == null || prefReadMode.length() == 0) {
				CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIReadMode\" not set.");
				String message = MessageFormat.format(registry.getString("TcVariableNotSet"), new String[]{"CMIReadMode"});
				throw new PdmException(message);
			}
			
			if(prefReadMode == null || !prefReadMode.equals("DMU")) {
				return false;
			} else {
				return true;
			}
		} catch (TCException ex) {
			CMILogUtil.logWarnString(logger, ex.getMessage());
			return false;
		} catch (PdmException ex) {
			CMILogUtil.logWarnString(logger, ex.getMessage());
			return false;
		}
	}
    
    /**
     * Same pattern, matching "AUTO"; false when unset, because the default is "STANDARD".
     */
    public static boolean readModeAuto() {
        try{
            String prefReadMode  = getStringPreferenceValue(CMIConfiguration.CMI_PREF_READ_MODE);       

            if(prefReadMode == null || prefReadMode.length() == 0) {
                CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIReadMode\" not set.");
                String message = MessageFormat.format(registry.getString("TcVariableNotSet"), new String[]{"CMIReadMode"});
                throw new PdmException(message);
            }
            
            if(prefReadMode == null || !prefReadMode.equals("AUTO")) {
                return false;
            } else {
                return true;
            }
        } catch (TCException ex) {
            CMILogUtil.logWarnString(logger, ex.getMessage());
            return false;
        } catch (PdmException ex) {
            CMILogUtil.logWarnString(logger, ex.getMessage());
            return false;
        }
    }
    
    /**
     * True only for the value 1. The caller's default of 0 matches the int default table, so an
     * unset preference gives false.
     */
    public static boolean workWithDesignTables() {
    	try{
    		int prefWorkWithDesignTables  = getIntPreferenceValue(CMIConfiguration.CMI_WORK_WITH_DESIGN_TABLES, 0);
    	
    		if (1 != prefWorkWithDesignTables){
    			return false;
    		} else {
    			return true;
    		}
    	} catch (TCException ex) {
    		CMILogUtil.logWarnString(logger, ex.getMessage());
    		return false;
    	}
    }
    
    /**
     * Wraps each non-empty entry in braces followed by a space. For example, {"pdf", "", "tif"}
     * gives "{pdf} {tif} " with a trailing space. It returns null when the preference is unset,
     * because the empty default array becomes null. It returns "" when every entry is empty, and
     * null after logging a TCException.
     */
    public static String getDrawingFileFormats() {
    	try{
    		String[] drawingFileFormats = CMIConfiguration.getStringArrayPreferenceValue(CMIConfiguration.CMI_DRAWING_FILE_FORMATS);
    		
    		if (drawingFileFormats == null || drawingFileFormats.length <= 0) {
    			return null;
    		}
    		
    		String returnValue = "";
    		
    		for(int i=0; i < drawingFileFormats.length; i++){    			
    			String drawingFileFormat = drawingFileFormats[i];
    			
    			if (drawingFileFormat != null && drawingFileFormat.length() > 0) {
    				returnValue += "{" + drawingFileFormat + "} ";
    			}
    		}
    		
    		return returnValue;
    	} catch (TCException ex) {
    		CMILogUtil.logWarnString(logger, ex.getMessage());
    		return null;
    	}
    }
    
    /**
     * Computed once and then memoized in the static flags, because "AE_dataset_id_usage" lacks the
     * "CMI" prefix and is never placed in preferencesMap.
     */
    public static boolean useDatasetIdMode() {
    	if(!bUseDatasetIdModeRetrieved) {
    		String value = null;
    		
    		try {
				// The site getter returns null both for a missing value and for a failure, and
				// either way the flag stays false.
				value = getStringSitePreferenceValue("AE_dataset_id_usage");
			} catch (TCException e) {
        		CMILogUtil.logWarnString(logger, e.getMessage());
			}
			
			// Case-insensitive, so "on" and "On" also enable the mode; any other value, including
			// "OFF", leaves it false.
			if(value != null && value.equalsIgnoreCase("ON")) {
				bUseDatasetIdMode = true;
			}
			
			// Set even after a failed lookup, so a TCException here is not retried and the mode
			// stays false until the class is reloaded.
			bUseDatasetIdModeRetrieved = true;
    	}
    	
    	return bUseDatasetIdMode;
    }
    
    /**
     * Both the caller's default and the int default table give 1, so an unset preference yields
     * true. A TCException yields false after logging.
     */
    public static boolean useXmlRenderingStylesheets() {
    	try{
    		int prefUseXmlRenderingStylesheets  = getIntPreferenceValue(CMIConfiguration.CMI_USE_XML_RENDERING_STYLESHEETS, 1);
    	
    		if (1 != prefUseXmlRenderingStylesheets){
    			return false;
    		} else {
    			return true;
    		}
    	} catch (TCException ex) {
    		CMILogUtil.logWarnString(logger, ex.getMessage());
    		return false;
    	}
    }
    
    /**
     * True only for the value 1; unset defaults to 0 and gives false, and a TCException is logged
     * and also gives false.
     */
    public static boolean getSkipItemWithoutCadFile() {
    	try{
    		int prefSkipItemWithoutCadFile  = getIntPreferenceValue(CMIConfiguration.CMI_SKIP_ITEM_WITHOUT_CAD_FILE, 0);
    	
    		if (1 != prefSkipItemWithoutCadFile){
    			return false;
    		} else {
    			return true;
    		}
    	} catch (TCException ex) {
    		CMILogUtil.logWarnString(logger, ex.getMessage());
    		return false;
    	}
    }
    
    /**
     * Starts from 1.0 and keeps it when the lookup or the parse fails. Catching Exception covers
     * both a TCException and the NumberFormatException or NullPointerException from
     * Double.parseDouble. For example, "0.5" returns 0.5, while "abc" logs a warning and returns
     * 1.0.
     */
    public static double getDmuClearance () {
    	double dmuClearance = 1.0;
    	
    	try{
    		String dmuClearanceString = getStringPreferenceValue(CMIConfiguration.CMI_PREF_DMU_CLEARANCE);
    		dmuClearance = Double.parseDouble(dmuClearanceString);
    	} catch (Exception ex) {
    		CMILogUtil.logWarnString(logger, ex.getMessage());
    	}
    	
    	return dmuClearance;
    }

}
