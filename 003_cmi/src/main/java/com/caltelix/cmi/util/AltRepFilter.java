/*
 * Reduces Teamcenter datasets to one per alternate-representation group, and answers path
 * questions about alternate representations, using the CMIAltRepList preference: entry 0 is the
 * primary name, and later entries are suffixes that follow a "." at the end of a dataset's parent
 * path. filterDatasetsForAltReps builds an instance whose constructor sorts datasets into groups
 * of equal stripped key and type. collectRepresentatives then takes one dataset per group by a
 * priority list. The static helpers read the preference at the moment they need it rather than
 * keeping it.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCException;

import com.caltelix.cmi.common.config.CmiPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AltRepFilter {

	public final static String SEPARATOR = ".";

	private static Logger logger = Logger.getLogger(AltRepFilter.class);

	/**
	 * Compares only the end of the parent path, so suffix "lod1" matches a parent "x.lod1" but not
	 * "xlod1".
	 */
	private static boolean hasSuffix(String key, String suffix) {
		String parentName = DatasetPaths.getParentPath(key);
		if (parentName.endsWith(SEPARATOR + suffix)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Strips "." plus suffix from the part before the last "/": "a/b.lod1/c" with "lod1" splits
	 * into "a/b.lod1" and "/c" and gives "a/b/c". Without a "/" the whole key is the prefix, and a
	 * prefix without the suffix returns the key unchanged.
	 */
	private static String stripSuffix(String key, String suffix) {
		int ix = key.lastIndexOf("/");
		String prefix = key;
		String appendix = "";
		if (ix != -1) {
			prefix = key.substring(0, ix);
			appendix = key.substring(ix, key.length());
		}
		String full_suffix = SEPARATOR + suffix;
		if (prefix.endsWith(full_suffix)) {
			return prefix.substring(0, prefix.length() - full_suffix.length()) + appendix;
		} else {
			return key;
		}
	}

	private static String normalizeStripped(String key, String suffix) {
		return DatasetPaths.getParentPath(stripSuffix(key, suffix));
	}

	private class DatasetInfo {
		
		String key = null;
		
		String type = null;
		
		String altRepName = null;

		TCComponentDataset dataset = null;

		/**
		 * The loop starts at index 1 and stops at the first matching suffix, which it also strips
		 * from key; a name with no suffix counts as the primary, entry 0.
		 */
		DatasetInfo(TCComponentDataset ds, String[] altRepList) {
			dataset = ds;
			String name = CMIUtil.getDatasetName(dataset);
			key = DatasetPaths.getParentPath(name);
			type = ds.getType();

			// find the alternate representation suffix and strip it from the key
			for (int i = 1; altRepName == null && altRepList != null && i < altRepList.length; i++) {

				if (hasSuffix(name, altRepList[i])) {

					altRepName = altRepList[i];
					key = normalizeStripped(name, altRepList[i]);
				}
			}
			if (altRepName == null) {
				altRepName = altRepList[0];
			}
		}
	}

	/**
	 * names and datasets are parallel vectors, where index i of one belongs to index i of the
	 * other, so add must grow both together.
	 */
	private class DatasetGroup {
		
		String key = null;
		
		String type = null;
		
		Vector<String> names = new Vector<String>();
		
		Vector<TCComponentDataset> datasets = new Vector<TCComponentDataset>();

		DatasetGroup(DatasetInfo info) {
			key = info.key;
			type = info.type;
			add(info);
		}

		/**
		 * A dataset whose alternate-representation name is already in the group does not match, so
		 * a duplicate opens a new group with the same key and type.
		 */
		boolean matches(DatasetInfo info) {

			if (info != null && key != null && key.equals(info.key) && type != null && type.equals(info.type) && !names.contains(info.altRepName)) {
				return true;
			} else {
				return false;
			}
		}

		void add(DatasetInfo info) {
			names.add(info.altRepName);
			datasets.add(info.dataset);
		}

		/**
		 * Walks the list from last to first, skipping null or empty entries, so later entries win:
		 * names {main, lod1} with list {lod1, main} give the main dataset. Returns null when no
		 * listed name is present.
		 */
		TCComponentDataset pickDataset(String[] altRepList) {

			if (names.size() > 0) {
				for (int i = altRepList.length - 1; i >= 0; i--) {
					if (altRepList[i] != null && altRepList[i].length() > 0) {
						int ix = names.indexOf(altRepList[i]);
						if (ix != -1) {
							return datasets.elementAt(ix);
						}
					}
				}
			}
			return null;
		}

	}

	Vector<DatasetGroup> groups = new Vector<DatasetGroup>();

	String[] priorityList = null;

	String primaryName = null;

	/**
	 * filterDatasetsForAltReps passes CMIAltRepList as altRepList, used to classify, and its
	 * caller's list as priorities, used only when picking. Each dataset joins the first matching
	 * group in creation order, else starts a new one.
	 */
	AltRepFilter(List<TCComponentDataset> datasets, String[] altRepList, String[] priorities) {

		priorityList = priorities;
		if (altRepList != null && altRepList.length > 0) {
			primaryName = altRepList[0];
		}
		for (int i = 0; datasets != null && i < datasets.size(); i++) {
			DatasetInfo di = new DatasetInfo(datasets.get(i), altRepList);
			boolean found = false;
			for (int j = 0; found == false && j < groups.size(); j++) {
				DatasetGroup g = groups.get(j);
				if (g.matches(di)) {
					g.add(di);
					found = true;
				}
			}
			if (found == false) {
				groups.add(new DatasetGroup(di));
			}
		}
	}

	/**
	 * Groups holding no name from priorityList contribute nothing, so the result may be shorter
	 * than groups, or empty.
	 */
	List<TCComponentDataset> collectRepresentatives() {

		List<TCComponentDataset> ret = new ArrayList<TCComponentDataset>();

		for (int i = 0; groups != null && i < groups.size(); i++) {
			
			DatasetGroup g = groups.get(i);
			TCComponentDataset ds = g.pickDataset(priorityList);
			if (ds != null) {
				ret.add(ds);
			}
		}
		return ret;
	}

	public static String getPrimaryAltRep() {

		String[] altRepList = null;
		try {
			altRepList = CmiPreferences.getStringArrayPreference("CMIAltRepList");
			if (altRepList != null && altRepList.length > 0) {
				return altRepList[0];
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
		}
		return null;
	}

	/**
	 * Beyond a direct suffix match, only the primary name can match, and it accepts a key carrying
	 * none of the other suffixes. With list {main, lod1}, parent "x.lod1" gives false for main,
	 * since the lod1 call succeeds; parent "x" gives true.
	 */
	public static boolean isAltRepOf(String key, String altRepName) {

		if (hasSuffix(key, altRepName)) {
			return true;
		}

		String[] altRepList = null;
		try {
			altRepList = CmiPreferences.getStringArrayPreference("CMIAltRepList");
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			return false;
		}

		String primaryName = null;
		if (altRepList != null && altRepList.length > 0) {
			primaryName = altRepList[0];
		}
		if (altRepName.equals(primaryName)) {

			// The datasets with the name of the alternate representation are
			// returned as the wanted dataset, unless the same dataset exists
			// with a more higher ranked name.
			for (int j = 1; j < altRepList.length; j++) {
				if (isAltRepOf(key, altRepList[j])) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Strips the first non-primary name that isAltRepOf accepts; with no match or an unreadable
	 * preference, returns the plain parent path.
	 */
	public static String normalizeAltRepPath(String key) {

		String[] altRepList = null;
		try {
			altRepList = CmiPreferences.getStringArrayPreference("CMIAltRepList");
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
		}
		if (altRepList == null) {
			return DatasetPaths.getParentPath(key);
		}
		for (int i = 1; i < altRepList.length; i++) {
			if (isAltRepOf(key, altRepList[i])) {
				return normalizeStripped(key, altRepList[i]);
			}
		}
		return DatasetPaths.getParentPath(key);
	}

	/**
	 * Gets the name of an alternate representation for a Dataset.
	 * 
	 * @param dataset
	 *            the dataset
	 * @return the name, an empty string if this is not an alternate
	 *         representation, or null if the dataset or its path is null.
	 */
	public static String getAltRepName(TCComponentDataset dataset) {
		if (dataset == null) {
			return null;
		}
		String path = CMIUtil.getDatasetName(dataset);
		if (path == null) {
			return null;
		}

		String[] altRepList = null;
		try {
			altRepList = CmiPreferences.getStringArrayPreference("CMIAltRepList");
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			return "";
		}
		// Starts at index 1, so a primary dataset yields "", the same as a failed preference read.
		for (int i = 1; altRepList != null && i < altRepList.length; i++) {
			if (isAltRepOf(path, altRepList[i])) {
				return altRepList[i];
			}
		}
		return "";
	}

	/**
	 * Uses CMIActualAltRepList as the priority list, or only the primary name when the filter
	 * preference is off; a null list returns the input unfiltered.
	 */
	public static List<TCComponentDataset> getActualAltRepDatasets(List<TCComponentDataset> datasets) throws TCException {

		String altRepList[] = CmiPreferences.getStringArrayPreference("CMIActualAltRepList");
		if (!CmiPreferences.isUseAltRepFilter()) {
			altRepList = new String[] { AltRepFilter.getPrimaryAltRep() };
		}

		if (altRepList == null) {
			return datasets;
		} else {
			return AltRepFilter.filterDatasetsForAltReps(datasets, altRepList);
		}
	}

	public static List<TCComponentDataset> filterDatasetsForAltReps(List<TCComponentDataset> datasets, String[] altRepList) throws TCException {
		LogUtil.debug(logger, "start FilterDatasetsForAltReps");
		
		// Filters only with at least two datasets and at least two CMIAltRepList entries;
		// otherwise the same list object is returned.
		if (datasets != null && datasets.size() > 1) {

			String[] priorities = CmiPreferences.getStringArrayPreference("CMIAltRepList");
			if (priorities != null && priorities.length > 1) {
				
				if (logger.isDebugEnabled()) {
					for (int i = 0; i < priorities.length; i++) {
						LogUtil.debug(logger, "altRepList["+i+"] = " + priorities[i]);
					}
				}

				AltRepFilter filter = new AltRepFilter(datasets, priorities, altRepList);
				
				LogUtil.debug(logger, "end FilterDatasetsForAltReps");
				return filter.collectRepresentatives();
			}
		}

		LogUtil.debug(logger, "end FilterDatasetsForAltReps");
		return datasets;
	}

	// Returns, if possible, the dataset with the given alternate representation
	// or null
	public static TCComponentDataset findDatasetForAltRep(List<TCComponentDataset> datasets, String altRepName) throws TCException {
		
		// Returns CMIUtil.getDatasetVersion0 of the first non-null dataset, in list order, whose
		// name isAltRepOf accepts; an empty name gives null.
		if (altRepName == null) {
			altRepName = AltRepFilter.getPrimaryAltRep();
		}
		if (altRepName != null && altRepName.length() > 0 && datasets != null) {
			for (int i = 0; i < datasets.size(); i++) {
				TCComponentDataset ds = (TCComponentDataset) datasets.get(i);
				if (ds != null) {
					String path = CMIUtil.getDatasetName(ds);
					if (isAltRepOf(path, altRepName)) {
						return CMIUtil.getDatasetVersion0(ds);
					}
				}
			}
		}
		return null;
	}
}
