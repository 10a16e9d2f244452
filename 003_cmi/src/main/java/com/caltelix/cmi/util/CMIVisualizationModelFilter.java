package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.custom.CMICustomAttributeAdapter;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmStatus;

import java.util.ArrayList;
import java.util.List;

public class CMIVisualizationModelFilter
{
    public static final String VISUALIZATION = "VISUALIZATION";

    
    /**
     * Filters the given dataset list to check the visualization flag.<br>
     * Only AUX GEO datasets are filtered, all other datasets are kept.<br>
     * If the bFilterForVisualization = true, the filter keeps only those
     * AUX GEO datasets, which have the visualization flag.<br>
     * If the bFilterForVisualization = false, the filter removes all AUX GEO
     * datasets with a visualization flag, unless the preference for sending
     * visualizations to CATIA is set.
     * 
     * @param datasetList
     * @param bFilterForVisualization
     *            Indicates if the filter should remove all visualizations or
     *            all non-visualizations.
     * @param revision
     * @return
     *            The filtered dataset list
     * @throws PdmException 
     * @throws TCException 
     */
    public static List<TCComponentDataset> getFilteredDatasetsForVisualizationFlag(List<TCComponentDataset> datasetList,
                                                      boolean bFilterForVisualization,
                                                      TCComponentItemRevision revision)
            throws TCException, PdmException
    {
        // The preference is read once per call, before the loop. It only matters when
        // bFilterForVisualization is false.
        boolean bSendVisuToCtiaPreference = CMIConfiguration.getSendVisuToCatia();
        List<TCComponentDataset> result = new ArrayList<TCComponentDataset>();

        if (datasetList != null)
        {
            for (TCComponentDataset dataset : datasetList)
            {
                String datasetType = CMICADUtil.getDatasetType(dataset);
    
                // AUX GEO models need special treatment
                if (CMIDatasetTypeUtil.isAuxGeoDatasetType(datasetType))
                {
                    boolean bIsVisuModel = false;
    
                    // If the responsible preference is set, we send the dataset
                    // without checking the visualization flag
                    if (!bFilterForVisualization && bSendVisuToCtiaPreference)
                    {
                        result.add(dataset);
                        continue;
                    }
    
                    // A fresh PdmStatus is passed for each AUX GEO dataset, and its result is not
                    // inspected here.
                    String modelType = CMICustomAttributeAdapter.getModelType(revision, dataset, new PdmStatus());
    
                    // A null model type counts as not a visualization.
                    if (modelType != null)
                    {
                        // The comparison is exact and case-sensitive.
                        bIsVisuModel = modelType.equals(VISUALIZATION);
                    }
    
                    // check for visualization Flag
                    if ( (bFilterForVisualization && bIsVisuModel) ||
                         (!bFilterForVisualization && !bIsVisuModel))
                    {
                        result.add(dataset);
                    }
                }
                else
                {
                    result.add(dataset);
                }
            }
        }
        // Input order is kept. For [A aux visualization, B aux other, C non-aux], true gives [A,
        // C]. False gives [B, C], or [A, B, C] with the preference set. A null list yields an
        // empty list, never null.
        return result;
    }
}
