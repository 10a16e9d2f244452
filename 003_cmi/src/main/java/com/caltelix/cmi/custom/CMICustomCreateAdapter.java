/*
 * Works out the BOM type, dataset name, file name and part numbers used when objects are created.
 * Each value comes from an optional custom implementation found through an extension point, or
 * else from a built-in default. Each public method first calls its private lookup. The lookup asks
 * getAdapter only on the first call and sets a static "asked" flag, so if no implementation is
 * found the default path is used for the rest of the run. Defaults return the input for dataset
 * names and part numbers, an empty string for the BOM type, and a file name built from the dataset
 * name.
 */
package com.caltelix.cmi.custom;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetBomType;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetDatasetNameForCreate;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetFileNameForCreate;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetPartNumberForCreate;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetPartNumberForCreateAux;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.util.CMIDatasetNamingUtil;
import com.caltelix.cmi.util.CMILogUtil;
import com.caltelix.cmi.util.CMIUtil;

public class CMICustomCreateAdapter extends CMICustomGenericAdapter {

	// get BOM type
	private static final String EXT_POINT_CUSTOM_POINT_GET_BOM_TYPE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetBomType";
	/**
	 * Attribute name passed to getAdapter together with the extension point id; every extension
	 * point in this class uses the same attribute.
	 */
	private static final String ATT_CLASS_GET_BOM_TYPE = "class";
	/**
	 * Cached custom implementation; it stays null when the lookup found nothing, and then
	 * getBomType uses its default.
	 */
	private static ICustomGetBomType customAdapterGetBomType = null;
	/**
	 * Set after the first lookup whatever its result, so a failed lookup is never repeated.
	 */
	private static boolean adapterGetBomTypeAsked = false;

	/**
	 * Fills the cache at most once; later calls return at once because the flag is already true,
	 * even when the cached adapter is null.
	 */
	private static void getCustomAdapterGetBomType() {
		if (customAdapterGetBomType == null && !adapterGetBomTypeAsked) {
			customAdapterGetBomType = (ICustomGetBomType) getAdapter(EXT_POINT_CUSTOM_POINT_GET_BOM_TYPE,
					ATT_CLASS_GET_BOM_TYPE);
		}
		adapterGetBomTypeAsked = true;
	}

	/**
	 * Logs all four input sets before resolving, so the inputs appear in the debug log whichever
	 * path supplies the result.
	 */
	public static String getBomType(IPdmNameValueSet nvSet, IPdmNameValueSet userDefNvSet,
			IPdmNameValueSet parentNvSet, IPdmNameValueSet parentUserDefNvSet) {

		logInput(nvSet, "getBomType: nvSet");
		logInput(userDefNvSet, "getBomType: userDefNvSet");
		logInput(parentNvSet, "getBomType: parentNvSet");
		logInput(parentUserDefNvSet, "getBomType: parentUserDefNvSet");

		String returnBomType = null;
		CMICustomCreateAdapter.getCustomAdapterGetBomType();
		if (customAdapterGetBomType != null) {
			returnBomType = customAdapterGetBomType.getBomType(nvSet, userDefNvSet, parentNvSet, parentUserDefNvSet);
		} else {
			// Without a custom implementation the BOM type is the empty string, not null; callers
			// can rely on a non-null value only on this path.
			returnBomType = "";
		}

		CMILogUtil.logDebugString(logger, "getBomType returns [" + returnBomType + "]");
		return returnBomType;
	}

	// get Dataset name for Create
	private static final String EXT_POINT_CUSTOM_POINT_GET_DATASET_NAME_FOR_CREATE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetDatasetNameForCreate";
	private static final String ATT_CLASS_GET_DATASET_NAME_FOR_CREATE = "class";
	private static ICustomGetDatasetNameForCreate customAdapterGetDatasetNameForCreate = null;
	private static boolean adapterGetDatasetNameForCreateAsked = false;

