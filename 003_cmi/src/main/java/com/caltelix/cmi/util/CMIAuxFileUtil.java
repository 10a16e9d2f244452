/*
 * Reads, writes, detects and copies one string property kept on a form that hangs off a dataset
 * under a fixed named-reference name. Every method first looks the form up with
 * getNamedRefComponent and treats anything that is not a TCComponentForm as absent. The writers
 * get the form type from the current session through CMIUtil and create and attach a new form when
 * needed. They always wrap the property write in lock and save, with unlock in a finally block.
 * Teamcenter errors are logged as warnings rather than thrown, except in isAuxFile, which passes
 * them to the caller.
 */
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

public class CMIAuxFileUtil
{
    /**
     * The named-reference name links the dataset to its form. The form type is used both to look
     * up the type component and to create the form. The property holds the stored part number.
     */
    public static final String AUXFILEINFO_FORMNAME = "CMIAuxFileInfo";
    public static final String AUXFILEINFO_FORMTYPE = "CMI2AuxFileInfoForm";
    public static final String AUXFILEINFO_FORMSTORAGETYPE = "CMI2AuxFileInfoFormStorage";
    public static final String AUXFILEINFO_CATIA_PARTNUMBER_PROPERTY = "cmi2_catia_partnumber";

    private static Logger logger = Logger.getLogger(CMIAuxFileUtil.class);

    /**
     * Returns the stored value, or null when the dataset has no such form or a TCException was
     * logged. auxDataset must not be null, since it is dereferenced at once.
     */
    public static String getCatiaPartNumber ( TCComponentDataset auxDataset )
    {
        String auxfileCatiaPartNumber = null;
        try
        {
            TCComponent auxfileInfoComp = auxDataset.getNamedRefComponent ( AUXFILEINFO_FORMNAME );
            if  ( auxfileInfoComp instanceof TCComponentForm )
            {
                TCComponentForm auxfileInfoForm = (TCComponentForm)auxfileInfoComp;
                if ( auxfileInfoForm != null )
                {
                    TCProperty formAuxFileCatiaPartNumber = auxfileInfoForm.getFormTCProperty ( AUXFILEINFO_CATIA_PARTNUMBER_PROPERTY );
                    auxfileCatiaPartNumber = formAuxFileCatiaPartNumber.getStringValue();
                }
            }
            
        }
        catch ( TCException e )
        {
            CMILogUtil.logWarnString ( logger, e.toString() );
        }
        return auxfileCatiaPartNumber;
    }
    
    /**
     * Creates and attaches the form on first use, so a second call reuses that form instead of
     * adding another one.
     */
    public static void setCatiaPartNumber ( TCComponentDataset auxFileDataset, String catiaPartNumber )
    {
        try
        {
            TCComponent auxFileInfoComp = auxFileDataset.getNamedRefComponent ( AUXFILEINFO_FORMNAME );
            // A missing form is created only if a session and the form type are both available.
            // Otherwise auxFileInfoComp stays null, the instanceof test below fails and nothing is
            // written.
            if ( auxFileInfoComp == null )
            {
                TCSession actSession = CMIUtil.getTCSession();
                if  ( actSession != null )
                {
                    TCComponentFormType tcComponentFormType = (TCComponentFormType)actSession.getTypeComponent ( AUXFILEINFO_FORMTYPE );
                    if ( tcComponentFormType != null )
                    {
                        // The form type name is passed as both the first and third argument, with
                        // an empty second argument.
                        auxFileInfoComp = tcComponentFormType.create ( AUXFILEINFO_FORMTYPE, "", AUXFILEINFO_FORMTYPE);
                        if ( auxFileInfoComp != null )
                        {
                            // The form is attached before the value is written, so if the later
                            // write throws, the dataset keeps the new form without the value.
                            auxFileDataset.addNamedReference( auxFileInfoComp, AUXFILEINFO_FORMNAME);
                        }
                    }
                }
            }
            if  ( auxFileInfoComp instanceof TCComponentForm )
            {
                TCComponentForm auxFileInfoForm = (TCComponentForm)auxFileInfoComp;
                if (auxFileInfoForm!=null)
                {
                    TCProperty formAuxFileCatiaPartnumber = auxFileInfoForm.getFormTCProperty ( AUXFILEINFO_CATIA_PARTNUMBER_PROPERTY );
                    // The new value is set on the property object first and reaches the form only
                    // through setTCProperty while the form is locked.
                    formAuxFileCatiaPartnumber.setStringValue(catiaPartNumber);

                    try
                    {
                        // lock sits inside the try, so the finally unlock runs when save throws
                        // and also when lock itself throws.
                        auxFileInfoForm.lock();
                        auxFileInfoForm.setTCProperty ( formAuxFileCatiaPartnumber );
                        auxFileInfoForm.save();
                    }
                    finally
                    {
                        auxFileInfoForm.unlock();
                    }
                }
            }
        }
        catch ( TCException e )
        {
            CMILogUtil.logWarnString ( logger, e.toString() );
        }
    }

