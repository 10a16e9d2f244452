/*
 * Splits a revision's datasets into visualization and non-visualization sets among the auxiliary
 * types, while every non-auxiliary dataset is kept in either case. An auxiliary dataset counts as
 * visualization when CatiaAttributes reports its model type as VISUALIZATION.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.custom.CatiaAttributes;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmStatus;

import java.util.ArrayList;
import java.util.List;

public class VisualizationDatasetFilter {

	public static final String VISUALIZATION_TYPE = "VISUALIZATION";
	
	// filterOut true: of the auxiliary datasets only visualization datasets are returned;
	// false: visualization datasets are dropped unless they are sent to CATIA
	public static List<TCComponentDataset> filterVisualizationDatasets(List<TCComponentDataset> data, boolean filterOut, TCComponentItemRevision revision) throws TCException, PdmException {

		// With this preference on and filterOut false, every auxiliary dataset is kept without its
		// model type being asked for.
		boolean isVisuToCatia = CmiPreferences.isSendVisuToCatia();
		List<TCComponentDataset> returnData = new ArrayList<TCComponentDataset>();
		if (data != null) {
			for (TCComponentDataset dataset : data) {
				String datasetType = DatasetUtil.getDatasetType(dataset);
				if (DatasetTypeResolver.isAuxiliaryDatasetType(datasetType)) {
					boolean isVisualiztionDataset = false;
					if (!filterOut) {
						if (isVisuToCatia) {
							// visualization datasets are passed on as well
							returnData.add(dataset);
							continue;
						}
					}
					// Each lookup gets a throwaway status, so its messages are discarded; a null
					// model type counts as non-visualization.
					String modelType = CatiaAttributes.getModelType(revision, dataset, new PdmStatus());
					if (modelType != null && modelType.equals(VISUALIZATION_TYPE)) {
						isVisualiztionDataset = true;
					}
					if (filterOut && isVisualiztionDataset) {
						returnData.add(dataset);
					} else if (!filterOut && !isVisualiztionDataset) {
						returnData.add(dataset);
					}
				} else {
					// add all other datasets
					returnData.add(dataset);
				}
			}
		}
		// A new list in input order; null data gives an empty one.
		return returnData;
	}
}