	private static void getCustomAdapterGetDatasetNameForCreate() {
		if (customAdapterGetDatasetNameForCreate == null && !adapterGetDatasetNameForCreateAsked) {
			customAdapterGetDatasetNameForCreate = (ICustomGetDatasetNameForCreate) getAdapter(
					EXT_POINT_CUSTOM_POINT_GET_DATASET_NAME_FOR_CREATE, ATT_CLASS_GET_DATASET_NAME_FOR_CREATE);
		}
		adapterGetDatasetNameForCreateAsked = true;
	}

	/**
	 * The default returns datasetName unchanged, so null in gives null out when no custom
	 * implementation exists.
	 */
	public static String getDatasetNameForCreate(TCComponentItemRevision revision, String dsType, String datasetName,
			String fileName) {
		String returnDatasetName = null;
		CMICustomCreateAdapter.getCustomAdapterGetDatasetNameForCreate();
		if (customAdapterGetDatasetNameForCreate != null) {
			returnDatasetName = customAdapterGetDatasetNameForCreate.getDatasetNameForCreate(revision, dsType,
					datasetName, fileName);
		} else {
			returnDatasetName = datasetName;
		}

		CMILogUtil.logDebugString(logger, "getDatasetNameForCreate returns [" + returnDatasetName + "]");

		return returnDatasetName;
	}

	// get Filename for Create
	private static final String EXT_POINT_CUSTOM_POINT_GET_FILE_NAME_FOR_CREATE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetFileNameForCreate";
	private static final String ATT_CLASS_GET_FILE_NAME_FOR_CREATE = "class";
	private static ICustomGetFileNameForCreate customAdapterGetFileNameForCreate = null;
	private static boolean adapterGetFileNameForCreateAsked = false;

	private static void getCustomAdapterGetFileNameForCreate() {
		if (customAdapterGetFileNameForCreate == null && !adapterGetFileNameForCreateAsked) {
			customAdapterGetFileNameForCreate = (ICustomGetFileNameForCreate) getAdapter(
					EXT_POINT_CUSTOM_POINT_GET_FILE_NAME_FOR_CREATE, ATT_CLASS_GET_FILE_NAME_FOR_CREATE);
		}
		adapterGetFileNameForCreateAsked = true;
	}

	/**
	 * By default the file name is kept when fileNameForCreate equals originalFileName; otherwise
	 * it is rebuilt from the dataset's name.
	 */
	public static String getFileNameForCreate(TCComponentItemRevision revision, TCComponentDataset dataset,
			String fileNameForCreate, String originalFileName) {
		String returnFileName = null;

		CMICustomCreateAdapter.getCustomAdapterGetFileNameForCreate();
		if (customAdapterGetFileNameForCreate != null) {
			returnFileName = customAdapterGetFileNameForCreate.getFileNameForCreate(revision, dataset,
					fileNameForCreate, originalFileName);
		} else {
			// if fileNameForCreate is equal to originalFileName, we take
			// fileNameForCreate, otherwise the filename is built from the
			// dataset name without revision
			if (fileNameForCreate != null && originalFileName != null && originalFileName.equals(fileNameForCreate)) {
				// keep fileNameforCreate in returnFileName
			} else {
				// When the names differ, the dataset's own name supplies the file name; a null
				// dataset name leaves returnFileName null and falls through to fileNameForCreate
				// below.
				String datasetName = CMIUtil.getDatasetName(dataset);
				if (datasetName != null) {
					// The extension is taken from the requested file name and not from the dataset
					// name, so the file type stays as requested.
					String extension = Utility.getExtensionWDFromFileName(fileNameForCreate);
					String dsNameWoRev = CMIDatasetNamingUtil.getDatasetNameWithoutRevision(datasetName);
					// The result is a plain concatenation with no separator added; for example, a
					// name without revision "ABC" and an extension ".x" give "ABC.x".
					returnFileName = dsNameWoRev + extension;
				}
			}
			// Covers both the equal-names case, which never assigned returnFileName, and the
			// null-dataset-name case, so both return fileNameForCreate.
			if (returnFileName == null) {
				returnFileName = fileNameForCreate;
			}
		}

		CMILogUtil.logDebugString(logger, "getFileNameForCreate returns [" + returnFileName + "]");

		return returnFileName;
	}

