/*
 * Narrows a dataset list down to what is exported for CATIA V4 models, starting from either a BOM
 * line or an item revision. The IfEnabled variants check the CATIA V4 preference and hand back the
 * input list itself when it is off. Every other path ends in filterModelDatasetsForRevision, which
 * classifies each dataset by its type and file reference and, for part references, swaps in a
 * same-named dataset from the revision's history.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.exception.PdmException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ModelDatasetFilter {

	 private static Logger LOGGER = Logger.getLogger(ModelDatasetFilter.class);
	 
		// check flag first
		public static List<TCComponentDataset> filterModelDatasetsForBomLineIfEnabled(List<TCComponentDataset> data, TCComponentBOMLine bomLine) throws TCException, PdmException {

			// With the preference off, the caller gets the very list it passed in, not a filtered
			// copy.
			if( !CmiPreferences.isWorkWithCatiaV4() ) {
				return data; 
			}
	        return filterModelDatasetsForBomLine(data, bomLine);
		}

		public static List<TCComponentDataset> filterModelDatasetsForRevisionIfEnabled(List<TCComponentDataset> data, TCComponentItemRevision itemRevision) throws TCException, PdmException {

			if( !CmiPreferences.isWorkWithCatiaV4() ) {
				return data; 
			}
	        return filterModelDatasetsForRevision(data, itemRevision);
		}
		
		public static List<TCComponentDataset> filterModelDatasetsForBomLine(List<TCComponentDataset> data, TCComponentBOMLine bomLine) throws PdmException, TCException {
	    	
			// The BOM line's revision supplies the history datasets searched below.
			return  filterModelDatasetsForRevision(data, bomLine.getItemRevision());
			
		}

		/**
		 * Part-reference geometry datasets are replaced by the first history dataset with the same
		 * base name. Model-reference geometry datasets are kept. All other datasets are dropped.
		 * Null data gives an empty new list. A PdmException skips only that dataset, while a
		 * TCException propagates.
		 */
		public static List<TCComponentDataset> filterModelDatasetsForRevision(List<TCComponentDataset> data, TCComponentItemRevision revision) throws PdmException, TCException {
		      LogUtil.debug(LOGGER, "start getFilteredDatasetsForModels");
		      
		      // Read once per call; if either reference is null, its branch below never matches.
		      String partDatasetNamedReference = DatasetTypeResolver.getPartNamedReference();
		      String modelDatasetNamedReference = DatasetTypeResolver.getModelNamedReference();
		      
		      List<TCComponentDataset> returnList = new ArrayList<TCComponentDataset>();
		      
		      for (int i = 0; (null != data) && (i < data.size()); i++) {
		          
		         TCComponentDataset dataset = data.get(i);
		         // Null entries are skipped without affecting the rest.
		         if (dataset != null) {
		             try {
		                String datasetType = DatasetUtil.getDatasetType(dataset);
		                if (DatasetTypeResolver. isGeometryType(datasetType)) {
		                	String type = DatasetUtil.getDatasetFileReference(dataset);
		                	String baseName = CMIUtil.getDatasetName(dataset);
		                	// For example, a geometry dataset named X whose file reference equals
		                	// the part reference is replaced by the first history dataset also
		                	// named X; if no history dataset is named X, nothing is added for it.
		                	if ((null != type) && (null != partDatasetNamedReference) && type.equals(partDatasetNamedReference)) {
		                        
		                		// get dataset from history
		                        List<TCComponentDataset> historyList = DatasetUtil.getHistoryDatasets(revision);
		                        // History is fetched anew for each part-reference dataset; the
		                        // break keeps only the first name match.
		                        for (int x = 0; (null != historyList) && (x < historyList.size()); x++) {
		                           TCComponentDataset hiDataset = (TCComponentDataset)historyList.get(x);
		                           if (null != hiDataset) {
		                        	   String hiBaseName = CMIUtil.getDatasetName(hiDataset);
		                        	   if ((null != hiBaseName) && (hiBaseName.equals(baseName))) {
		                        		   returnList.add(hiDataset);
		                        		   break;
		                        	   }
		                           }
		                        }
		                        
		                	} else {
		                		if ((null != type) && (null != modelDatasetNamedReference) && type.equals(modelDatasetNamedReference)) {
			                		returnList.add(dataset); // modelliertes Part Dataset
			                	} 
		                	}
		                } else { 
		                	// Whether or not this check matches, a non-geometry dataset is not
		                	// added to the list.
		                	if (DatasetTypeResolver.isModOnPartDatasetType(datasetType)) {
		                		// es werden keine Datasets in die List der zu exportierenden Datasets aufgenommen
		                		continue;

		                	}
		                }
		             } catch (PdmException e) {
		                // A PdmException from a type or name lookup is printed to standard error,
		                // and the loop goes on with the next dataset.
		                e.printStackTrace();
		             }
		             
		             // No other datasets are allowed.
		             
		         }
		      }
		      LogUtil.debug(LOGGER, "end getFilteredDatasetsForModels");
		      // Entries keep the order of the input list, with history datasets in the place of
		      // the part datasets they replace.
		      return returnList;
		   }
}
