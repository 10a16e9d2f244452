package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.exception.PdmException;

import java.util.ArrayList;
import java.util.List;

/**
 * filter for datasets used for the modification on functionality. In different
 * use cases datasets are filtered to avoid to have product stucture with part
 * datasets and product datasets together.
 */
public class CMIModOnFilter {

	/**
	 * returns the a filted list of original datasets with mod-on datasets
	 * replacing the original datasets; mod-on datasets without a replaced
	 * original are appended
	 * 
	 * if more than one mod-on dataset exists, the last one in the list replaces
	 * the original dataset
	 * 
	 * if modOnDatasets == null only the original list of datasets is returned
	 * 
	 * @param original
	 * @param modOnDatasets
	 * @return the filtered list of datasets
	 * @throws TCException
	 * @throws PdmException
	 */
	public static List<TCComponentDataset> getFilteredDatasetsForModOnForItemRevision(
			List<TCComponentDataset> original, List<TCComponentDataset> modOnDatasets) throws TCException, PdmException {
		List<TCComponentDataset> result = new ArrayList<TCComponentDataset>();
		// With no mod-on datasets the result is a new list copied from original, or empty when
		// original is null.
		if ((modOnDatasets == null) || (modOnDatasets.size() == 0)) {
			if (original != null) {
				result.addAll(original);
			} // if original == null return empty result set
		} else {
			if ((original != null) && (original.size() != 0)) {
				for (int i = 0; i < original.size(); i++) {
					TCComponentDataset actDs = original.get(i);
					// Null entries in original are dropped from the result.
					if (actDs != null) {
						TCComponentDataset datasetToCopy = actDs;
						String actType = CMICADUtil.getDatasetType(actDs);

						if ((actType != null) && (CMIDatasetTypeUtil.isPartDatasetType(actType))) {
							// There is no break, so the last matching mod-on dataset wins. Every
							// part-type original is replaced by that same dataset.
							for (int j = 0; j < modOnDatasets.size(); j++) {
								TCComponentDataset actModOnDs = modOnDatasets.get(j);
								String actModOnType = CMICADUtil.getDatasetType(actModOnDs);
								if ((actModOnType != null) && (CMIDatasetTypeUtil.isModOnPartDatasetType(actModOnType))) {
									// replace the original
									datasetToCopy = actModOnDs;
								}
							}
						} else {
							// Datasets that are neither part nor product type are kept unchanged.
							if ((actType != null) && (CMIDatasetTypeUtil.isProductDatasetType(actType))) {
								for (int j = 0; j < modOnDatasets.size(); j++) {
									TCComponentDataset actModOnDs = modOnDatasets.get(j);
									String actModOnType = CMICADUtil.getDatasetType(actModOnDs);
									if ((actModOnType != null)
											&& (CMIDatasetTypeUtil.isModOnProductDatasetType(actModOnType))) {
										// replace the original
										datasetToCopy = actModOnDs;
									}
								}
							}
						}
						result.add(datasetToCopy);
					}
				}
				// check if a mod-on dataset exists without corresponding dataset
				for (int j = 0; j < modOnDatasets.size(); j++) {
					TCComponentDataset actModOnDs = modOnDatasets.get(j);
					if (!result.contains(actModOnDs)) {
						result.add(actModOnDs);
					}
				}
			} else {
				if (modOnDatasets != null) {
					result.addAll(modOnDatasets);
				} // if original is null or empty return the mod-on datasets
			}
		}
		return result;
	}
}
