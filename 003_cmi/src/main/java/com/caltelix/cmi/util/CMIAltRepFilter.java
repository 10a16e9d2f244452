package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.common.config.CMIConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Filters datasets by alternative representation (alt rep). In the CMIAltRepList preference, entry
 * 0 is the master alt rep, which has no name suffix; entries 1 and up are suffixes that follow
 * ALT_REP_SEPARATOR. Example: "wheel.lod/000086" is the "lod" representation of "wheel".
 */
public class CMIAltRepFilter {
	public static final String ALT_REP_SEPARATOR = ".";
	private static Logger logger = Logger.getLogger(CMIAltRepFilter.class);

	/**
	 * 
	 * @param datasetName
	 * @param altRepName
	 * @return true if the dataset name without revision number ends with the separator and altRepName.
	 */
	private static boolean isAltRep(String datasetName, String altRepName) {
		String dsNameWoRev = CMIDatasetNamingUtil.getDatasetNameWithoutRevision(datasetName);
		// The separator is part of the match, so "wheelod" does not count as a "lod"
		// representation.
		String altRepSuffix = ALT_REP_SEPARATOR + altRepName;
		if(dsNameWoRev.endsWith(altRepSuffix)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @param datasetName
	 * @param altRepName
	 * @return Name of the dataset without additional AltRep. Revisionnumber remains unchanged
	 */
	private static String getMasterName(String datasetName, String altRepName) {
		// The revision is everything from the last "/" on, slash included. Example:
		// "wheel.lod/000086" with "lod" becomes "wheel" + "/000086" = "wheel/000086".
		int revIndex = datasetName.lastIndexOf("/");
		String dsNameWoRev = datasetName;
		String revisionExtension = "";
		if(revIndex != -1) {
			dsNameWoRev = datasetName.substring(0, revIndex);
			// add revision number completely
			revisionExtension = datasetName.substring(revIndex, datasetName.length());
		}
		String altRepSuffix = ALT_REP_SEPARATOR + altRepName;
		if(dsNameWoRev.endsWith(altRepSuffix)) {
			return 
				dsNameWoRev.substring(0, dsNameWoRev.length() - altRepSuffix.length()) +
				revisionExtension;
		} else {
			// Names without the suffix are returned unchanged, with their revision.
			return datasetName;
		}
	}
	
	/**
	 * 
	 * @param datasetName
	 * @param altRepName
	 * @return Name of the dataset without additional AltRep. and without revision number.
	 */
	private static String getMasterNameWoRev(String datasetName, String altRepName) {		
		String masterName = getMasterName(datasetName, altRepName);
		return CMIDatasetNamingUtil.getDatasetNameWithoutRevision(masterName);
	}
	
	/**
	 * 
	 * @param dsName
	 * @return Name of the dataset without additional AltRep. and without revision number. If one of the alternative representations matches then the other possible alternative representations are ignored.
	 */
	public static String getMasterNameWoRev(String dsName) {
		String[] altRepList = null;
		try {
			altRepList = CMIConfiguration.getStringArrayPreferenceValue("CMIAltRepList");
		} catch (TCException e) {
			CMILogUtil.logWarnString(logger, e.toString());
		}
		if(altRepList == null) {
			return CMIDatasetNamingUtil.getDatasetNameWithoutRevision(dsName);
		}
		
		// Starts at 1 because the master entry has no suffix to strip. The first matching entry
		// wins, so preference order decides between overlapping suffixes.
		for(int i=1; i<altRepList.length; i++) {
			if(isAltRepType(dsName, altRepList[i])) {
				return CMIAltRepFilter.getMasterNameWoRev(dsName, altRepList[i]);
			}
		}
		
		return CMIDatasetNamingUtil.getDatasetNameWithoutRevision(dsName);
	}
	
	/**
	 * 
	 * @param dsName
	 * @param altRepName
	 * @return true if the dataset with altRepName is a alternative representation.
	 * e.g. datasetname.altRepName/000086
	 */
	public static boolean isAltRepType(String dsName, String altRepName) {
		// check for a alternative representation
		if (isAltRep(dsName, altRepName)) {
			return true;
		}

		//Check for Master Alt Rep
		String[] altRepList = null;
		try {
			altRepList = CMIConfiguration.getStringArrayPreferenceValue("CMIAltRepList");
		} catch (TCException e) {
			CMILogUtil.logWarnString(logger, e.toString());
			// When the preference cannot be read, only the suffix check above can give true.
			return false;
		}
		String masterAltRep = null;
		if (altRepList != null && altRepList.length > 0) {
			masterAltRep = altRepList[0];
		}
		
		// A null or empty preference leaves masterAltRep null, so equals is false and the loop
		// below never runs on a null list.
		if(altRepName.equals(masterAltRep)) {
			// A dataset with any other alt rep suffix is not the master representation.
			for(int i=1; i<altRepList.length; i++) {
				if(CMIAltRepFilter.isAltRepType(dsName, altRepList[i])) {
					return false;
				}
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * 
	 * @param dataset
	 * @return Alternative representation name of a dataset.
	 */
	public static String getAltRepName(TCComponentDataset dataset) {
		if(dataset == null) {
			return null;
		}
		
		String dsName = CMIUtil.getDatasetName(dataset);
		if(dsName == null) {
			return null;
		}

		String[] altRepList = null;
		try {
			altRepList = CMIConfiguration.getStringArrayPreferenceValue("CMIAltRepList");
		} catch (TCException e) {
			CMILogUtil.logWarnString(logger, e.toString());
			return "";
		}
		
		// first check of other Alternative representations, then like getMasterAltRep
		for(int i=1; altRepList!=null && i<altRepList.length; i++) {
			if(isAltRepType(dsName, altRepList[i])) {
				return altRepList[i];
			}
		}
		
		// Also returned for master datasets, because entry 0 is never checked here.
		return "";
	}
	
	/**
	 * get filtered datasetlist with only the active alternative representation (preference)
	 * no action if preference not set correct
	 * @param datasetList
	 * @return
	 * @throws TCException
	 */
	public static List<TCComponentDataset> getFilteredDatasetsForAltReps(List<TCComponentDataset> datasetList) throws TCException {
		String[] actAltRepList = CMIConfiguration.getStringArrayPreferenceValue("CMIActualAltRepList");
		// With the filter switched off, only master datasets are kept. If the master name cannot
		// be read, the array holds a single null entry, and getDatasetForFilter skips null
		// entries.
		if (!CMIConfiguration.getUseAltRepFilter()){
			   actAltRepList = new String[]{CMIAltRepFilter.getMasterAltRepName()};
			}
		
		
		if(actAltRepList == null) {
			return datasetList;
		}
		
		return getFilteredDatasetsForAltReps(datasetList, actAltRepList);
		
	}
	 
	/**
	 * get filtered datasetlist with only the active alternative representation
	 * 
	 * @param datasetList
	 * @param actAltRepList
	 * @return
	 * @throws TCException
	 */
	public static List<TCComponentDataset> getFilteredDatasetsForAltReps(List<TCComponentDataset> datasetList, String[] actAltRepList) throws TCException {
		CMILogUtil.logDebugString(logger,"start FilterDatasetsForAltReps");
		// Lists with zero or one element are returned as the same instance, without filtering.
		if(datasetList != null && datasetList.size() >1) {
			String []altRepList;
			altRepList = CMIConfiguration.getStringArrayPreferenceValue("CMIAltRepList");
			// Filtering needs a master entry plus at least one suffix entry. This also gives the
			// altRepList[0] access in CMIAltRepFilterDataset a non-empty list.
			if(altRepList != null && altRepList.length > 1) {
				if (logger.isDebugEnabled()) {  
					for (int i=0; i < altRepList.length; i++){
						CMILogUtil.logDebugString(logger, "altRepList["+i+"] = "+altRepList[i]);
					}
				}
				CMIAltRepFilter altRepFilter = (new CMIAltRepFilter(datasetList, altRepList, actAltRepList));
				CMILogUtil.logDebugString(logger,"end FilterDatasetsForAltReps");

				return altRepFilter.getFilteredList();
			} else {
				CMILogUtil.logDebugString(logger,"end FilterDatasetsForAltReps");
				return datasetList;
			}
		}
		
		CMILogUtil.logDebugString(logger,"end FilterDatasetsForAltReps");
		return datasetList;
	}
	
	public static String getMasterAltRepName() {
		String[] altRepList;
		try {
			altRepList = CMIConfiguration.getStringArrayPreferenceValue("CMIAltRepList");
			if(altRepList != null && altRepList.length > 0) {
				return altRepList[0];
			}
		} catch (TCException e) {
			CMILogUtil.logWarnString(logger, e.toString());
		}
		return null;
	}
	
	/**
	 * One dataset, reduced to its base name (no revision, no alt rep suffix), its type and its alt
	 * rep name.
	 */
	private class CMIAltRepFilterDataset {
		String nameWoRev = null;
		String type = null;
		String altRepName = null;
		TCComponentDataset ds = null;
		
		CMIAltRepFilterDataset(TCComponentDataset origDs, String []altRepList) {
			ds = origDs;
			String dsName = CMIUtil.getDatasetName(ds);
			nameWoRev = CMIDatasetNamingUtil.getDatasetNameWithoutRevision(dsName);
			type = ds.getType();
			// Stops at the first matching suffix. Stripping it lets "wheel.lod" and "wheel" share
			// the base name "wheel".
			for(int i=1; altRepName == null && altRepList!=null && i<altRepList.length; i++) {
				if(CMIAltRepFilter.isAltRep(dsName, altRepList[i])) {
					altRepName = altRepList[i];
					nameWoRev = CMIAltRepFilter.getMasterNameWoRev(dsName, altRepList[i]);
				}
			}
			
			// master alt rep otherwise
			if(altRepName == null) {
				altRepName = altRepList[0];
			}
		}
	}
	
	/**
	 * Datasets with the same base name and type, holding at most one dataset per alt rep name.
	 */
	private class CMIAltRepFilterDatasetGroup {
		String nameWoRev = null;
		String type = null;
		Vector<String> altRepNameVector = new Vector<String>();
		Vector<TCComponentDataset> dsVector = new Vector<TCComponentDataset>();
		
		CMIAltRepFilterDatasetGroup(CMIAltRepFilterDataset arfDs) {
			nameWoRev = arfDs.nameWoRev;
			type = arfDs.type;
			add(arfDs);
		}
		
		boolean isSameGroup(CMIAltRepFilterDataset testDs) {
			if(
					testDs != null &&
					nameWoRev != null &&
					nameWoRev.equals(testDs.nameWoRev) &&
					type != null &&
					type.equals(testDs.type) &&
					altRepNameVector.contains(testDs.altRepName) == false) {
				return true;
			}
			return false;
		}
		
		void add(CMIAltRepFilterDataset arfDs) {
			altRepNameVector.add(arfDs.altRepName);
			dsVector.add(arfDs.ds);
		}
		
		TCComponentDataset getDatasetForFilter(String []actAltRepList) {
			if(altRepNameVector.size() > 0) {
				// take actual AltRep first
				for(int i=actAltRepList.length-1; i>=0; i--) {
					if(actAltRepList[i] != null &&
							actAltRepList[i].length() > 0) {
						int index = altRepNameVector.indexOf(actAltRepList[i]);
						if(index != -1) {
							return dsVector.elementAt(index);
						}
					}
				}
			}
			// A group with none of the active alt reps is left out of the filtered list.
			return null;
		}
	}
	
	Vector<CMIAltRepFilterDatasetGroup> altRepFilterDatasetGroups = new Vector<CMIAltRepFilterDatasetGroup>();
	String []actAltRepList = null;
	String masterAltRep = null;
	
	CMIAltRepFilter(List<TCComponentDataset> datasetList, String []altRepList, String []actAltRepListPreference) {
		actAltRepList = actAltRepListPreference;
		if(altRepList != null && altRepList.length > 0) {
			masterAltRep = altRepList[0];
		}
		for(int i=0; datasetList!=null && i<datasetList.size(); i++) {
			CMIAltRepFilterDataset altRepDs = new CMIAltRepFilterDataset(datasetList.get(i), altRepList);
			boolean addedToGroupList = false;
			// Only the first matching group in creation order receives the dataset. The output
			// keeps the order in which groups were first seen.
			for(int j=0; (addedToGroupList == false) && (j<altRepFilterDatasetGroups.size()); j++) {
				CMIAltRepFilterDatasetGroup actGroup = altRepFilterDatasetGroups.get(j);
				if(actGroup.isSameGroup(altRepDs)) {
					actGroup.add(altRepDs);
					addedToGroupList = true;
				}
			}
			if(addedToGroupList == false) {
				altRepFilterDatasetGroups.add(new CMIAltRepFilterDatasetGroup(altRepDs));
			}
		}
	}
	
	List<TCComponentDataset> getFilteredList() {
		List<TCComponentDataset> ret = new ArrayList<TCComponentDataset>();
		for(int i=0; (altRepFilterDatasetGroups != null) && (i<altRepFilterDatasetGroups.size()); i++) {
			TCComponentDataset ds = altRepFilterDatasetGroups.get(i).getDatasetForFilter(actAltRepList);
			if(ds != null) {
				ret.add(ds);
			}
		}
		return ret;
	}

	/**
	 * version 0 of the first dataset in the list that matches the alternative representation
	 * (master alternative representation if altRepName is null)
	 * @param datasetList
	 * @param altRepName
	 * @return
	 * @throws TCException 
	 */
	public static TCComponentDataset getAltRepFromList(List<TCComponentDataset> datasetList, String altRepName) throws TCException {
		// A null name selects the master representation. An empty name, or an unreadable master
		// name, gives null.
		if(altRepName == null) {
			altRepName = getMasterAltRepName();
		}
		
		if((altRepName != null) &&
				(altRepName.length() > 0) &&
				(datasetList != null)) {
			for(int i=0; i<datasetList.size(); i++) {
				TCComponentDataset actDs = datasetList.get(i);
				if(actDs != null) {
					String dsName = CMIUtil.getDatasetName(actDs);
					if(isAltRepType(dsName, altRepName)) {
						// Returns version 0 of the first match only, even if later entries also
						// match.
						return CMIUtil.getDatasetVersion0(actDs);
					}
				}
			}
		}
		return null;
	}
}
