package com.caltelix.cmi.util.complex;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.caltelix.cmi.util.CMIUIUtil;

import java.util.HashMap;
import java.util.List;

/**
 * The Class CMIDatasetComplexData is a value class holding the property descriptors, default values and dialog values of a dataset type.
 * 
 */
public class CMIDatasetComplexData {

    /** The type dataset. */
    public String typeDataset = null;

    /** The property descriptors dataset. */
    public List<TCPropertyDescriptor> propertyDescriptorsForDataset = null;

    /** The default values for dataset. */
    public HashMap<String, String> defaultValuesForDataset = null;

    /** The dialog values for dataset. */
    public HashMap<String, Object> dialogValuesForDataset = null;

    /**
     * Instantiates a new CMI dataset complex data for each modes.
     * 
     */
    public CMIDatasetComplexData() {
        // do nothing
    }

    /**
     * Instantiates a new CMI dataset complex data.
     * 
     * @param type the type of the dataset
     * @param datasetName the dataset name
     * @param description the description
     * 
     * @throws TCException the TC exception
     */
    public CMIDatasetComplexData(final String type, final String datasetName, final String description) throws TCException {

        this.typeDataset = type;
        // Descriptors are loaded first because the dialog values below are built from them.
        this.propertyDescriptorsForDataset = CMIUIUtil.getPropertyDescriptors(this.typeDataset);
        // Default values are read for the type only, independent of the given name and
        // description.
        this.defaultValuesForDataset = CMIUIUtil.getDefaultValuesFromDataModel(this.typeDataset);
        this.dialogValuesForDataset = CMIUIUtil.getDialogValuesForDataset(type, datasetName, description, this.propertyDescriptorsForDataset);
    }

    /**
     * Instantiates a new update CMI dataset complex data.
     * 
     * @param type the type of the dataset
     * @param dataset the dataset from which the dialog values are taken
     * @param description the dataset description to set it in the dialog values
     * 
     * @throws TCException the TC exception
     */
    public CMIDatasetComplexData(final String type, final TCComponentDataset dataset, final String description) throws TCException {

        this.typeDataset = type;
        this.propertyDescriptorsForDataset = CMIUIUtil.getPropertyDescriptors(this.typeDataset);
        this.defaultValuesForDataset = CMIUIUtil.getDefaultValuesFromDataModel(this.typeDataset);
        // Here the dialog values are read from the existing dataset for the loaded descriptors.
        this.dialogValuesForDataset = CMIUIUtil.getUpdateDialogValues(this.propertyDescriptorsForDataset, dataset);
        // A null description keeps the value read from the dataset; any non-null value overrides
        // object_desc.
        if (description != null) {
            this.dialogValuesForDataset.put("object_desc", description);
        }
    }

}
