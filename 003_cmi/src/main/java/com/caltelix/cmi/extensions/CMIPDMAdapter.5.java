package com.caltelix.cmi.extensions;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.custom.CustomValidationHooks;
import com.caltelix.cmi.custom.DesignTableService;
import com.caltelix.cmi.r2.exception.CmiException;
import com.caltelix.cmi.r2.exception.PdmValidationException;
import com.caltelix.cmi.r2.implementation.CatiaIdResolver;
import com.caltelix.cmi.r2.implementation.CatiaNameFormatter;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmAdapter;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.ArchiveInfoForms;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.MappingInfoUtil;
import com.caltelix.cmi.util.ModOnInfoUtil;
import com.caltelix.cmi.util.SessionUtil;
import java.text.MessageFormat;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Adapter that carries CATIA save, upload, validation and design table requests into Teamcenter.
 * Every TCException is logged and rethrown as a CmiException, and user-facing texts come from this
 * class's Registry, filled in with MessageFormat.
 */
public class CMIPDMAdapter implements IPdmAdapter 
{
    private Logger logger = Logger.getLogger(getClass());
    private Registry registry = Registry.getRegistry(getClass());

    public IPdmReferenceObject updatePartObject(IPdmId partId, IPdmNameValueSet catiaInfos, IPdmNameValueSet userDefInfos, IPdmStatus pdmStatus) throws CmiException 
    {
        LogUtil.logNamedValueSet(this.logger, "updatePartObject", catiaInfos);
        LogUtil.logNamedValueSet(this.logger, "updatePartObject userDefInfos", userDefInfos);
        try
        {
            String itemRevisionObid = partId.getObid();
            // A missing revision id and an id that resolves to something other than an
            // ItemRevision both end in the same ObjectNotFound error.
            if ((itemRevisionObid == null) || (itemRevisionObid.length() == 0))
            {
                LogUtil.warn(this.logger, "Failed to update ItemRevision object. Object not found. Empty Item id.");
                
                String msg = MessageFormat.format(this.registry.getString("UpdateFailed_ObjectNotFound"), new Object[] { "ItemRevision" });
                
                throw new CmiException(msg);
            }
            TCComponent component = SessionUtil.findComponent(itemRevisionObid);
            TCComponentItemRevision itemRevision;
            if (!(component instanceof TCComponentItemRevision))
            {
                LogUtil.warn(this.logger, "Failed to update ItemRevision object. Object not found. Item id: " + itemRevisionObid);
                
                String msg = MessageFormat.format(this.registry.getString("UpdateFailed_ObjectNotFound"), new Object[] { "ItemRevision" });
                
                throw new CmiException(msg);
            }
            itemRevision = (TCComponentItemRevision)component;
            
            // Each CATIA value stays null when its key is absent, so the setters below can tell
            // "not sent" apart from "sent empty".
            String nomenclature = null;
            if ( catiaInfos.containsName("CatiaNomenclature") )
            {
                nomenclature = catiaInfos.getValue("CatiaNomenclature");
                LogUtil.debug(logger, "updatePartObject: Nomenclature : " + nomenclature);
            }
            String revision = null;
            if ( catiaInfos.containsName("CatiaRevision") )
            {
                revision = catiaInfos.getValue("CatiaRevision");
                LogUtil.debug(logger, "updatePartObject: Revision : " + revision);
            }
            String definition = null;
            if ( catiaInfos.containsName("CatiaDefinition") )
            {
                definition = catiaInfos.getValue("CatiaDefinition");
                LogUtil.debug(logger, "updatePartObject: Definition : " + definition);
            }
            String desc = null;
            if ( catiaInfos.containsName("CatiaDescription") )
            {
                desc = catiaInfos.getValue("CatiaDescription");
                LogUtil.debug(logger, "updatePartObject: Description : " + desc);
            }
            
            String name = itemRevision.getStringProperty("object_name");
            int partisChanged = 0;
            // A rename needs a nomenclature, a current name and a difference between them. If the
            // nomenclature is empty but differs, the revision is still locked and saved, yet
            // object_name is left unchanged.
            if ((nomenclature != null) && (name != null) && (!nomenclature.equals(name)))
            {
                // Without write access, the rename is reported as a warning on pdmStatus and
                // processing goes on. The custom values below are still applied.
                if (itemRevision.okToModify())
                {
                    try
                    {
                        // The unlock in finally releases the lock even when setProperty or save
                        // throws. partisChanged is set only after a successful save.
                        itemRevision.lock();
                        if (nomenclature != null && nomenclature.length() > 0)
                        {
                            itemRevision.setProperty("object_name", nomenclature);
                        }
                        itemRevision.save();
                    }
                    finally
                    {
                        itemRevision.unlock();
                    }
                    partisChanged = 1;
                }
                else
                {
                    String tempArgs[] = new String[2];
                    tempArgs[0] = SessionUtil.getComponentName(itemRevision);
                    tempArgs[1] = itemRevision.toString();
                    String errMsg = MessageFormat.format(this.registry.getString("UpdateFailed_NoWriteAccess"), (Object[])tempArgs);
                    
                    LogUtil.debug(this.logger, errMsg);
                    pdmStatus.addMessage(errMsg);
                    pdmStatus.setWarningStatus();
                }
            }
            
            setRevisionCustomValues(itemRevision, nomenclature, revision, definition, desc);
            
            // hasMatchingRevisionValuesCMI sits on the left of the ||, so it always runs. A rename
            // alone can never skip it, so keep it first if you reorder the condition.
            boolean needUpdate = (hasMatchingRevisionValuesCMI(itemRevision, userDefInfos, pdmStatus)) || (partisChanged != 0);
            
            if (needUpdate)
            {
                String msg = MessageFormat.format(this.registry.getString("ItemUpdated"), new Object[] { SessionUtil.getComponentName(itemRevision), itemRevision.toString() });
                
                LogUtil.debug(this.logger, msg);
                pdmStatus.addMessage(msg);
            }
            
            RevisionReference ret = new RevisionReference(itemRevision);
            return ret;
        }
        catch (TCException e)
        {
            LogUtil.warn(this.logger, "Update Part failed: " + e.toString());
            
            // The Teamcenter error text is appended to the localized message, so the caller sees
            // both.
            throw new CmiException(this.registry.getString("UpdatePartFailed") + " " + e.toString());
        }
    }

