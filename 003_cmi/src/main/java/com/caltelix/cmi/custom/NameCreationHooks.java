/*
 * Supplies names and identifiers needed when creating objects: BOM type, dataset name, file name
 * and part numbers. Each value comes from its own optional extension class, loaded lazily once and
 * cached in static fields shared by all callers. When no extension is loaded, each method returns
 * a built-in default, mostly one of its inputs passed through unchanged. Every method logs its
 * result at debug level, and some also log their name-value inputs first.
 */
package com.caltelix.cmi.custom;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetBomType;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetDatasetNameForCreate;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetFileNameForCreate;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetPartNumberForCreate;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetPartNumberForCreateAux;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.util.DatasetPaths;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.CMIUtil;

/**
 * Hooks for missing values resolvements
 *
 */
public class NameCreationHooks extends ExtensionLoader {

	// constants for CMIRIICustomGetBomType
	private static final String bomTypeImplName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetBomType";
	private static final String bomTypeImplType = "class";
	private static ICustomGetBomType bomTypeImpl = null;
	private static boolean bomTypeInitDone = false;

	/**
	 * The flag stops repeated loading. A null result leaves the default in force for the rest of
	 * the run.
	 */
	private static void initBomType() {

		if ((bomTypeImpl == null) && (bomTypeInitDone == false)) {

			Object impl = loadExtension(bomTypeImplName, bomTypeImplType);
			bomTypeImpl = (ICustomGetBomType) impl;
		}

		bomTypeInitDone = true;
	}

	/**
	 * Get the BOM-type ID for given bom line
	 * 
	 * @param nvSet
	 *            name-value settings
	 * @param userDefNvSet
	 *            predefined user values for default settings (do NOT change
	 *            this object!)
	 * @param parentNvSet
	 *            name-value settings of parent object
	 * @param parentUserDefNvSet
	 *            prefedined user values for default settings from parent object
	 *            (do NOT change this object!)
	 * @return bom-type-id as defined in CMI
	 */
	public static String getBomType(IPdmNameValueSet nvSet, IPdmNameValueSet userDefNvSet, IPdmNameValueSet parentNvSet, IPdmNameValueSet parentUserDefNvSet) {
		// The inputs are logged before delegation, so they appear in the debug log whether or not
		// an extension exists.
		logNameValueSet(nvSet, "getBomType: nvSet");
		logNameValueSet(userDefNvSet, "getBomType: userDefNvSet");
		logNameValueSet(parentNvSet, "getBomType: parentNvSet");
		logNameValueSet(parentUserDefNvSet, "getBomType: parentUserDefNvSet");
		
		String itemType = null;
		
		initBomType();

		if (bomTypeImpl != null) {
			itemType = bomTypeImpl.getBomType(nvSet, userDefNvSet, parentNvSet, parentUserDefNvSet);
		}  else {
			// Without an extension, the BOM type is an empty string rather than null.
			itemType = "";
		}

		LogUtil.debug(logger, "getBomType returns [" + itemType + "]");
	
		return itemType;
	}

	// constants for CMIRIICustomGetDatasetNameForCreate
	private static final String datasetNameImplName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetDatasetNameForCreate";
	private static final String datasetNameImplType = "class";
	private static ICustomGetDatasetNameForCreate datasetNameImpl = null;
	private static boolean datasetNameInitDone = false;

	private static void initDatasetNameForCreate() {

		if ((datasetNameImpl == null) && (datasetNameInitDone == false)) {
			Object impl = loadExtension(datasetNameImplName,
					datasetNameImplType);
			datasetNameImpl = (ICustomGetDatasetNameForCreate) impl;
		}

		datasetNameInitDone = true;
	}

	public static String getDatasetNameForCreate(TCComponentItemRevision itemrev, String fileName, String ndsName, String refName) {
		String datasetName = null;

		initDatasetNameForCreate();

		if (datasetNameImpl != null) {
			datasetName = datasetNameImpl.getDatasetNameForCreate(itemrev, fileName, ndsName, refName);
		} else {
			// The default dataset name is the proposed name ndsName. fileName and refName are
			// ignored here.
			datasetName = ndsName;
		}

		LogUtil.debug(logger, "getDatasetNameForCreate returns [" + datasetName + "]");
	
		return datasetName;
	}

	// constants for CMIRIICustomGetFileNameForCreate
	private static final String fileNameImplName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetFileNameForCreate";
	private static final String fileNameImplType = "class";
	private static ICustomGetFileNameForCreate fileNameImpl = null;
	private static boolean fileNameInitDone = false;

	private static void initFileNameForCreate() {

		if ((fileNameImpl == null) && (fileNameInitDone == false)) {
			Object impl = loadExtension(fileNameImplName, fileNameImplType);
			fileNameImpl = (ICustomGetFileNameForCreate) impl;
		}

		fileNameInitDone = true;
	}

