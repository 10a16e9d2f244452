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
 * Stores a type string in property cmi2_type of a CMI2TypeForm form attached to a dataset under
 * the named reference CMI2TypeInfo.
 */
public class CMITypeInfoUtil
{
    public static final String TYPE_PROPERTY = "cmi2_type";

    public static final String TYPE_FORMTYPE = "CMI2TypeForm";
    public static final String TYPE_FORMNAME = "CMI2TypeInfo";
    
    private static Logger logger = Logger.getLogger(CMITypeInfoUtil.class);
    
    /**
     * Sets the given type for the named ref component 'Type info'. <br>
     * If the named ref component does not exist, it will be created.
     * 
     * @param dataset
     * @param typeToSet
     */
    public static void setType(TCComponentDataset dataset, String typeToSet)
    {
        try
        {
            TCComponent       typeComp = dataset.getNamedRefComponent(TYPE_FORMNAME);
            
            // A new form is created and attached only when no reference exists; an existing form
            // is reused and overwritten.
            if(typeComp == null)
            {
                TCSession actSession = CMIUtil.getTCSession();

                if (actSession != null)
                {
                    TCComponentFormType tcComponentFormType = (TCComponentFormType)actSession.getTypeComponent(TYPE_FORMTYPE);
                    
                    if (tcComponentFormType != null)
                    {
                        // The form type name is also used as the form name.
                        typeComp = tcComponentFormType.create(TYPE_FORMTYPE, "", TYPE_FORMTYPE);
                        
                        if (typeComp != null)
                        {
                            //add the attachment form
                            dataset.addNamedReference(typeComp,TYPE_FORMNAME);
                        }
                    }
                }
            }

            // If no form could be obtained or created, nothing is written.
            if (typeComp instanceof TCComponentForm)
            {
                TCComponentForm typeForm = (TCComponentForm)typeComp;
                
                if(typeForm != null)
                {
                    // Without write access only a warning is logged; the caller is not informed.
                    if (typeForm.okToModify())
                    {
                        try
                        {
                            // Lock, set and save must stay in this order. The finally releases the
                            // lock even when setProperty or save throws, and that exception is
                            // then logged by the outer catch.
                            typeForm.lock();
                            typeForm.setProperty(TYPE_PROPERTY, typeToSet);
                            typeForm.save();
                        }
                        finally
                        {
                            //If exception occurred, unlock before rethrowing it.
                            typeForm.unlock();
                        }
                    }
                    else
                    {
                        CMILogUtil.logWarnString(logger, "No Write access to " + typeForm);
                    }
                }
            }
        }
        catch (TCException e)
        {
            CMILogUtil.logWarnString(logger, e.toString());
        }
    }
       
    
    /**
     * Returns the complete type-string from the named ref component 'Type info'<br>
     * If the named ref component does not exist, null is returned.
     * 
     * @param dataset
     * @return
     * 		the complete type-string
     */
    public static String getType(TCComponentDataset dataset)
    {
        try
        {
            TCComponent typeInfoComp = dataset.getNamedRefComponent(TYPE_FORMNAME);
            
            // Covers both a missing reference and a reference of another type.
            if(!(typeInfoComp instanceof TCComponentForm))
            {
                return null;
            }

            TCComponentForm typeForm = (TCComponentForm)typeInfoComp;
            
            if(typeForm == null)
            {
                return null;
            }
            
            return typeForm.getStringProperty(TYPE_PROPERTY);
        }
        catch (TCException e)
        {
            CMILogUtil.logWarnString(logger, e.toString());
            return null;
        }
    }

    
    /**
     * Check if the provided dataset has a named ref component 'Type info'<br>
     * 
     * @param dataset
     * @return
     * 		returns if the provided dataset has a named ref component 'Type info'
     * @throws PdmException
     * @throws TCException 
     */
    public static boolean isTypeAttached(TCComponentDataset dataset) throws TCException, PdmException
    {
        // A null dataset counts as not attached. Unlike the other methods here, a TCException
        // reaches the caller.
        if(dataset != null)
        {
            TCComponent typeInfoComp = dataset.getNamedRefComponent(TYPE_FORMNAME);
            
            if(typeInfoComp instanceof TCComponentForm)
            {
                return true;        
            }
        }
        
        return false;
    } 


    
    /**
     * Copies named ref component 'Type info' from given source dataset to given target dataset.<br>
     * If the source dataset has no type info, nothing will happen. 
     * 
     * @param sourceDataset
     * @param targetDataset
     */
    public static void addTypeFormFromExisting(TCComponentDataset sourceDataset,
            TCComponentDataset targetDataset)
    {
        if ((sourceDataset != null) && (targetDataset != null))
        {
            try
            {
                // The target gets its own newly created form holding a copy of the source
                // property. The source form is not shared.
                TCComponent origTypeComp = sourceDataset.getNamedRefComponent(TYPE_FORMNAME);
                
                if (origTypeComp instanceof TCComponentForm)
                {
                    TCComponentForm origTypeForm = (TCComponentForm) origTypeComp;
                    TCProperty formTypeProperty = origTypeForm.getFormTCProperty(TYPE_PROPERTY);
                    TCComponentForm tcComponentForm = null;
                    
                    TCSession actSession = CMIUtil.getTCSession();

                    if (actSession != null)
                    {
                        TCComponentFormType tcComponentFormType = (TCComponentFormType) actSession.getTypeComponent(TYPE_FORMTYPE);
                        
                        if (tcComponentFormType != null)
                        {
                            tcComponentForm = (TCComponentForm)tcComponentFormType.create(TYPE_FORMTYPE, "", TYPE_FORMTYPE);
                           
                            if (tcComponentForm != null)
                            {
                                if (tcComponentForm.okToModify())
                                {
                                    try
                                    {
                                        tcComponentForm.lock();
                                        tcComponentForm.setTCProperty(formTypeProperty);
                                        tcComponentForm.save();
                                    }    
                                    finally
                                    {
                                        //If exception occurred, unlock before rethrowing it.
                                        tcComponentForm.unlock();
                                    }
                                    
                                    // The reference is added only when the new form is writable,
                                    // and only after a successful save.
                                    targetDataset.addNamedReference(tcComponentForm, CMITypeInfoUtil.TYPE_FORMNAME);
                                }
                            }
                        }
                    }
                }
            }
            catch (TCException e)
            {
                CMILogUtil.logWarnString(logger, e.toString());
            }
        }
    }    
}
