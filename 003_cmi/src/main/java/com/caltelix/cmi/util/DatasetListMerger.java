package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCException;

import com.caltelix.cmi.r2.exception.PdmException;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges lists of datasets.
 */
public class DatasetListMerger {
	


	/**
	 * Merge two lists of TCComponentDatasets.
	 * @param dataset The primary data list TCComponentDatasets
	 * @param result The additional data list of datasets.
	 * @return Merged list of both datasets lists.
	 * @throws TCException In case of error.
	 * @throws PdmException 
	 */
	public static List<TCComponentDataset> mergeDatasetLists(List<TCComponentDataset> dataset, List<TCComponentDataset> result) throws TCException, PdmException {
	
	
		// Always a new list; neither input list is modified.
		List<TCComponentDataset> computedResult = new ArrayList<TCComponentDataset>();
		
		// When one side is null or empty, the other is copied unchanged, including its order and
		// any null entries.
		if((result == null || result.size() == 0) ) {
			if(dataset != null) {
				computedResult.addAll(dataset);
			} 
		} else if((dataset == null || dataset.size() == 0) ) {
			if(result != null) {
				computedResult.addAll(result);
			} 
		} else {
			
			for (int i = 0; i < dataset.size(); i++) {
				TCComponentDataset tcComponentDataset = dataset.get(i);
				// In the full merge, null entries of the primary list are dropped.
				if(tcComponentDataset != null) {
					
	
					// default to first dataset
					TCComponentDataset primaryDataset = tcComponentDataset;
					
					String datasetType = DatasetUtil.getDatasetType(tcComponentDataset);
					
					if((datasetType != null) && (DatasetTypeResolver.isPartDatasetType(datasetType))) {
						// replace by a matching dataset of the additional list
						for (int j = 0; j < result.size(); j++) {
							TCComponentDataset otherDataset = result.get(j);						
							String otherDatasetType = DatasetUtil.getDatasetType(otherDataset);

							if((otherDatasetType != null) && (DatasetTypeResolver.isModOnPartDatasetType(otherDatasetType))) {
								primaryDataset = otherDataset;
							}
						}
						
					} else if((datasetType != null) && (DatasetTypeResolver.isProductDatasetType(datasetType))) {
						
						for (int j = 0; j < result.size(); j++) {
							TCComponentDataset otherDataset = result.get(j);
							
							String otherDatasetType = DatasetUtil.getDatasetType(otherDataset);
							if((otherDatasetType != null) && (DatasetTypeResolver.isModOnProductDatasetType(otherDatasetType))) {
								primaryDataset = otherDataset;
							}
						}
						
					}					

					computedResult.add(primaryDataset);
					
				}
			}
			
			// The remaining entries of result are appended in order. Entries already added as
			// replacements, and repeats, are skipped by equals.
			for (int i = 0; i < result.size(); i++) {
				TCComponentDataset tcComponentDataset = result.get(i);
				
				if(!computedResult.contains(tcComponentDataset)) {
					
					computedResult.add(tcComponentDataset);
				}
			}					
			
		}
		
		return computedResult;
	}

}
