package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentFormType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;

import com.caltelix.cmi.r2.exception.PdmException;

import org.apache.log4j.Logger;

/**
 * Access to the part-mapping info stored in a form attached to a dataset
 * 
 */
public class MappingInfoUtil {
    /**
     * Named-reference name under which the mapping form hangs off the dataset; getters, setter,
     * copy and hasMappingInfo all look it up by this name.
     */
    public static final String MAPPING_INFO_RELATION = "CMIMappingInfo";
    public static final String MAPPING_INFO_FORM_TYPE = "CMI2MappingInfoForm";
    public static final String MAPPING_INFO_STORAGE_FORM = "CMI2MappingInfoFormStorage";
    public static final String originalPartNumberProperty = "cmi2_original_partnumber";
        
    private static Logger LOGGER = Logger.getLogger(MappingInfoUtil.class);

    /**
     * Get the original Partnumber of the PartMapping
     * @param thisDataset MappingData
     * @return the original or null
     */
    public static String getOriginalPartNumber(TCComponentDataset thisDataset)
    {
        String orgPartNo = null;
        TCComponent comp = null;
        
        try {
            comp = thisDataset.getNamedRefComponent(MAPPING_INFO_RELATION);
            // instanceof is already false for null, so a missing reference or a non-form reference
            // both leave the result null.
            if ((comp instanceof TCComponentForm) && (comp != null))
            {
                TCComponentForm mappingInfoForm = (TCComponentForm) comp;
                orgPartNo = mappingInfoForm.getFormTCProperty(originalPartNumberProperty).getStringValue();
            }
        } catch (TCException e) {
            // Errors are only logged; the caller gets null, the same as for a dataset without a
            // form.
            LogUtil.warn(LOGGER, e.toString());
        }
        return orgPartNo;
    }

    /**
     * Set the original Partnumber of the PartMapping
     * @param thisDataset MappingData
     * @param part Partnumber
     */
    public static void setOriginalPartNumber(TCComponentDataset thisDataset, String part)
    {
        TCProperty orgPartNo;
        TCComponentForm mappingInfoForm;
        
        TCComponent comp = null;
        
        try {
            comp = thisDataset.getNamedRefComponent(MAPPING_INFO_RELATION);
            // With no form referenced yet, one is created and attached before writing, so the
            // first call on a dataset adds the form. Without a session or form type comp stays
            // null and nothing is written.
            if (comp == null)
            {
                // create a new form for data storage...
                TCSession session = CMIUtil.getTCSession();
                if (session != null)
                {
                    TCComponentFormType formType = (TCComponentFormType) session.getTypeComponent(MAPPING_INFO_FORM_TYPE);         
                    if (formType != null)
                    {
                        comp = formType.create(MAPPING_INFO_FORM_TYPE, "", MAPPING_INFO_FORM_TYPE);
                        if (comp != null)
                        {
                            // The reference is added before the value is saved, so an exception
                            // after this point leaves the new form attached without a part number.
                            thisDataset.addNamedReference(comp, MAPPING_INFO_RELATION);
                        }
                    }
                }
            }
                    
            if ((comp instanceof TCComponentForm) && (comp != null))
            {
                mappingInfoForm = (TCComponentForm) comp;
                // change attribute value...
                orgPartNo = mappingInfoForm.getFormTCProperty(originalPartNumberProperty);
                // This only changes the property object; the value reaches the form through
                // setTCProperty while the form is locked.
                orgPartNo.setStringValue(part);
                
                try {
                    // The lock is released in finally, so it does not stay held when setTCProperty
                    // or save throws.
                    mappingInfoForm.lock();
                    mappingInfoForm.setTCProperty(orgPartNo);
                    mappingInfoForm.save();
                }
                finally {
                    mappingInfoForm.unlock();
                }
            }
        } catch (TCException e) {
            // Errors are only logged; this method never throws.
            LogUtil.warn(LOGGER, e.toString());
        }
    }
    
    /**
     * Check if the given dataset has to be considered as MappingDataset
     * @param thisDataset Refdataset
     * @return true if the dataset has the mapping type and a mapping info form
     * @throws TCException
     * @throws PdmException
     */
    public static boolean hasMappingInfo(TCComponentDataset thisDataset) throws TCException, PdmException 
    {
        String type = thisDataset.getType();
        String mappingType = DatasetTypeResolver.getMappingDatasetType();
        // The type match ignores case. A dataset of the mapping type without a form under
        // MAPPING_INFO_RELATION does not count. TCException and PdmException reach the caller
        // here, unlike in the getters.
        if ( type != null && type.equalsIgnoreCase(mappingType) )
        {
            if (thisDataset.getNamedRefComponent(MAPPING_INFO_RELATION) instanceof TCComponentForm) return true;
        }
        return false;
    }
    
    /*
     * Copy original Part-Number from Source-Form to target...
     */
    public static void copyOriginalPartNumber(TCComponentDataset srcDataset, TCComponentDataset tarDataset)
    {
        TCProperty orgPartNo;
        TCComponent comp = null;
        TCComponentForm mappingInfoForm;
        TCComponentForm id_form = null;
        
        try {
            // If either dataset is null, comp stays null and the method does nothing.
            if (srcDataset != null && tarDataset != null)
                comp = srcDataset.getNamedRefComponent(MAPPING_INFO_RELATION);
            if ((comp instanceof TCComponentForm) && comp != null)
            {
                mappingInfoForm = (TCComponentForm) comp;
                orgPartNo = mappingInfoForm.getFormTCProperty(originalPartNumberProperty);
                
                // create a new form for data storage...
                id_form = null;
                // The target gets a newly created form rather than the source form, and any form
                // it already references is not checked.
                TCSession session = CMIUtil.getTCSession();
                if (session != null)
                {
                    TCComponentFormType formType = (TCComponentFormType) session.getTypeComponent(MAPPING_INFO_FORM_TYPE);         
                    if (formType != null)
                    {
                        id_form = formType.create(MAPPING_INFO_FORM_TYPE, "", MAPPING_INFO_FORM_TYPE);
                        // Only a form that may be modified is filled and attached; otherwise the
                        // created form stays unattached.
                        if (id_form != null && id_form.okToModify())
                        {
                            try {
                                id_form.lock();
                                // The property object read from the source form is handed to the
                                // new form as it is.
                                id_form.setTCProperty(orgPartNo);
                                id_form.save();
                            }
                            finally {
                                id_form.unlock();
                            }                       
                            tarDataset.addNamedReference(id_form, MAPPING_INFO_RELATION);
                        }
                    }
                }
            }
        } catch (TCException e) {
            LogUtil.warn(LOGGER, e.toString());
        }               
    }   
}