    public void updateRelationObject(IPdmId occId, IPdmId ownerId, IPdmNameValueSet catiaInfos, IPdmStatus pdmStatus) throws CmiException
    {
        LogUtil.logNamedValueSet(this.logger, "updateRelationObject", catiaInfos);
        
        String strMatrix = null;
        if (catiaInfos.containsName("CatiaMatrix"))
            strMatrix = catiaInfos.getValue("CatiaMatrix");
        String strInstName = null;
        if (catiaInfos.containsName("CatiaInstanceName"))
            strInstName = catiaInfos.getValue("CatiaInstanceName");
        
        TCComponentBOMWindow bomWindow = null;
        
        String occObid = occId.getObid();
        // This returns before the try, without a status message and without opening or closing a
        // BOM window.
        if ((occObid == null) || (occObid.length() == 0))
        {
            LogUtil.warn(this.logger, "Invalid occId: " + occObid);
            return;
        }
        try
        {
            TCComponent component = null;
            TCComponentItemRevision parentItemRev = null;
            TCComponentBOMLine topLine = null;
            TCComponentBOMLine bomLine = null;
            String msg1 = null;
            String msg2 = null;
            boolean modonUpdated = false;
            
            // This is computed once, before the branch. The ModOn entry and the BOM line transform
            // both receive the same scaled value.
            String scaledMatrix = DatasetUtil.scaleMatrixDown(strMatrix);
            // a CATIA occurrence id refers to a dataset and a BOM line; the matrix goes into the dataset's ModOn info
            if (CatiaIdResolver.isCatiaId(occObid))
            {
                
                String datasetObid = CatiaIdResolver.getDatasetObid(occObid);
                String bomLineObid = CatiaIdResolver.getBomLineObid(occObid);
                
                if ((datasetObid != null) && (datasetObid.length() > 0))
                {
                    component = SessionUtil.findComponent(datasetObid);
                    TCComponentDataset dataset;
                    if ((component instanceof TCComponentDataset))
                    {
                        dataset = (TCComponentDataset)component;
                        // A dataset without write access is skipped silently here. modonUpdated
                        // stays false, so the matrix goes to the BOM line instead.
                        if ((dataset != null) && (dataset.okToModify()))
                        {
                            ModOnInfoUtil.setChildMatrixEntry(dataset, strInstName, scaledMatrix);
                            
                            msg1 = MessageFormat.format(this.registry.getString("MatrixUpdated"), new Object[] { strInstName });
                            modonUpdated = true;
                        }
                    }
                }
                // From here on, the id is the BOM line part of the CATIA id, so the BOM lookup
                // below uses it and not the combined id.
                occObid = bomLineObid;
            }
            component = SessionUtil.findComponent(ownerId.getObid());
            if ((component instanceof TCComponentItemRevision))
            {
                parentItemRev = (TCComponentItemRevision)component;
            }
            else
            {
                LogUtil.warn(this.logger, "Wrong id used as argument.");
                throw new CmiException(this.registry.getString("WrongId"));
            }
            bomWindow = SessionUtil.getBOMWindow(parentItemRev);
            if (bomWindow == null)
            {
                LogUtil.warn(this.logger, "Wrong id used as argument.");
                throw new CmiException(this.registry.getString("WrongId"));
            }
            topLine = bomWindow.getTopBOMLine();
            // The owner's BOM window is searched for the occurrence. An unknown owner, window or
            // line all produce the same WrongId error.
            bomLine = SessionUtil.findBOMLine(topLine, occObid);
            if (bomLine == null)
            {
                LogUtil.warn(this.logger, "Wrong id used as argument.");
                throw new CmiException(this.registry.getString("WrongId"));
            }
            // The BOM line transform is written only when the dataset ModOn info was not updated.
            // A CATIA id whose dataset is missing or read-only therefore falls back to the
            // occurrence transform.
            if ((!modonUpdated) && (strMatrix != null))
            {
                bomLine.setProperty("bl_plmxml_occ_xform", scaledMatrix);
                msg1 = MessageFormat.format(this.registry.getString("MatrixUpdated"), new Object[] { strInstName });
            }
            // An instance name is written only if the occurrence has none yet. An existing
            // occurrence name is never overwritten, and an empty incoming name is ignored.
            if (strInstName != null)
            {
                String existingName = bomLine.getProperty("bl_occurrence_name");
                if (((existingName == null) || (existingName.length() == 0)) && (strInstName.length() > 0))
                {
                    bomLine.setProperty("bl_occurrence_name", strInstName);
                    msg2 = MessageFormat.format(this.registry.getString("InstanceNameSet"), new Object[] { strInstName });
                }
            }
            // Status messages are added only after the save succeeds, so a failed save reports no
            // "updated" text.
            bomWindow.save();
            if (msg1 != null)
                pdmStatus.addMessage(msg1);
            if (msg2 != null)
                pdmStatus.addMessage(msg2);
        }
        catch (TCException e)
        {
            LogUtil.warn(this.logger, e.toString());
            throw new CmiException(e.toString());
        }
        finally
        {
            try
            {
                // This runs on every path after the try starts, including when bomWindow is still
                // null. An exception from closing replaces any exception already thrown in the
                // try.
                SessionUtil.closeWindow(bomWindow);
            }
            catch (TCException e)
            {
                LogUtil.warn(this.logger, e.toString());
                throw new CmiException(e.toString());
            }
        }
    }

