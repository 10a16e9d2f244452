package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.r2.exception.PdmException;

import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Helper class to return the correct dataset name according to the input parameters.
 */
public class CMIDatasetNamingUtil {

	private static Logger logger = Logger.getLogger(CMIDatasetNamingUtil.class);
	private static Registry registry = Registry.getRegistry(CMIDatasetNamingUtil.class);

	/**
	 * Separates the revision from the rest of a dataset name. Several methods here split on a
	 * literal "/" instead of this constant, so changing its value alone would not change how they
	 * parse names.
	 */
	public static final String DATASET_REVISION_SEPARATOR = "/";
	
	
	/**
	 * Returns the default name for datasets attached to the PRIMARY alt rep.
	 * 
	 * @param type           Dataset type
	 * @param itemId         Item's ID
	 * @param itemRevisionId Item revision's ID
	 * 
	 * @return Default dataset name
	 */
	public static String getDefaultDatasetName(String type, String itemId, String itemRevisionId) {
		// Builds "<itemId>/<itemRevisionId>", e.g. "ABC" and "01" give "ABC/01". A null revision
		// ID is concatenated as the text "null".
		String retDatasetName = "";
		if (null != itemId) {
			retDatasetName = itemId + DATASET_REVISION_SEPARATOR + itemRevisionId;
		}
		// The name is only empty here when itemId is null, because the concatenation always
		// contains at least the separator.
		if (null == retDatasetName || retDatasetName.length() == 0) {
			retDatasetName = "Default";
		}
		return retDatasetName;
	}

	
	/**
	 * Returns the default name for a dataset attached to a named alt rep
	 * Localized ".<altRepName>"
	 * 
	 * @param type           Dataset type
	 * @param itemId         Item's ID
	 * @param itemRevisionId Item revision's ID
	 * @param altRepName     Alt rep name
	 * 
	 * @return The default dataset name for an item.
	 */
	public static String getDefaultDatasetName(String type, String itemId, String itemRevisionId, String altRepName) {
		String defaultName = getDefaultDatasetName(type, itemId, itemRevisionId);
		// The master alt rep gets no suffix. A null alt rep name or a null master name also leaves
		// the default name unchanged.
		String masterName = CMIAltRepFilter.getMasterAltRepName();
		// if there is an alt rep we have to append the alt rep extension before the revision extension
		if (null != altRepName && null != masterName && !masterName.equals(altRepName)) {
			// The alt rep goes before the last "/" so the revision stays the final segment, e.g.
			// "ABC/01" with "LOW" gives "ABC.LOW/01".
			int revIndex = defaultName.lastIndexOf("/");
			if (revIndex == -1) {
				return defaultName + "." + altRepName;
			} else {
				// add the alt rep name before the revision
				String firstPart = defaultName.substring(0, revIndex);
				String secondPart = defaultName.substring(revIndex, defaultName.length());
				return firstPart + "." + altRepName + secondPart;
			}
		}
		return defaultName;
	}

	
	/**
	 * Returns the default name for a modifiable on dataset attached to a named alt rep
	 * Localized <hostItemID>.<altRepName>"
	 * 
	 * @param type         Dataset type
	 * @param itemId       Item's ID
	 * @param itemRevision Item revision's ID
	 * @param altRepName   Alt rep name
	 * @param hostItemId   Item ID of the mod on dataset's host part
	 * 
	 * @return Default modifiable on dataset name for an item.
	 */
	// CHECKSTYLE:OFF
	public static String getDefaultModOnDatasetName(String type, String itemId, String itemRevision, String altRepName,
			String hostItemId) {
		// The host ID is prepended to the full alt rep name, e.g. host "H1" and "ABC.LOW/01" give
		// "H1.ABC.LOW/01".
		String defaultName = getDefaultDatasetName(type, itemId, itemRevision, altRepName);
		String modOnName = defaultName;
		// for modifiable on datasets we have to prepend the host part's ID
		modOnName = hostItemId + "." + defaultName;
		return modOnName;
	}
	// CHECKSTYLE:ON

	/**
	 * Adds an extension to the dataset name, when an extension is already given the
	 * extension will be appended to that extension
	 * 
	 * @param dsName     Dataset name
	 * @param altRepName Alt rep name
	 * @param extension  Extension to add to the dataset name
	 * 
	 * @return the new dataset name
	 */
	
