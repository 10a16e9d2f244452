package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.r2.exception.PdmException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Helper class for the filter algorithm for derived models.
 */
public class CMIDerivedModelFilter {

	private static Logger logger = Logger.getLogger(CMIDerivedModelFilter.class);

	
	/**
	 * Helper method, gives the filtered dataset list
	 * 
	 * 
	 * @param datasetList List of datasets to be filtered
	 * @param line         BOM line with relevant informations
	 * 
	 * @return Return the correct mixed list with relevant datasets.
	 */
	public static List<TCComponentDataset> getFilteredV4Datasets(List<TCComponentDataset> datasetList, TCComponentBOMLine line)
			throws TCException, PdmException {
		
		// Only if this is CATIA V4, the filter mechanism should be performed.
		if (!CMIConfiguration.workWithCatiaV4()) {
			// Without CATIA V4 the same list instance is returned unfiltered, even when it is
			// null.
			return datasetList;
		} else {
			return getFilteredDatasetsForModels(datasetList, line);	
		}
	}
	
	
	/**
	 * Helper method, gives the filtered dataset list
	 * 
	 * 
	 * @param datasetList List of datasets to be filtered
	 * @param itemRevision Relevant item revision
	 * 
	 * @return Return the correct mixed list with relevant datasets.
	 */	
	public static List<TCComponentDataset> getFilteredV4Datasets(List<TCComponentDataset> datasetList, TCComponentItemRevision itemRevision)
			throws TCException, PdmException {
		
		// Only if this is CATIA V4, the filter mechanism should be performed.
		if (!CMIConfiguration.workWithCatiaV4()) {
			return datasetList;
		} else {			
			return getFilteredDatasetsForModels(datasetList, itemRevision);				
		}
	}		

	
	/**
	 * Helper method, gives the filtered dataset list	
	 * 
	 * @param datasetList  Datasets to be checked
	 * @param line         BOM line with relevant informations
	 * 
	 * @return Return the correct mixed list with relevant datasets.
	 */
	public static List<TCComponentDataset> getFilteredDatasetsForModels(List<TCComponentDataset> datasetList, TCComponentBOMLine line)
			throws PdmException, TCException {
		
		// line must not be null, because its item revision supplies the derived model datasets.
		return getFilteredDatasetsForModels(datasetList, line.getItemRevision());		
	}	
	
	/**
	 * Helper method, gives the filtered dataset list	
	 * 
	 * @param datasetList  Datasets to be checked
	 * @param itemRevision Relevant item revision
	 * 
	 * @return Return the correct mixed list with relevant datasets.
	 */
	public static List<TCComponentDataset> getFilteredDatasetsForModels(List<TCComponentDataset> datasetList, TCComponentItemRevision itemRevision)
			throws PdmException, TCException {	

		CMILogUtil.logDebugString(logger, "start getFilteredDatasetsForModels");
		String partNamedReference = CMIDatasetTypeUtil.getPartNamedReference();
		String modelNamedReference = CMIDatasetTypeUtil.getModelNamedReference();		
		// Only main geometry datasets can enter the result, and all other types, including mod-on
		// datasets, are dropped. A null list gives an empty result.
		List<TCComponentDataset> restult = new ArrayList<TCComponentDataset>(); 
		for (int i = 0; null != datasetList && i < datasetList.size(); i++) {
			TCComponentDataset origDs = datasetList.get(i);
			if (null != origDs) {
				try {
					String dsOrigType = CMICADUtil.getDatasetType(origDs);
					if (CMIDatasetTypeUtil.isMainGeoDatasetType(dsOrigType)) {
						String namedReferenceType = CMICADUtil.getNamedReferenceTypeFromDataset(origDs);
						String datasetName = CMIUtil.getDatasetName(origDs);
						// A part named reference is replaced by the first derived model dataset of
						// the revision with the same name; if none matches, the dataset is left
						// out. The derived datasets are fetched again for each such dataset. A
						// model named reference keeps the dataset itself.
						if (null != namedReferenceType && null != partNamedReference && namedReferenceType.equals(partNamedReference)) {
							// named reference is a part
							// get derived model datasets of the item revision
							List<TCComponentDataset> derivedDataSets = CMICADUtil.getDerivedModelDatasets(itemRevision);
							// check if there are the same dataset name in the derived model datasets exists
							for (int j = 0; null != derivedDataSets && j < derivedDataSets.size(); j++) {
								TCComponentDataset derivedDs = derivedDataSets.get(j);
								if (derivedDs != null) {
									String derivedDatasetName = CMIUtil.getDatasetName(derivedDs);
									if (null != derivedDatasetName && derivedDatasetName.equals(datasetName)) {
										restult.add(derivedDs);
										break;
									}
								}
							}
						} else if (null != namedReferenceType && null != modelNamedReference && namedReferenceType.equals(modelNamedReference)) {
							// named reference is a model, add the current dataset
							restult.add(origDs);
						}								
					} else if (CMIDatasetTypeUtil.isModOnPartDatasetType(dsOrigType)) {
						// ignore here
					}
				} catch (PdmException e) {
					// A PdmException skips only this dataset, whereas a TCException aborts the
					// whole call.
					e.printStackTrace();
				}
			}
		}
		CMILogUtil.logDebugString(logger, "end getFilteredDatasetsForModels");
		return restult;
	}
}