    public IPdmReferenceObject uploadFile(IPdmId datasetId, String fullFilename, String truncFilename, IPdmNameValueSet catiaInfos, IPdmStatus pdmStatus) throws CmiException 
    {
        LogUtil.logNamedValueSet(this.logger, "updateFileObject catiaInfos", catiaInfos);
        // The same check is repeated in the overload. Doing it here rejects a missing file name
        // before the dataset lookup.
        if ((fullFilename == null) || (fullFilename.length() == 0))
        {
            LogUtil.warn(this.logger, "uploadFile: Missing input parameter.");
            String msg = MessageFormat.format(this.registry.getString("MissingInputParameter"), new Object[] { "uploadFile" });
            throw new CmiException(msg);
        }
        try
        {
            // The id must resolve to a dataset. Anything else, including no match, is a WrongId
            // error.
            TCComponent comp = SessionUtil.findComponent(datasetId.getObid());
            TCComponentDataset dataset;
            if (!(comp instanceof TCComponentDataset))
            {
                LogUtil.warn(this.logger, "Wrong id used as argument.");
                throw new CmiException(this.registry.getString("WrongId"));
            }
            dataset = (TCComponentDataset)comp;

            return uploadFile(dataset, fullFilename, truncFilename, catiaInfos, pdmStatus);
        }
        catch (TCException e)
        {
            LogUtil.warn(this.logger, e.toString());
            throw new CmiException(e.toString());
        }
    }
    