	// CHECKSTYLE:OFF
	public static String addExtensionToDatasetName(String dsName, String altRepName, String extension) {
		// extension of the alternative representation
		String altRepExtension = "." + altRepName;
		// check if there is a revision appended to dataset name
		int revIndex = dsName.lastIndexOf("/");
		// dsName must not be null. The extension is placed before an existing ".<altRepName>"
		// suffix and before the revision. For example, "ABC.LOW/01" with alt rep "LOW" and ".1"
		// gives "ABC.1.LOW/01", while "ABC/01" gives "ABC.1/01".
		if (revIndex == -1) {
			// only a dataset name without a revision
			// check if there is already an extension used at the name
			if (null != altRepName && dsName.endsWith(altRepExtension)) {
				// add the version extension before the alternative rep
				int altRepIndex = dsName.lastIndexOf(altRepExtension);
				String firstPart = dsName.substring(0, altRepIndex);
				String secondPart = dsName.substring(altRepIndex, dsName.length());
				return firstPart + extension + secondPart;
			} else {
				// no alternative rep, simply add version extension at the end
				return dsName + extension;
			}
		} else {
			// Dataset name with revision
			String dsNameWoRev = dsName.substring(0, revIndex);
			String revExtension = dsName.substring(revIndex, dsName.length());
			// check if there is already an extension used at the name
			if (null != altRepName && dsNameWoRev.endsWith(altRepExtension)) {
				// add the version extension before the alternative rep
				int altRepIndex = dsName.lastIndexOf(altRepExtension);
				// The index is taken from the full name, so secondPart keeps both the alt rep
				// suffix and the revision.
				String firstPart = dsName.substring(0, altRepIndex);
				String secondPart = dsName.substring(altRepIndex, dsName.length());
				return firstPart + extension + secondPart;
			} else {
				// no alternative rep, simply add version extension at the end
				return dsNameWoRev + extension + revExtension;
			}
		}
	}
	// CHECKSTYLE:ON

	
	/**
	 * Gives the new dataset revision for the given dataset name.
	 * 
	 * @param datasetName Dataset name
	 * 
	 * @return The new dataset revision
	 */
	public static String getNewDatasetRev(String datasetName) throws PdmException {

		// Returns only the next revision ID, not a full dataset name. Returns null when the name
		// is empty or has nothing after its last "/".
		if (null == datasetName || datasetName.length() == 0) {
			return null;
		}

		try {
			// Preference Name: CMIDatasetRevisionValues
			// Description: Contains the available values for the dataset revisions.
			String revisionValues = CMIConfiguration.getStringPreferenceValue("CMIDatasetRevisionValues");
			// A missing value list is an error, not a fallback. The warning is logged before the
			// PdmException is raised.
			if (null == revisionValues || revisionValues.length() == 0) {
				CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIDatasetRevisionValues\" not set.");
				String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDatasetRevisionValues");
				throw new PdmException(message);
			}
			// The order of the preference defines the sequence, and its last character is the one
			// that overflows.
			char[] revisionValuesArray = revisionValues.toCharArray();

			// Check if the dataset name ends with a character, sign against the dataset
			// revision value preference.
			String revisionId = getRevisionFromDatasetName(datasetName);

			if (null != revisionId) {

				char revisionIdCharArray[] = revisionId.toCharArray();
				// Increments from the rightmost character with carry. With values "ABC" and
				// carry-over "A": "AB" becomes "AC", "AC" becomes "BA", and "CC" becomes "AAA".
				for (int i = revisionIdCharArray.length - 1; i >= 0; i--) {
					// Only this comparison ignores case. A character not found in the list below
					// is left unchanged, and the loop still stops.
					if (Character.toUpperCase(revisionIdCharArray[i]) != revisionValuesArray[revisionValues.length() - 1]) {
						// switch(to next char) index i in revisionIdCharArray
						for (int j = 0; j < revisionValuesArray.length - 1; j++) {
							if (revisionIdCharArray[i] == revisionValuesArray[j]) {
								revisionIdCharArray[i] = revisionValuesArray[j + 1];
								break;
							}
						}
						break;
					} else {
						// word carry over
						// Preference Name: CMIDatasetRevisionCarryOver
						// Description: Character to carry over in case of overflow.
						String carryOver = CMIConfiguration.getStringPreferenceValue("CMIDatasetRevisionCarryOver");
						// The carry-over preference is read only when a character overflows.
						if ((null == carryOver) || carryOver.length() == 0) {
							CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIDatasetRevisionCarryOver\" not set.");
							String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDatasetRevisionCarryOver");
							throw new PdmException(message);
						}
						// Only the first character of the carry-over value replaces the overflowed
						// one. The whole value is prepended when the leftmost position overflows.
						revisionIdCharArray[i] = carryOver.toCharArray()[0];
						if (i == 0) {
							return carryOver + new String(revisionIdCharArray);
						}
					}
					
				}
				
				return new String(revisionIdCharArray);

			} else {
				return null;
			}
		} catch (TCException e) {
			// A TCException from reading preferences is rethrown as a PdmException with the same
			// message.
			CMILogUtil.logWarnString(logger, e.getMessage());
			throw new PdmException(e.getMessage());
		}
	}

	/**
	 * Gives the revision of the given dataset name.
	 * 
	 * @param datasetName Dataset name
	 * 
	 * @return The revision of the dataset name.
	 */
	public static String getRevisionFromDatasetName(String datasetName) {
		if (null == datasetName || datasetName.length() == 0) {
			return null;
		}
		// For example, "ABC.LOW/01" gives "01". A name with no "/", or with nothing after it,
		// gives null.
		int revIndex = datasetName.lastIndexOf("/");  
		if (revIndex != -1) {	
			String revisionId = datasetName.substring(revIndex + 1, datasetName.length());
			if (null != revisionId && revisionId.length() > 0) {
				return revisionId;
			}			
		}		
		return null;
	}	
	
	
	/**
	 * Replaces the revision of the given dataset name.
	 * 
	 * @param datasetName Dataset name
	 * @param oldRev Old revision value
	 * @param newRev New revision value
	 * 
	 * @return The dataset name with new the revision.
	 */
	public static String replaceRevisionInDatasetName(String datasetName, String oldRev, String newRev) {
		if (datasetName == null || datasetName.length() == 0) {
			return null;
		}	
		// Matches the last "/"+oldRev anywhere in the name and keeps whatever follows it, e.g.
		// "ABC/01" with "01" and "02" gives "ABC/02". Returns null when the pair is not found.
		int revIndex = datasetName.lastIndexOf(DATASET_REVISION_SEPARATOR + oldRev);
		if (revIndex != -1) {
			String newDsNameBegin = datasetName.substring(0, revIndex);
			String newDsNameEnd = datasetName.substring(revIndex + DATASET_REVISION_SEPARATOR.length() + oldRev.length(), datasetName.length());
			return newDsNameBegin + DATASET_REVISION_SEPARATOR + newRev + newDsNameEnd;
		}
		return null;
	}

	// CHECKSTYLE:OFF
	
	/**
	 * Gives the new unique extension for the given dataset type if extension is needed.
	 * 
	 * @param revision Revision to be examined
	 * @param defaultName Default Dataset name
	 * @param dsType Dataset type (used to distinguish which type has to be found)
	 * 
	 * @return New extension which can be added to the default dataset name or "" if not extension is needed.
	 */
	public static String getDatasetNameExtension(TCComponentItemRevision revision, String defaultName, String dsType) {
		// An empty list means only the datasets already attached to the revision are checked.
		Vector<String> datasetNameBlackList = new Vector<String>();
		return getDatasetNameExtension(revision, defaultName, dsType, datasetNameBlackList);
	}
	
	/**
	 * Gives the new unique extension for the given dataset type if extension is needed.
	 * 
	 * @param revision Revision to be examined
	 * @param defaultName Default Dataset name
	 * @param dsType Dataset type (used to distinguish which type has to be found)
	 * @param datasetNameBlackList List of dataset names to ignore
	 * 
	 * @return New extension which can be added to the default dataset name or "" if not extension is needed.
	 */
	public static String getDatasetNameExtension(TCComponentItemRevision revision, String defaultName, String dsType, Vector<String> datasetNameBlackList) {
		
		// "" is returned for null input, for errors, and when no extension is needed, so callers
		// cannot tell these cases apart.
		if (null == revision || null == dsType) {
			return "";
		}
		boolean bFirstWithoutExtension = false;
		try {
			List<TCComponentDataset> relevantDatasetList = null;
			// A type matching none of these leaves the list null, so no names are compared and
			// ".1" is returned.
			if (CMIDatasetTypeUtil.isArchiveDatasetType(dsType)) {
				relevantDatasetList = CMICADUtil.getArchiveDatasets(revision);
			} else if (CMIDatasetTypeUtil.isAuxGeoDatasetType(dsType)) {
				relevantDatasetList = CMICADUtil.getAuxGeoDatasets(revision);
			} else if (CMIDatasetTypeUtil.isAuxAnalysisDatasetType(dsType)) {
				relevantDatasetList = CMICADUtil.getAuxAnalysisDatasets(revision);
			} else if (CMIDatasetTypeUtil.isDesignTableDatasetType(dsType)) {				
				relevantDatasetList = CMICADUtil.getDesignTableDatasets(revision);
			} else if (CMIDatasetTypeUtil.isModOnPartDatasetType(dsType)) {
				relevantDatasetList = CMICADUtil.getModOnDatasets(revision);
			} else if (CMIDatasetTypeUtil.isModOnProductDatasetType(dsType)) {
				relevantDatasetList = CMICADUtil.getModOnDatasets(revision);
			} else if (CMIDatasetTypeUtil.isDrawingDatasetType(dsType)) {					
				relevantDatasetList = CMICADUtil.getDrawingDatasets(revision);
				// Drawings and CGMs may use the bare default name for their first dataset. All
				// other types always get a number, starting at ".1".
				bFirstWithoutExtension = true;						
			} else if (CMIDatasetTypeUtil.isCgmDatasetType(dsType)) {				
				relevantDatasetList = CMICADUtil.getCgmDatasets(revision);
				bFirstWithoutExtension = true;
			} 			
			Vector<String> datasetNames = new Vector<String>();
			for (int i = 0; relevantDatasetList != null && relevantDatasetList.size() > i; i++) {
				TCComponentDataset actDataset = relevantDatasetList.get(i);
				if (null != actDataset) {
					// Names are compared without their revision, so a dataset of any revision
					// occupies its base name.
					datasetNames.add(getDatasetNameWithoutRevision(CMIUtil.getDatasetName(actDataset)));					
				}
			}
			// Names in this list count as taken even if no attached dataset has them.
			if (null != datasetNameBlackList) {
				for (String blackListDatasetName : datasetNameBlackList) {
					datasetNames.add(getDatasetNameWithoutRevision(blackListDatasetName));
				}
			}
			String defaultNameWithoutRevision = defaultName;
			// defaultName must not be null here, because a NullPointerException is not caught
			// below.
			int revIndex = defaultName.lastIndexOf("/");  
			if (revIndex != -1) {
				defaultNameWithoutRevision = defaultName.substring(0, revIndex);
			}
			int counter = 1;
			if (bFirstWithoutExtension) {
				counter = 0; // start with no extension at all
			}
			// The loop ends because only finitely many names are taken. For example, with "ABC"
			// and "ABC.1" taken, a drawing gets ".2"; other types with only "ABC.1" taken also get
			// ".2".
			while (true) {
				String extension = "." + counter;
				if (bFirstWithoutExtension && extension.equals(".0")) {
					// ignore as a first
					extension = "";
				}
				String testName = defaultNameWithoutRevision + extension;
				if (!datasetNames.contains(testName)) {
					return extension;
				}
				counter++;
			}			
		} catch (TCException e) {	
		    CMILogUtil.logWarnString(logger, e.toString());
		} catch (PdmException e) {
		    CMILogUtil.logWarnString(logger, e.getMessage());
		}
		return "";
	}
	// CHECKSTYLE:ON

	/**
	 * Gives the dataset extension for a given dataset name.
	 * 
	 * @param auxDatasetName the name of the auxiliary dataset
	 * 
	 * @return The dataset extension
	 */
	public static String getExtensionFromDsName(String auxDatasetName) {
		String masterDatasetNameWoRev = CMIAltRepFilter.getMasterNameWoRev(auxDatasetName);
		// The extension starts at the last dot and includes it. A name without a dot gives "".
		int extIndex = masterDatasetNameWoRev.lastIndexOf("."); // determine the extension
		String extension = "";
		if (extIndex != -1) {
			extension = masterDatasetNameWoRev.substring(extIndex);
		}
		return extension;
	}		
	
	/**
	 * Cuts at the last "/", e.g. "ABC.1/01" gives "ABC.1". A name without "/" is returned as is.
	 * dsName must not be null.
	 */
	public static String getDatasetNameWithoutRevision(String dsName) {
		String dsNameWoRev = dsName;
		int revIndex = dsName.lastIndexOf("/");  
		if (revIndex != -1) {
			dsNameWoRev = dsName.substring(0, dsName.lastIndexOf("/"));
		}
		return dsNameWoRev;		
	}
}