    /**
     * Needs both conditions: the dataset type must equal one of the four auxiliary types from
     * CMIDatasetTypeUtil, and the form must be attached. A null dataset gives false. Exceptions
     * from the type lookups go to the caller.
     */
    public static boolean isAuxFile(TCComponentDataset auxFileDataset)
            throws TCException, PdmException
    {
        if (auxFileDataset != null)
        {
            String datasetType = auxFileDataset.getType();
            String auxPartType = CMIDatasetTypeUtil.getAuxPartDatasetType();
            String auxModelType = CMIDatasetTypeUtil.getAuxModelDatasetType();
            String auxCgrType = CMIDatasetTypeUtil.getAuxCgrDatasetType();
            String auxRepType = CMIDatasetTypeUtil.getAuxRepDatasetType();
            if ((datasetType != null) &&
                (datasetType.equals(auxPartType) || datasetType.equals(auxModelType) || datasetType.equals(auxCgrType) || datasetType.equals(auxRepType)))
            {
                TCComponent archiveInfoComp = auxFileDataset.getNamedRefComponent(AUXFILEINFO_FORMNAME);
                if  ( archiveInfoComp instanceof TCComponentForm )
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies the part number by creating a fresh form, setting the source form's property object
     * on it and attaching it to the target, so the two datasets do not share one form. Does
     * nothing when either dataset is null.
     */
    public static void addAuxFileInfoFormFromExisting (
            TCComponentDataset sourceDataset,
            TCComponentDataset targetDataset )
    {
        if ( ( sourceDataset != null ) && ( targetDataset != null ) )
        {
            try
            {
                TCComponent origAuxFileComp = sourceDataset.getNamedRefComponent ( AUXFILEINFO_FORMNAME );
                if  ( origAuxFileComp instanceof TCComponentForm )
                {
                    TCComponentForm origAuxFileForm = (TCComponentForm)origAuxFileComp;
                    if ( origAuxFileForm != null )
                    {
                        TCProperty formCatiaPartnumber = origAuxFileForm.getFormTCProperty ( AUXFILEINFO_CATIA_PARTNUMBER_PROPERTY );
                        TCComponentForm tcComponentForm = null;

                        TCSession actSession = CMIUtil.getTCSession();
                        if  ( actSession != null )
                        {
                            TCComponentFormType tcComponentFormType = (TCComponentFormType)actSession.getTypeComponent(AUXFILEINFO_FORMTYPE);

                            if ( tcComponentFormType != null )
                            {
                                tcComponentForm = tcComponentFormType.create(
                                         AUXFILEINFO_FORMTYPE, "", AUXFILEINFO_FORMTYPE);

                                // The new form is attached only when it can be modified. If lock,
                                // set or save throws, the finally unlocks, the catch logs, and the
                                // target gets nothing.
                                if ( tcComponentForm != null && tcComponentForm.okToModify() )
                                {
                                    try
                                    {
                                        tcComponentForm.lock();
                                        tcComponentForm.setTCProperty ( formCatiaPartnumber );
                                        tcComponentForm.save();
                                    }
                                    finally
                                    {
                                        tcComponentForm.unlock();
                                    }
                                    targetDataset.addNamedReference( tcComponentForm, AUXFILEINFO_FORMNAME );
                                }
                            }
                        }
                    }
                }
            }
            catch ( TCException e )
            {
                CMILogUtil.logWarnString ( logger, e.toString() );
            }
        }
    }
}