    public IPdmReferenceObject uploadFile(TCComponentDataset dataset, String fullFilename, String truncFilename, IPdmNameValueSet catiaInfos, IPdmStatus pdmStatus) throws CmiException
    {
        LogUtil.logNamedValueSet(this.logger, "uploadFile", catiaInfos);
        if ((fullFilename == null) || (fullFilename.length() == 0))
        {
            LogUtil.warn(this.logger, "uploadFile: Missing input parameter.");
            String msg = MessageFormat.format(this.registry.getString("MissingInputParameter"), new Object[] { "uploadFile" });
            throw new CmiException(msg);
        }
        try
        {
            boolean sucessfullyUploaded = false;
            String uploadedFilename = null;
            // Unlike updatePartObject, missing write access here is an error that aborts the
            // upload (see the else branch).
            if (dataset.okToModify())
            {
                String namedReference = DatasetTypeResolver.getNamedReferenceForFile(fullFilename);

                // retry the upload a few times, pausing briefly between attempts
                int num_max_times = 10;
                for (int i = 0; i < num_max_times; i++)
                {
                    try
                    {
                        String type = DatasetUtil.getDatasetType(dataset);
                        
                        TCComponentForm modOnInfoForm = null;
                        if ((type != null) && (DatasetTypeResolver.isModOnPartDatasetType(type) || DatasetTypeResolver.isModOnProductDatasetType(type)))
                        {
                            TCComponent comp = dataset.getNamedRefComponent("CMIModOnInfo");
                            if ((comp != null) && ((comp instanceof TCComponentForm)))
                            {
                                modOnInfoForm = (TCComponentForm)comp;
                            }
                        }
                        TCComponentForm archiveInfoForm = null;
                        if ((type != null) && (DatasetTypeResolver.isArchiveDatasetType(type)))
                        {
                            TCComponent comp = dataset.getNamedRefComponent("CMIArchiveInfo");
                            if ((comp != null) && ((comp instanceof TCComponentForm)))
                            {
                                archiveInfoForm = (TCComponentForm)comp;
                            }
                        }
                        TCComponentForm auxFileInfoForm = null;
                        if ((type != null) && (DatasetTypeResolver.isAuxiliaryDatasetType(type)))
                        {
                            TCComponent comp = dataset.getNamedRefComponent("CMIAuxFileInfo");
                            if ((comp != null) && ((comp instanceof TCComponentForm)))
                            {
                                auxFileInfoForm = (TCComponentForm)comp;
                            }
                        }
                        TCComponentForm mappingInfoForm = null;
                        if ((type != null) && (DatasetTypeResolver.isMappingDatasetType(type)))
                        {
                            TCComponent comp = dataset.getNamedRefComponent("CMIMappingInfo");
                            if ((comp != null) && ((comp instanceof TCComponentForm)))
                            {
                                mappingInfoForm = (TCComponentForm)comp;
                            }
                        }
                        TCComponentForm partInfoForm = null;
                        if ((type != null) && ((DatasetTypeResolver.isPartDatasetType(type)) || (DatasetTypeResolver.isAuxPartDatasetType(type)) || (DatasetTypeResolver.isModOnPartDatasetType(type))))
                        {
                            TCComponent comp = dataset.getNamedRefComponent("CMIPartInfo");
                            if ((comp != null) && ((comp instanceof TCComponentForm)))
                            {
                                partInfoForm = (TCComponentForm)comp;
                            }
                        }
                        TCComponentForm productInfoForm = null;
                        if ((type != null) && ((DatasetTypeResolver.isProductDatasetType(type)) || (DatasetTypeResolver.isModOnProductDatasetType(type))))
                        {
                            TCComponent comp = dataset.getNamedRefComponent("CMIProductInfo");
                            if ((comp != null) && ((comp instanceof TCComponentForm)))
                            {
                                productInfoForm = (TCComponentForm)comp;
                            }
                        }
                        TCComponentForm boundingBoxInfoForm = null;
                        if ((type != null) && ((DatasetTypeResolver.isGeometryType(type)) || (DatasetTypeResolver.isAuxiliaryDatasetType(type)) || (DatasetTypeResolver.isArchiveDatasetType(type)) || (DatasetTypeResolver.isModOnPartDatasetType(type)) || (DatasetTypeResolver.isProductDatasetType(type)) || (DatasetTypeResolver.isModOnProductDatasetType(type))))
                        {
                            TCComponent comp = dataset.getNamedRefComponent("CMI2BBInfo");
                            if ((comp != null) && ((comp instanceof TCComponentForm)))
                            {
                                boundingBoxInfoForm = (TCComponentForm)comp;
                            }
                        }
                        TCComponentForm typeInfoForm = null;
                        // The type info form is kept for every dataset type, including when the
                        // type is null.
                        TCComponent comp = dataset.getNamedRefComponent("CMI2TypeInfo");
                        if ((comp != null) && ((comp instanceof TCComponentForm)))
                        {
                            typeInfoForm = (TCComponentForm)comp;
                        }
                        // Before the file is replaced, every info form that belongs to this
                        // dataset type is captured above. After the replacement, each one is
                        // re-added only if its named reference is gone, so a form that is already
                        // attached is never added twice.
                        DatasetUtil.setSingleFile(dataset, fullFilename, namedReference);

                        if ((modOnInfoForm != null) && (dataset.getNamedRefComponent("CMIModOnInfo") == null))
                        {
                            dataset.addNamedReference(modOnInfoForm, "CMIModOnInfo");
                        }
                        // The archive and mapping attributes are written on every attempt, after
                        // their form has been re-attached. A retry therefore rewrites them.
                        if ((type != null) && (DatasetTypeResolver.isArchiveDatasetType(type)))
                        {
                            if ((archiveInfoForm != null) && (dataset.getNamedRefComponent("CMIArchiveInfo") == null))
                            {
                                dataset.addNamedReference(archiveInfoForm, "CMIArchiveInfo");
                            }
                            String value = null;
                            if (catiaInfos.containsName("ArchiveContentFileName"))
                            {
                                value = catiaInfos.getValue("ArchiveContentFileName");
                                ArchiveInfoForms.setContentFilename(dataset, value);
                            }
                            value = null;
                            if (catiaInfos.containsName("ArchiveRootPartNumber"))
                            {
                                value = catiaInfos.getValue("ArchiveRootPartNumber");
                                ArchiveInfoForms.setRootPartNumber(dataset, value);
                            }
                        }
                        if ((auxFileInfoForm != null) && (dataset.getNamedRefComponent("CMIAuxFileInfo") == null))
                        {
                            dataset.addNamedReference(auxFileInfoForm, "CMIAuxFileInfo");
                        }
                        if ((type != null) && (DatasetTypeResolver.isMappingDatasetType(type)))
                        {
                            if ((mappingInfoForm != null) && (dataset.getNamedRefComponent("CMIMappingInfo") == null))
                            {
                                dataset.addNamedReference(mappingInfoForm, "CMIMappingInfo");
                            }
                            String value = null;
                            if (catiaInfos.containsName("OriginalPartNumber"))
                            {
                                value = catiaInfos.getValue("OriginalPartNumber");
                                MappingInfoUtil.setOriginalPartNumber(dataset, value);
                            }
                        }
                        if ((partInfoForm != null) && (dataset.getNamedRefComponent("CMIPartInfo") == null))
                        {
                            dataset.addNamedReference(partInfoForm, "CMIPartInfo");
                        }
                        if ((productInfoForm != null) && (dataset.getNamedRefComponent("CMIProductInfo") == null))
                        {
                            dataset.addNamedReference(productInfoForm, "CMIProductInfo");
                        }
                        if ((boundingBoxInfoForm != null) && (dataset.getNamedRefComponent("CMI2BBInfo") == null))
                        {
                            dataset.addNamedReference(boundingBoxInfoForm, "CMI2BBInfo");
                        }
                        if ((typeInfoForm != null) && (dataset.getNamedRefComponent("CMI2TypeInfo") == null))
                        {
                            dataset.addNamedReference(typeInfoForm, "CMI2TypeInfo");
                        }
                        sucessfullyUploaded = true;
                        uploadedFilename = CatiaNameFormatter.getFormattedName(fullFilename);
                        break;
                    }
                    catch (Exception e)
                    {
                        // Failures before the last attempt are logged, followed by a 200 ms pause
                        // and a new try. The tenth failure (i == 9) is turned into a CmiException,
                        // so one call blocks for at most about 9 × 200 ms of sleeping plus the
                        // attempt time.
                        if (i < num_max_times - 1)
                        {
                            try
                            {
                                // An interrupt during the pause is only logged, and the retry loop
                                // goes on.
                                Thread.sleep(200L);
                            }
                            catch (InterruptedException e1)
                            {
                                LogUtil.warn(this.logger, e1.toString());
                            }
                            LogUtil.warn(this.logger, "Tried to upload file : " + fullFilename + " " + i + " times.");
                            LogUtil.debug(this.logger, e.toString());
                        }
                        else
                        {
                            LogUtil.warn(this.logger, e.toString());
                            throw new CmiException(e.toString());
                        }
                    }
                }
                // With no truncated name given, one is built from the part number plus the
                // extension of the uploaded file, with no separator added. For example, part
                // number "P100" and an extension of ".CATPart" give "P100.CATPart". It needs both
                // BuildSaveAs keys and a non-empty part number.
                if (((truncFilename == null) && (catiaInfos.containsName("BuildSaveAsFileName")) && (catiaInfos.containsName("BuildSaveAsFileNamePartNumber"))))
                {
                    String truncFilename1 = catiaInfos.getValue("BuildSaveAsFileNamePartNumber");
                    if ((truncFilename1 != null) && (truncFilename1.length() > 0))
                    {
                        String sourceExtension = CatiaNameFormatter.getFileExtension(uploadedFilename);
                        truncFilename = truncFilename1 + sourceExtension;
                    }
                }
                if ((truncFilename != null) && (truncFilename.length() > 0))
                {
                    String originalName = CatiaNameFormatter.getFormattedName(fullFilename);
                    // The file is renamed only when the target differs from the formatted upload
                    // name. The reported name then follows the rename.
                    if ((originalName != null) && (!originalName.equals(truncFilename)))
                    {
                        DatasetUtil.renameFile(dataset, truncFilename, namedReference);
                        uploadedFilename = truncFilename;
                    }
                }
            }
            else
            {
                LogUtil.warn(this.logger, "Failed to update File Object [" + dataset.getProperty("object_string") + "]. No write access.");
                Object[] tmpArgs = new Object[2];
                tmpArgs[0] = SessionUtil.getComponentName(dataset);
                tmpArgs[1] = dataset.toString();
                String msg = MessageFormat.format(this.registry.getString("UpdateFailed_NoWriteAccess"), tmpArgs);
                throw new CmiException(msg);
            }
            // The dataset is re-read after the upload and rename. A null result counts as a failed
            // upload.
            dataset = SessionUtil.refreshDataset(dataset);
            if ((dataset == null) || (!sucessfullyUploaded))
            {
                LogUtil.warn(this.logger, "Failed to upload file object");
                throw new CmiException(this.registry.getString("UploadFileFailed"));
            }
            pdmStatus.addMessage(MessageFormat.format(this.registry.getString("FileUploaded"), new Object[] { uploadedFilename, dataset.toString() }));
            IPdmReferenceObject ret = new DatasetReference(dataset);
            return ret;
        }
        catch (TCException e)
        {
            LogUtil.warn(this.logger, e.toString());
            throw new CmiException(e.toString());
        }
    }
    