	// get part number for create
	private static final String EXT_POINT_CUSTOM_POINT_GET_PART_NUMBER_FOR_CREATE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetPartNumberForCreate";
	private static final String ATT_CLASS_GET_PART_NUMBER_FOR_CREATE = "class";
	private static ICustomGetPartNumberForCreate customAdapterGetPartNumberForCreate = null;
	private static boolean adapterGetPartNumberForCreateAsked = false;

	private static void getCustomAdapterGetPartNumberForCreate() {
		if (customAdapterGetPartNumberForCreate == null && !adapterGetPartNumberForCreateAsked) {
			customAdapterGetPartNumberForCreate = (ICustomGetPartNumberForCreate) getAdapter(
					EXT_POINT_CUSTOM_POINT_GET_PART_NUMBER_FOR_CREATE, ATT_CLASS_GET_PART_NUMBER_FOR_CREATE);
		}
		adapterGetPartNumberForCreateAsked = true;
	}

	/**
	 * The default returns partNumber unchanged; catiaInfos and userDefInfos are only logged and
	 * are used only by a custom implementation.
	 */
	public static String getPartNumberForCreate(String partNumber, IPdmNameValueSet catiaInfos,
			IPdmNameValueSet userDefInfos) {
		logInput(catiaInfos, "getPartNumberForCreate: catiaInfos");
		logInput(userDefInfos, "getPartNumberForCreate: userDefInfos");

		String returnPartNumber = null;
		CMICustomCreateAdapter.getCustomAdapterGetPartNumberForCreate();
		if (customAdapterGetPartNumberForCreate != null) {
			returnPartNumber = customAdapterGetPartNumberForCreate.getPartNumberForCreate(partNumber, catiaInfos,
					userDefInfos);
		} else {
			returnPartNumber = partNumber;
		}

		CMILogUtil.logDebugString(logger, "getPartNumberForCreate returns [" + returnPartNumber + "]");
		return returnPartNumber;
	}

	// get part number for create for aux
	private static final String EXT_POINT_CUSTOM_POINT_GET_PART_NUMBER_FOR_CREATE_AUX = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetPartNumberForCreateAux";
	private static final String ATT_CLASS_GET_PART_NUMBER_FOR_CREATE_AUX = "class";
	private static ICustomGetPartNumberForCreateAux customAdapterGetPartNumberForCreateAux = null;
	private static boolean adapterGetPartNumberForCreateAuxAsked = false;

	private static void getCustomAdapterGetPartNumberForCreateAux() {
		if (customAdapterGetPartNumberForCreateAux == null && !adapterGetPartNumberForCreateAuxAsked) {
			customAdapterGetPartNumberForCreateAux = (ICustomGetPartNumberForCreateAux) getAdapter(
					EXT_POINT_CUSTOM_POINT_GET_PART_NUMBER_FOR_CREATE_AUX,
					ATT_CLASS_GET_PART_NUMBER_FOR_CREATE_AUX);
		}
		adapterGetPartNumberForCreateAuxAsked = true;
	}

	/**
	 * Works like getPartNumberForCreate but also passes the revision and dataset to a custom
	 * implementation; by default partNumber comes back unchanged.
	 */
	public static String getPartNumberForCreateAux(TCComponentItemRevision revision, TCComponentDataset dataset,
			String partNumber, IPdmNameValueSet catiaInfos, IPdmNameValueSet userDefInfos) {
		logInput(catiaInfos, "getPartNumberForCreateAux: catiaInfos");
		logInput(userDefInfos, "getPartNumberForCreateAux: userDefInfos");

		String returnPartNumber = null;
		CMICustomCreateAdapter.getCustomAdapterGetPartNumberForCreateAux();
		if (customAdapterGetPartNumberForCreateAux != null) {

			returnPartNumber = customAdapterGetPartNumberForCreateAux.getPartNumberForCreateAux(revision, dataset,
					partNumber, catiaInfos, userDefInfos);
		} else {
			returnPartNumber = partNumber;
		}

		CMILogUtil.logDebugString(logger, "getPartNumberForCreateAux returns [" + returnPartNumber + "]");
		return returnPartNumber;
	}

}