	public static String getFileNameForCreate(TCComponentItemRevision itemrev, TCComponentDataset olddataset, String ndsName, String refName) {
		String retFileName = null;

		initFileNameForCreate();

		if (fileNameImpl != null) {
			retFileName = fileNameImpl.getFileNameForCreate(itemrev, olddataset, ndsName, refName);
		} else {
			// When refName equals a non-null ndsName, no file name is derived here, and ndsName is
			// returned by the fallback below.
			if (ndsName != null && refName != null && refName.equals(ndsName)) {
				//fine
			} else {
				// The new file name is based on the old dataset's name. If that name is null, the
				// result falls back to ndsName.
				String drawingDirectory = CMIUtil.getDatasetName(olddataset);
				if (drawingDirectory != null) {
					String fileName = Utility.getExtensionWDFromFileName(ndsName);

					// The parts are concatenated with no separator added. For example, if
					// getParentPath gives P and getExtensionWDFromFileName gives E, the result is
					// P followed by E.
					String parentDirectory = DatasetPaths.getParentPath(drawingDirectory);
					// The dataset name without its revision plus the extension (with its dot)
					// of the proposed name.
					retFileName = parentDirectory + fileName;
				}	
			}

			// This covers both the equal-names case and a null old dataset name.
			if (retFileName == null) {
				retFileName = ndsName;
			}
		}

		LogUtil.debug(logger, "getFileNameForCreate returns [" + retFileName + "]");
	
		return retFileName;
	}

	// constants for CMIRIICustomGetPartNumberForCreate
	private static final String partNumberImplName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetPartNumberForCreate";
	private static final String partNumberImplType = "class";
	private static ICustomGetPartNumberForCreate partNumberImpl = null;
	private static boolean partNumberInitDone = false;

	/**
	 * The same lazy, one-attempt loading is used as for the other hooks.
	 */
	private static void initPartNumberForCreate() {

		if ((partNumberImpl == null) && (partNumberInitDone == false)) {
			Object impl = loadExtension(partNumberImplName, partNumberImplType);
			partNumberImpl = (ICustomGetPartNumberForCreate) impl;
		}

		partNumberInitDone = true;
	}

	// constants for CMIRIICustomGetPartNumberForCreateAux
	private static final String partNumberAuxImplName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetPartNumberForCreateAux";
	private static final String partNumberAuxImplType = "class";
	private static ICustomGetPartNumberForCreateAux partNumberAuxImpl = null;
	private static boolean partNumberAuxInitDone = false;

	/**
	 * This hook is separate from the one above, so each can be supplied or omitted independently.
	 */
	private static void initPartNumberForCreateAux() {

		if ((partNumberAuxImpl == null) && (partNumberAuxInitDone == false)) {
			Object impl = loadExtension(partNumberAuxImplName,
					partNumberAuxImplType);
			partNumberAuxImpl = (ICustomGetPartNumberForCreateAux) impl;
		}

		partNumberAuxInitDone = true;
	}

	/**
	 * 
	 * @param itemNumber -
	 *            name with number part to extract
	 * @param catiaInfos
	 *            - CATIA specific settings
	 * @param userDefInfos
	 *            - user defined settings
	 * @return item-number
	 */
	public static String getPartNumberForCreate(String itemNumber,
			IPdmNameValueSet catiaInfos, IPdmNameValueSet userDefInfos) {
		logNameValueSet(catiaInfos, "getPartNumberForCreate: catiaInfos");
		logNameValueSet(userDefInfos, "getPartNumberForCreate: userDefInfos");
		String partNumber = null;

		initPartNumberForCreate();

		if (partNumberImpl != null) {
			partNumber = partNumberImpl.getPartNumberForCreate(itemNumber,
					catiaInfos, userDefInfos);
		} else {
			// Without an extension, itemNumber is returned unchanged and both name-value sets are
			// unused.
			partNumber = itemNumber;
		}

		LogUtil.debug(logger, "getPartNumberForCreate returns [" + partNumber + "]");
	
		return partNumber;
	}

	/**
	 * 
	 * @param itemrev
	 *            - current item-revision - may NOT exist!
	 * @param olddataset
	 *            - reference dataset
	 * @param refName
	 *            - name of olddataset
	 * @param catiaInfos
	 *            - CATIA specific settings
	 * @param userDefInfos
	 *            user defined NVSet
	 * @return item-number
	 */
	public static String getPartNumberForCreateAux(
			TCComponentItemRevision itemrev, TCComponentDataset olddataset,
			String refName, IPdmNameValueSet catiaInfos,
			IPdmNameValueSet userDefInfos) {
		logNameValueSet(catiaInfos, "getPartNumberForCreateAux: catiaInfos");
		logNameValueSet(userDefInfos, "getPartNumberForCreateAux: userDefInfos");
		String itemNumber = null;

		initPartNumberForCreateAux();

		if (partNumberAuxImpl != null) {
			itemNumber = partNumberAuxImpl.getPartNumberForCreateAux(itemrev,
					olddataset, refName, catiaInfos, userDefInfos);
		} else {
			// Without an extension, the part number is refName. itemrev, olddataset and both
			// name-value sets are unused.
			itemNumber = refName;
		}

		LogUtil.debug(logger, "getPartNumberForCreateAux returns [" + itemNumber + "]");
	
		return itemNumber;
	}

}