    public void validateArchiveName (String objectID, IPdmNameValueSet catiaInfos, IPdmStatus pdmStatus) throws CmiException
    {
        // A false result from the hook becomes a PdmValidationException. A true result lets the
        // operation go on.
        if (!CustomValidationHooks.validateArchiveName(objectID, catiaInfos, pdmStatus))
        	throw new PdmValidationException();
    }

    /**
     * Only the seven listed operation names are validated. A null or unknown operation returns
     * without running any hook and without throwing.
     */
    public void validateV5Operation( String operation, IPdmNameValueSet catiaInfos, IPdmNameValueSet userDefInfos, IPdmStatus pdmStatus) throws CmiException
    {
        if ( operation != null && operation.equals(new String("ValUseV5Obj")) )
        {
        	if (! CustomValidationHooks.validateUseV5Object(catiaInfos, userDefInfos, pdmStatus))
        		throw new PdmValidationException();
        }
        else if ( operation != null && operation.equals(new String("ValCreateV5Obj")) )
        {
        	if (!CustomValidationHooks.validateCreateV5Object(catiaInfos, userDefInfos, pdmStatus))
        		throw new PdmValidationException();
        }
        else if ( operation != null && operation.equals(new String("ValPrepareV5Obj")) )
        {
        	if (!CustomValidationHooks.validatePrepareV5Object(catiaInfos, userDefInfos, pdmStatus))
        		throw new PdmValidationException();
        }
        else if ( operation != null && operation.equals(new String("ValUpdateV5Obj")) )
        {
        	if (!CustomValidationHooks.validateUpdateV5Object(catiaInfos, userDefInfos, pdmStatus))
        		throw new PdmValidationException();
        }
        else if ( operation != null && operation.equals(new String("ValDropV5ObjInst")) )
        {
        	if (!CustomValidationHooks.validateDropV5ObjectInstance(catiaInfos, userDefInfos, pdmStatus))
        		throw new PdmValidationException();
        }
        else if ( operation != null && operation.equals(new String("ValAttachV5ObjInst")) )
        {
        	if (!CustomValidationHooks.validateAttachV5ObjectInstance(catiaInfos, userDefInfos, pdmStatus))
        		throw new PdmValidationException();
        }
        else if ( operation != null && operation.equals(new String("ValUpdateV5ObjInst")) )
        {
        	if (!CustomValidationHooks.validateUpdateV5ObjectInstance(catiaInfos, userDefInfos, pdmStatus))
        		throw new PdmValidationException();
        }
        
    }
    
   
    /**
     * Returns one instance per design table found for the part and model, in the order the service
     * returns them. It returns null, not an empty vector, when the model id is empty or cannot be
     * resolved, when the part cannot be resolved, or when there are no design tables.
     */
    public Vector<IPdmInstanceObject> expandDesTab(IPdmId modelId, IPdmId partId, IPdmStatus pdmStatus) throws CmiException
    {
       if ((modelId == null) || (modelId.getObid() == null) || (modelId.getObid().length() == 0))
        {
            LogUtil.warn(this.logger, "Invalid modelId in expandDesTab");
            return null;
        }
        try
        {
            TCComponent comp = SessionUtil.findComponent(modelId.getObid());
            TCComponentDataset model = null;
            if ((comp != null) && ((comp instanceof TCComponentDataset)))
            {
                model = (TCComponentDataset)comp;
            }
            else
            {
                pdmStatus.addMessage(MessageFormat.format(this.registry.getString("CannotGet"), new Object[] { "expandDesTab", "TCComponentDataset" }));
                // Each failed lookup is reported as a CannotGet message naming the expected type.
                // The caller gets null either way.
                return null;
            }
            TCComponentItemRevision part = null;
            
            comp = SessionUtil.findComponent(partId.getObid());
            if ((comp != null) && ((comp instanceof TCComponentItemRevision)))
            {
                part = (TCComponentItemRevision)comp;
            }
            else if ((partId == null) || (partId.getObid() == null) || (partId.getObid().length() == 0))
            {
                part = findDatasetParentRevision(partId.getObid());
            }
            if (part == null)
            {
                pdmStatus.addMessage(MessageFormat.format(this.registry.getString("CannotGet"), new Object[] { "expandDesTab", "TCComponentItemRevision" }));
                return null;
            }
            Vector<IPdmInstanceObject> instances = new Vector();
            TCComponentDataset[] desTabs = null;
            String[] desTabNames = DesignTableService.getKnownDesignTableFileNames(part, model, pdmStatus);
            // Having no known design table names is a normal outcome. It returns null without
            // adding a status message.
            if ((desTabNames == null) || (desTabNames.length <= 0))
            {
                return null;
            }
            desTabs = DesignTableService.getDesignTablesForNames(part, model, desTabNames, pdmStatus);
            if (desTabs == null)
            {
                return null;
            }
            for (int i = 0; i < desTabs.length; i++)
            {
                RevisionInstanceObject instance = new RevisionInstanceObject(part, desTabs[i]);
                instances.add(instance);
            }
            return instances;
        }
        catch (TCException e)
        {
            LogUtil.warn(this.logger, e.toString());
            throw new CmiException(e.toString());
        }
    }
    
}
