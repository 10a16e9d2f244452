package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmInfoFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;

import java.util.Vector;

/**
 * Create and link methods return the adapter's object and also mutate the ObjMgrObject passed in.
 * Callers must therefore keep using the same node for later link or update calls so the written
 * OBID, CLASSNAME and DB_NAME slots are found.
 */
public class UpdateCommand extends GenericObjMgrCommand {
    protected boolean bActionSucceeded = true;
    boolean bCanceled = false;
    
    /**
     * Passes a null mapping string to GenericObjMgrCommand.
     */
    public UpdateCommand() {
        super(null);
    }

    /**
     * Hands the caller's mapping string to GenericObjMgrCommand unchanged.
     */
    public UpdateCommand(String xmapstring) {
        super(xmapstring);
    }

    /**
     * Fills relation properties for part-model and model-design-table links. Each of seven slots
     * is copied under a new key only when it is non-null and non-empty, so an absent slot leaves
     * the key unset rather than blank. MATRIX and UNIT are written back by linkPartAndModelById,
     * so a later link call on the same node forwards the previous matrix and unit.
     */
    protected void getRelationPropertiesFromObject(ObjMgrObject obj, PdmNameValueSet catiaProperties){
        String instanceName;

        String matrixUnit = obj.getSlotValue("UNIT");
        if ( matrixUnit != null && matrixUnit.length() > 0 ){
            catiaProperties.set("CatiaUnit",matrixUnit);
        }
        
        // Only this slot, UNIT, NAME and MATRIX_INDEX are copied untrimmed; the three slots below
        // are trimmed.
        instanceName = obj.getSlotValue("INSTANCENAME");
        if( instanceName != null && instanceName.length() > 0 ){
            catiaProperties.set("CatiaInstanceName",instanceName);
        }
        
        String name = obj.getSlotValue("NAME");
        if( name != null && name.length() > 0 ){
            catiaProperties.set("DesTabName",name);
        }

        String matrixIndex = obj.getSlotValue("MATRIX_INDEX");
        if ( matrixIndex != null && matrixIndex.length() > 0 ){
            catiaProperties.set("MatrixIndex",matrixIndex);
        }
 
        // The emptiness test runs before trimming. A whitespace-only MATRIX such as "  " has
        // length 2, passes the test, and is stored as an empty CatiaMatrix value after trim.
        String matrixString = obj.getSlotValue("MATRIX");
        if ( matrixString != null && matrixString.length() > 0 ){
            catiaProperties.set("CatiaMatrix",matrixString.trim());
        }
        
        String archiveBomChildString = obj.getSlotValue("ARCHIVE_BOM_CHILD");
        if ( archiveBomChildString != null && archiveBomChildString.length() > 0 ){
            catiaProperties.set("CatiaArchiveBomChild",archiveBomChildString.trim());
        }

        String processList = obj.getSlotValue("PROCESSLIST");
        if ( processList != null && processList.length() > 0 ){
            catiaProperties.set("ProcessList",processList.trim());
        }
   }

   /**
    * Picks which class-name slot identifies the parent part. When CREATE_PROD_SUCCESS is exactly
    * "1", the assembly slots written by createPart are used; for null, "0" or any other text, the
    * plain CLASSNAME slot is used.
    */
   protected String getPartClassNameFromParent(ObjMgrObject parentObject){
       boolean bUseAssemblSlots;
       String partCreateSuccess = parentObject.getSlotValue("CREATE_PROD_SUCCESS");
       bUseAssemblSlots = (( partCreateSuccess != null ) && (partCreateSuccess.equals("1")));
       if (bUseAssemblSlots){
           return parentObject.getSlotValue("ASSEMBLYCLASSNAME");
       }
       else{
           return parentObject.getSlotValue("CLASSNAME");
       }
   }

   /**
    * Uses the same CREATE_PROD_SUCCESS test as the class-name and database-name getters. All three
    * must change together, or the PdmId built from them would mix the assembly identity with the
    * plain one.
    */
   protected String getPartObidFromParent(ObjMgrObject parentObject){
       boolean bUseAssemblSlots;
       String partCreateSuccess = parentObject.getSlotValue("CREATE_PROD_SUCCESS");
       bUseAssemblSlots = (( partCreateSuccess != null ) && (partCreateSuccess.equals("1")));
       if (bUseAssemblSlots){
           return parentObject.getSlotValue("ASSEMBLYOBID");
       }
       else{
           return parentObject.getSlotValue("OBID");
       }
   }

   /**
    * With CREATE_PROD_SUCCESS "1" this returns ASSEMBLY_DB_NAME, which createPart writes only for
    * a non-component part. It may be null if that slot was never set, and the link methods then
    * fall back on ISCOMPONENT.
    */
   protected String getPartDbNameFromParent(ObjMgrObject parentObject){
       boolean bUseAssemblSlots;
       String partCreateSuccess = parentObject.getSlotValue("CREATE_PROD_SUCCESS");
       bUseAssemblSlots = (( partCreateSuccess != null ) && (partCreateSuccess.equals("1")));
       if (bUseAssemblSlots){
           return parentObject.getSlotValue("ASSEMBLY_DB_NAME");
       }
       else{
           return parentObject.getSlotValue("DB_NAME");
       }
   }

    /**
     * Creates a model file record under the given part from obj's slots. It adds class-specific
     * CATIA keys, writes the new identity and paths back into obj, and then pushes optional CGR,
     * JT and derived drawing files against the new model. It returns the new model or throws.
     */
    protected IPdmReferenceObject createModel(ObjectManager objMgr, ObjMgrObject obj, PdmId partIdObject, 
            PdmStatus statusObject)  throws PdmException{
        if( PdmAdapterFunctions.isLoggedIn() == true ){
            IPdmReferenceObject newFileObject;
            String modTime;

            //get values from obj
            String partNumber = obj.getSlotValue("PARTNUMBER");
            String xmapPath = obj.getSlotValue("PATH");
            String cgrPath = obj.getSlotValue("CGR");
            String jtPath = obj.getSlotValue("JT");
            // Drawing formats and paths are parallel lists passed unchanged to the drawing helper.
            // Only a non-empty formats list triggers that step.
            String[] drawingFileFormats = obj.getSlotListValues("DRAWING_FILE_FORMATS");
            String[] drawingFilePaths = obj.getSlotListValues("DRAWING_FILE_PATHS");

            //getting the nameValues
            PdmNameValueSet catiaInfos = new PdmNameValueSet();
            PdmNameValueSet modelInfos = new PdmNameValueSet();
            PdmNameValueSet userDefInfos = new PdmNameValueSet();
            
            // Standard attributes and user-defined properties come from obj itself here, unlike
            // createAndAddCompModel, where they come from the part node.
            getNameValueFromInfos(obj, catiaInfos, userDefInfos);
            
            // A missing MODEL_INFO object still yields CATIA version infos, because
            // getNameValueFromModelInfo tolerates null and always calls getCatiaVersionInfos.
            ObjMgrObject modelInfoObject = objMgr.getObject(obj.getSlotValue("MODEL_INFO"));
            getNameValueFromModelInfo(objMgr, modelInfoObject, modelInfos);
            
            // extend catiaInfos hashset for archive-file if this is an archive-file
            String createClassName = obj.getSlotValue("CLASSNAME"); 
            // The class name chooses extra keys. For example, "x0CatArc" adds
            // ArchiveContentFileName and ArchiveRootPartNumber, and then AUX=1 and CatiaPartNumber
            // below. "x0GenDes" adds DesignTableName and Activated but no AUX.
            if (( createClassName != null ) && (createClassName.equals("x0CatArc")) ){
                String contentFileName = obj.getSlotValue("CONTENT_FILE_NAME");
                catiaInfos.set("ArchiveContentFileName", contentFileName);
                catiaInfos.set("ArchiveRootPartNumber", partNumber);
            }
            
            // extend catiaInfos hashset for genDes-file if this is a genDes-file
            if (( createClassName != null ) && (createClassName.equals("x0GenDes")) ){
                String nameSlot = obj.getSlotValue("NAME"); 
                catiaInfos.set("DesignTableName", nameSlot);
                String activatedSlot = obj.getSlotValue("ACTIVATED"); 
                catiaInfos.set("Activated", activatedSlot);
            }

            // extend catiaInfos hashset for mapFile-file if this is a mapFile-file
            if (( createClassName != null ) && (createClassName.equals("x0MapFle")) ){
                String originalPartNumber = obj.getSlotValue("ORIGINAL_PARTNUMBER"); 
                catiaInfos.set("OriginalPartNumber", originalPartNumber);
            }
            
            
            // A null CLASSNAME skips all four class branches, so such a model gets neither AUX nor
            // CatiaPartNumber.
            if (( createClassName != null ) && (!createClassName.equals("x0GenDes")) ){
                catiaInfos.set("AUX", "1");
                catiaInfos.set("CatiaPartNumber", partNumber);
            }
            
            // pass the model type on if set
            String modelType = obj.getSlotValue("MODEL_TYPE");
            // The trimmed check keeps a blank MODEL_TYPE out of catiaInfos, but a non-blank value
            // is stored untrimmed.
            if(modelType != null && modelType.trim().length() > 0) {
            	catiaInfos.set("ModelType", modelType);
            }
            
            // Passes null as the file name, whereas createAndAddCompModel, createAndAddProduct and
            // createAndAddProcess derive one with getCustomCatiaFileName.
            newFileObject = PdmAdapterFunctions.createModel(xmapPath, partIdObject, 
                    null, catiaInfos, modelInfos, userDefInfos, statusObject);
            if( newFileObject != null ){
                // MODIFICATION_DATE_GMT and FILE_VERSION_ID both take the CATIA last-update value.
                // updateModel later sends FILE_VERSION_ID back as TC_FileReadId.
                modTime = newFileObject.getCatiaLastUpdate();
                obj.addSlot("MODIFICATION_DATE_GMT", modTime);
                obj.addSlot("FILE_VERSION_ID", modTime);
                obj.addSlot("OBID", newFileObject.getObid());
                obj.addSlot("DESCRIPTION", newFileObject.getCatiaPartNumber());
                obj.addSlot("CLASSNAME", newFileObject.getClassName());
                // CHANGEABLE and IS_VISUALIZATION are stored as strings through
                // Utility.getBoolString, since slots hold only text.
                obj.addSlot("CHANGEABLE", Utility.getBoolString(newFileObject.isChangeable()));
                obj.addSlot("DB_NAME", newFileObject.getDbName());
                obj.addSlot("IS_VISUALIZATION", Utility.getBoolString(newFileObject.isVisualization()));
                
                // Copies the returned object's standard, parameter and user-defined properties
                // into obj using methods inherited from GenericObjMgrCommand.
                setStdPropertiesToCmiObject(newFileObject, obj);
                setParamAttributesToCmiObject(newFileObject, obj);
                setUserDefPropertiesToCmiObject(newFileObject, obj);
                
                String newCatiaFileName = newFileObject.getCatiaFileName();
                String newCatiaXmapFullPath = Utility.getXmapFullPath(newCatiaFileName);
                obj.addSlot("EXTERNAL_LOCATION", newCatiaXmapFullPath);
                // Overwrites the incoming PATH that was used as the upload source. After this,
                // PATH and EXTERNAL_LOCATION both hold the full xmap path of the stored file.
                obj.addSlot("PATH",newCatiaXmapFullPath);                
                
                String relativePath = Utility.getRelativePathFromFileName(newCatiaFileName);
                // RELATIVE_PATH set here is what getCustomCatiaFileName reads when this node later
                // supplies a file name.
                obj.addSlot("RELATIVE_PATH", relativePath);

                //now if necessary do the CAA5 magic  with the CGR
                createOrUpdateCacheCgr(newFileObject, cgrPath, partIdObject, catiaInfos, statusObject);
                
                //now if necessary do the CAA5 magic  with the JT
                createOrUpdateJt(newFileObject, jtPath, partIdObject, catiaInfos, statusObject);
                
                // check if it is a drawing
                //      if necessary do the derived format magic with the Drawing
                createOrUpdateDerivedFilesForDrawing(newFileObject, drawingFileFormats, drawingFilePaths, 
                        partIdObject, catiaInfos, statusObject);
                
                // The CGR, JT and drawing calls above run only after the model exists, because
                // they take the new model as their dataset id. Their failures become status
                // messages and do not stop this return.
                return newFileObject;
            }
        }
        // Reached both when no session is logged in and when the adapter returned no model, so the
        // caller cannot tell these cases apart from the exception text.
        throw new PdmException(CoreResourceHandler.getResourceString("CMIRIIRES_CreateModelFailed"));
        
    } 
    
    /**
     * Creates a component model and links it to the part in one step. File paths and MODEL_INFO
     * come from compObject, while standard and user attributes and the file name come from the
     * part node obj. Results land on compObject. It returns the part-model relation rather than
     * the model.
     */
    protected IPdmInstanceObject createAndAddCompModel(IPdmId partIdObject, ObjectManager objMgr, 
            ObjMgrObject compObject, ObjMgrObject obj, PdmStatus statusObject) throws PdmException{
        if( PdmAdapterFunctions.isLoggedIn() == true ){
            IPdmInstanceObject instanceFileObject;
            IPdmReferenceObject newFileObject; 
            String modTime;

            //get values from compObject
            String xmapPath = compObject.getSlotValue("PATH");
            String cgrPath = compObject.getSlotValue("CGR");
            String jtPath = compObject.getSlotValue("JT");

            //getting the nameValues
            PdmNameValueSet catiaInfos = new PdmNameValueSet();
            PdmNameValueSet modelInfos = new PdmNameValueSet();
            PdmNameValueSet userDefInfos = new PdmNameValueSet();
            
            getNameValueFromInfos(obj, catiaInfos, userDefInfos);
            
            // The MODEL_INFO key is read from compObject, not obj, so the model info matches the
            // file being uploaded.
            ObjMgrObject modelInfoObject = objMgr.getObject(compObject.getSlotValue("MODEL_INFO"));
            getNameValueFromModelInfo(objMgr, modelInfoObject, modelInfos);
            
            
            // May return null when obj has no RELATIVE_PATH and the part cannot be looked up.
            // createModel then receives no custom name.
            String fileName = getCustomCatiaFileName(partIdObject, obj, xmapPath, statusObject);
            
            newFileObject = PdmAdapterFunctions.createModel(xmapPath, partIdObject, 
                    fileName, catiaInfos, modelInfos, userDefInfos, statusObject);
            if( newFileObject != null ){
                modTime = newFileObject.getCatiaLastUpdate();
                compObject.addSlot("MODIFICATION_DATE_GMT", modTime);
                compObject.addSlot("FILE_VERSION_ID", modTime);
                compObject.addSlot("OBID", newFileObject.getObid());
                compObject.addSlot("DESCRIPTION", newFileObject.getCatiaPartNumber());
                compObject.addSlot("CLASSNAME", newFileObject.getClassName());
                compObject.addSlot("CHANGEABLE", Utility.getBoolString(newFileObject.isChangeable()));
                compObject.addSlot("DB_NAME", newFileObject.getDbName());
 
                // Property order differs from createModel, but each setter writes its own group of
                // slots.
                setStdPropertiesToCmiObject(newFileObject, compObject);
                setUserDefPropertiesToCmiObject(newFileObject, compObject);
                setParamAttributesToCmiObject(newFileObject, compObject);
                
                String newCatiaFileName = newFileObject.getCatiaFileName();
                String newCatiaXmapFullPath = Utility.getXmapFullPath(newCatiaFileName);
                compObject.addSlot("EXTERNAL_LOCATION", newCatiaXmapFullPath);
                compObject.addSlot("PATH",newCatiaXmapFullPath);
                
                String relativePath = Utility.getRelativePathFromFileName(newCatiaFileName);
                compObject.addSlot("RELATIVE_PATH", relativePath);

                PdmId modelIdObject;
                // The model PdmId is rebuilt from the returned object so the link uses the stored
                // identity, not compObject's incoming slots.
                modelIdObject = new PdmId(newFileObject.getClassName(), 
                        newFileObject.getObid(), newFileObject.getDbName());
                // bWriteRelInfos is false, so relation slots such as DOCREL_ID, MATRIX and UNIT
                // are not written to compObject. The catiaInfos built for the upload double as
                // relation properties.
                instanceFileObject = linkPartAndModelById(partIdObject, modelIdObject, 
                        catiaInfos, compObject, false, statusObject);

                //now if necessary do the CAA5 magic  with the CGR
                createOrUpdateCacheCgr(newFileObject, cgrPath, partIdObject, catiaInfos, statusObject);
                
                //now if necessary do the CAA5 magic  with the JT
                createOrUpdateJt(newFileObject, jtPath, partIdObject, catiaInfos, statusObject);

                // Unlike createModel, no derived drawing files are produced and IS_VISUALIZATION
                // is not written for component models.
                return instanceFileObject;
            }
        }
        throw new PdmException(CoreResourceHandler.getResourceString("CMIRIIRES_AddModelFailed"));
    }

    /**
     * Creates a part record from obj. It fills either the component slot set or the assembly slot
     * set on obj, depending on bIsComponent. bForceDialog is passed straight to
     * PdmAdapterFunctions.createPartObject.
     */
    protected IPdmReferenceObject createPart(ObjMgrObject obj, boolean bIsComponent, boolean bForceDialog, 
            PdmStatus statusObject) throws PdmException{
        if (PdmAdapterFunctions.isLoggedIn() == true ){
            IPdmReferenceObject partObject = null;

            //get values from obj
            
            String partNumber = obj.getSlotValue("PARTNUMBER");
            // An empty or missing PARTNUMBER falls back to DESCRIPTION. If both are missing, the
            // adapter receives null.
            if (( partNumber == null ) || ( partNumber.length() == 0 )){
                partNumber = obj.getSlotValue("DESCRIPTION");
            }
            
            String category = obj.getSlotValue("PARTCATEGORY");
            
            //getting the nameValue for catia
            PdmNameValueSet catiaInfos = new PdmNameValueSet();
            PdmNameValueSet userDefInfos = new PdmNameValueSet();
            
            getNameValueFromInfos(obj, catiaInfos, userDefInfos);
            
            partObject = PdmAdapterFunctions.createPartObject(partNumber, category, 
                    bIsComponent, catiaInfos, userDefInfos, bForceDialog, statusObject);
            if( partObject != null ){
                // PARTNUMBER is overwritten with the number the adapter actually assigned, which
                // may differ from the one requested.
                obj.addSlot("PARTNUMBER", partObject.getCatiaPartNumber());
                obj.addSlot("NOMENCLATURE", partObject.getCatiaNomenclature());
                // ISCOMPONENT "1" or "0" written here is what linkPartAndModel and
                // linkModelAndDesTab test when the plain identity slots are empty.
                if( bIsComponent == true ){
                    obj.addSlot("CMPONENTOBID", partObject.getObid());
                    obj.addSlot("CMPONENTCLASSNAME", partObject.getClassName());
                    obj.addSlot("CMPONENT_DB_NAME", partObject.getDbName());
                    obj.addSlot("CMPONENTCHANGEABLE", Utility.getBoolString(partObject.isChangeable()));
                    obj.addSlot("ISCOMPONENT", "1");
                }
                else{
                    obj.addSlot("ASSEMBLYOBID", partObject.getObid());
                    obj.addSlot("ASSEMBLYCLASSNAME", partObject.getClassName());
                    obj.addSlot("ASSEMBLY_DB_NAME", partObject.getDbName());
                    obj.addSlot("ASSEMBLYCHANGEABLE", Utility.getBoolString(partObject.isChangeable()));
                    obj.addSlot("ISCOMPONENT", "0");
                }

                // Seeds RELATIVE_PATH with the assigned part number. getCustomCatiaFileName then
                // names files added under this part, for example part number "P100" with a
                // ".CATPart" extension gives "P100.CATPart".
                obj.addSlot("RELATIVE_PATH", partObject.getCatiaPartNumber());
                setStdPropertiesToCmiObject(partObject, obj);
                setUserDefPropertiesToCmiObject(partObject, obj);

                return partObject;
            }
            
        }
        throw new PdmException(CoreResourceHandler.getResourceString("CMIRIIRES_CreatePartFailed"));
    }

    /**
     * Get the name of the CATIA-File - Catia PartNumber
     * @param obj : ObjMgrObject
     * @param fullPath : path to CATIA-File
     * @return fileName : Name of the CATIA-File - Catia PartNumber
     * @throws PdmException 
     */
    protected String getCustomCatiaFileName(IPdmId partIdObject, ObjMgrObject obj, String fullPath, PdmStatus statusObject) throws PdmException {
        String fileName = null;
        String relativePath = obj.getSlotValue("RELATIVE_PATH");
        // The extension is always taken from the source path, so a renamed file keeps its original
        // type.
        String fullPathExtensionWithDot = Utility.getExtensionWDFromFileName(fullPath);
        if((relativePath != null) && (relativePath.length() > 0)) {
            fileName = relativePath + fullPathExtensionWithDot;
        }
        else {
        	// This is the only branch that makes an adapter call, and its PdmException propagates
        	// to the caller.
        	IPdmReferenceObject refObj = PdmAdapterFunctions.getObjectById(partIdObject, statusObject);
            if(refObj != null) {
                String partNumber = refObj.getCatiaPartNumber();
            	fileName = partNumber + fullPathExtensionWithDot;
            }
        }
        return fileName;
    }
    
    /**
     * Creates a product model under the part and links it. When bCreatePartAndProduct is true, the
     * product's identity is also copied onto the part node obj. It returns the link from
     * linkPartAndModelById; that link's relation slots are not written because bWriteRelInfos is
     * false.
     */
    protected IPdmReferenceObject createAndAddProduct(IPdmId partIdObject, ObjectManager objMgr, 
            ObjMgrObject productObject, ObjMgrObject obj, boolean bCreatePartAndProduct, 
            PdmStatus statusObject)  throws PdmException{
        if( PdmAdapterFunctions.isLoggedIn() == true ){
            IPdmReferenceObject newFileObject;
            IPdmInstanceObject instanceFileObject;
            String modTime;
            String productClassName;

            //get values from productObject
            String fullPath = productObject.getSlotValue("PATH");
            String modelInfoKey = productObject.getSlotValue("MODEL_INFO");

            //getting the nameValues
            PdmNameValueSet catiaInfos = new PdmNameValueSet();
            PdmNameValueSet modelInfos = new PdmNameValueSet();
            PdmNameValueSet userDefInfos = new PdmNameValueSet();
            
            getNameValueFromInfos(obj, catiaInfos, userDefInfos);
            
            // Unlike createModel, a missing MODEL_INFO object skips getNameValueFromModelInfo
            // entirely, so no CATIA version infos reach the adapter in that case.
            ObjMgrObject modelInfoObject = objMgr.getObject(modelInfoKey);
            if (modelInfoObject != null ){
                getNameValueFromModelInfo(objMgr, modelInfoObject, modelInfos);
            }
      
            String fileName = getCustomCatiaFileName(partIdObject, obj, fullPath, statusObject);

            newFileObject = PdmAdapterFunctions.createModel(fullPath, partIdObject, 
                    fileName, catiaInfos, modelInfos, userDefInfos, statusObject);
            if( newFileObject != null ){
                modTime = newFileObject.getCatiaLastUpdate();
                productObject.addSlot("MODIFICATION_DATE_GMT", modTime);
                productObject.addSlot("FILE_VERSION_ID", modTime);
                // The class name is kept in a local because it is written to productObject and, in
                // the combined case, to obj as well.
                productClassName = newFileObject.getClassName();

                productObject.addSlot("OBID", newFileObject.getObid());
                productObject.addSlot("CLASSNAME", productClassName);
                productObject.addSlot("DB_NAME", newFileObject.getDbName());
                productObject.addSlot("CHANGEABLE", Utility.getBoolString(newFileObject.isChangeable()));
                
                String newCatiaFileName = newFileObject.getCatiaFileName();
                String newCatiaXmapFullPath = Utility.getXmapFullPath(newCatiaFileName);
                productObject.addSlot("EXTERNAL_LOCATION", newCatiaXmapFullPath);
                productObject.addSlot("PATH",newCatiaXmapFullPath);
                
                // In the combined part-and-product case, obj receives the product's OBID,
                // CLASSNAME, DB_NAME and RELATIVE_PATH. Later calls that read obj's plain slots
                // therefore see the product. getPart*FromParent still reaches the part when
                // CREATE_PROD_SUCCESS is "1".
                if( bCreatePartAndProduct == true ){
                    obj.addSlot("OBID", newFileObject.getObid());
                    obj.addSlot("CLASSNAME", productClassName);
                    obj.addSlot("DB_NAME", newFileObject.getDbName());
                    obj.addSlot("CHANGEABLE", Utility.getBoolString(newFileObject.isChangeable()));

                    String relativePath = Utility.getRelativePathFromFileName(newCatiaFileName);
                    obj.addSlot("RELATIVE_PATH", relativePath);
                }
                
                PdmId modelIdObject;
                modelIdObject = new PdmId(newFileObject.getClassName(),
                        newFileObject.getObid(), newFileObject.getDbName());
                // Relation slots are not written to productObject because bWriteRelInfos is false.
                instanceFileObject = linkPartAndModelById(partIdObject, modelIdObject, 
                        catiaInfos, productObject, false, statusObject);
                
                return instanceFileObject;
            }
        }
        throw new PdmException(CoreResourceHandler.getResourceString("CMIRIIRES_CreateProductFailed"));
    }
    
    /**
     * Same flow as createAndAddProduct for a process node, without the combined option. Neither
     * obj nor RELATIVE_PATH is written here; only processObject is updated.
     */
    protected IPdmReferenceObject createAndAddProcess(IPdmId partIdObject, ObjectManager objMgr,
            ObjMgrObject processObject, ObjMgrObject obj, PdmStatus statusObject)
            throws PdmException {
        if (PdmAdapterFunctions.isLoggedIn()) {
            IPdmReferenceObject newFileObject;
            IPdmInstanceObject instanceFileObject;
            String modTime;
            // The variable name is shared with the product path, but it holds the process model's
            // class name.
            String productClassName;

            //get values from processObject
            String fullPath = processObject.getSlotValue("PATH");
            String modelInfoKey = processObject.getSlotValue("MODEL_INFO");

            //getting the nameValues
            PdmNameValueSet catiaInfos = new PdmNameValueSet();
            PdmNameValueSet modelInfos = new PdmNameValueSet();
            PdmNameValueSet userDefInfos = new PdmNameValueSet();

            getNameValueFromInfos(obj, catiaInfos, userDefInfos);

            ObjMgrObject modelInfoObject = objMgr.getObject(modelInfoKey);
            // A missing MODEL_INFO object skips the CATIA version infos, as in
            // createAndAddProduct.
            if (modelInfoObject != null) {
                getNameValueFromModelInfo(objMgr, modelInfoObject, modelInfos);
            }

            String fileName = getCustomCatiaFileName(partIdObject, obj, fullPath, statusObject);

            newFileObject = PdmAdapterFunctions.createModel(fullPath,
                    partIdObject, fileName, catiaInfos, modelInfos,
                    userDefInfos, statusObject);
            if (newFileObject != null) {
                modTime = newFileObject.getCatiaLastUpdate();
                processObject.addSlot("MODIFICATION_DATE_GMT", modTime);
                processObject.addSlot("FILE_VERSION_ID", modTime);
                productClassName = newFileObject.getClassName();

                processObject.addSlot("OBID", newFileObject.getObid());
                processObject.addSlot("CLASSNAME", productClassName);
                processObject.addSlot("DB_NAME", newFileObject.getDbName());
                processObject.addSlot("CHANGEABLE", Utility
                        .getBoolString(newFileObject.isChangeable()));

                String newCatiaFileName = newFileObject.getCatiaFileName();
                String newCatiaXmapFullPath = Utility
                        .getXmapFullPath(newCatiaFileName);
                processObject
                        .addSlot("EXTERNAL_LOCATION", newCatiaXmapFullPath);
                processObject.addSlot("PATH", newCatiaXmapFullPath);

                PdmId modelIdObject;
                modelIdObject = new PdmId(newFileObject.getClassName(),
                        newFileObject.getObid(), newFileObject.getDbName());
                // The link uses the process model's returned identity and the caller's part id,
                // with no relation slots written back.
                instanceFileObject = linkPartAndModelById(partIdObject,
                        modelIdObject, catiaInfos, processObject, false,
                        statusObject);

                return instanceFileObject;
            }
        }
        throw new PdmException(CoreResourceHandler.getResourceString("CMIRIIRES_CreateProcessFailed"));
    }

    /**
     * Links a model to a design table under a part. The part id is resolved through the assembly
     * or plain slots, with an ISCOMPONENT fallback. The model id comes from modelObject's plain
     * slots, the design-table id from obj's slots, and the relation properties from obj.
     */
    protected IPdmInstanceObject linkModelAndDesTab(ObjMgrObject partObject, 
            ObjMgrObject modelObject, ObjMgrObject obj, PdmStatus statusObject) 
            throws PdmException{
        if( PdmAdapterFunctions.isLoggedIn() == true ){
            IPdmInstanceObject newDesTabRelationObject;

            //getting the Property; name ; value
            PdmNameValueSet catiaProperties = new PdmNameValueSet();
            // obj's NAME is sent as DesTabName, alongside any matrix, unit and process list slots.
            getRelationPropertiesFromObject(obj,catiaProperties);
            
            
            String partClassName, partObid, partDbName, modelObid, modelClassName, modelDbName;
 
            partClassName = getPartClassNameFromParent(partObject);
            partObid = getPartObidFromParent(partObject);
            partDbName = getPartDbNameFromParent(partObject); 
            // The fallback runs only when obid or database name is empty; an empty class name
            // alone does not trigger it. If ISCOMPONENT is null or anything other than "1" or "0",
            // the empty values are kept and passed to PdmId.
            if( ( partObid == null ) || 
                    ( partObid.length() == 0 ) || 
                    ( partDbName == null ) || 
                    ( partDbName.length() == 0 )){
                String isComponent = partObject.getSlotValue("ISCOMPONENT");
                // The fallback replaces all three identity values together, including a class name
                // that was already non-empty.
                if( (isComponent != null ) && ( isComponent.equals("1") == true) ){
                    partClassName = partObject.getSlotValue("CMPONENTCLASSNAME");
                    partObid = partObject.getSlotValue("CMPONENTOBID");
                    partDbName = partObject.getSlotValue("CMPONENT_DB_NAME");
                }
                else if( (isComponent != null ) && ( isComponent.equals("0") == true) ){
                    partClassName = partObject.getSlotValue("ASSEMBLYCLASSNAME");
                    partObid = partObject.getSlotValue("ASSEMBLYOBID");
                    partDbName = partObject.getSlotValue("ASSEMBLY_DB_NAME");
                }
            }
            
            PdmId partIdObject = new PdmId(partClassName, partObid, partDbName);
            
            modelClassName = modelObject.getSlotValue("CLASSNAME");
            modelObid = modelObject.getSlotValue("OBID");
            modelDbName = modelObject.getSlotValue("DB_NAME");

            String desTabClassName;
            String desTabObid;
            String desTabDbName;
                    

            desTabClassName = obj.getSlotValue("CLASSNAME");
            desTabObid = obj.getSlotValue("OBID");
            desTabDbName = obj.getSlotValue("DB_NAME");
            
            PdmId modelIdObject = new PdmId(modelClassName, modelObid, modelDbName);
            PdmId desTabIdObject = new PdmId(desTabClassName, desTabObid, desTabDbName);
            
            // A null relation from the adapter falls through to the exception below.
            newDesTabRelationObject = PdmAdapterFunctions.createModelDesTabRelationObject(
                    partIdObject, modelIdObject, desTabIdObject, catiaProperties, statusObject);
            if( newDesTabRelationObject != null ){
                return newDesTabRelationObject;
            }
        }
        
        throw new PdmException(CoreResourceHandler.getResourceString("CMIRIIRES_LinkModelDestabFailed"));
        
    }
    
    /**
     * Links obj, as a model, to parentObject, as a part. The part id is resolved the same way as
     * in linkModelAndDesTab. The relation's instance name, ids, matrix and unit are written back
     * into obj.
     */
    protected IPdmInstanceObject linkPartAndModel(ObjMgrObject parentObject, 
            ObjMgrObject obj, PdmStatus statusObject) throws PdmException{
        if( PdmAdapterFunctions.isLoggedIn() == true ){
            IPdmInstanceObject newFileRelationObject;

            //getting the Property; name ; value
            PdmNameValueSet catiaProperties = new PdmNameValueSet();
            getRelationPropertiesFromObject(obj,catiaProperties);
            
            
            String partClassName, partObid, partDbName, modelObid, modelClassName, modelDbName;
 
            partClassName = getPartClassNameFromParent(parentObject);
            partObid = getPartObidFromParent(parentObject);
            partDbName = getPartDbNameFromParent(parentObject); 
            // If neither ISCOMPONENT branch matches, the possibly empty obid or database name goes
            // into the PdmId unchanged.
            if( ( partObid == null ) || 
                    ( partObid.length() == 0 ) || 
                    ( partDbName == null ) || 
                    ( partDbName.length() == 0 )){
                String isComponent = parentObject.getSlotValue("ISCOMPONENT");
                if( (isComponent != null ) && ( isComponent.equals("1") == true) ){
                    partClassName = parentObject.getSlotValue("CMPONENTCLASSNAME");
                    partObid = parentObject.getSlotValue("CMPONENTOBID");
                    partDbName = parentObject.getSlotValue("CMPONENT_DB_NAME");
                }
                else if( (isComponent != null ) && ( isComponent.equals("0") == true) ){
                    partClassName = parentObject.getSlotValue("ASSEMBLYCLASSNAME");
                    partObid = parentObject.getSlotValue("ASSEMBLYOBID");
                    partDbName = parentObject.getSlotValue("ASSEMBLY_DB_NAME");
                }
            }

            // obj's plain identity slots are those filled by createModel, so this link expects
            // that call, or equivalent slots, to have come first.
            modelClassName = obj.getSlotValue("CLASSNAME");
            modelObid = obj.getSlotValue("OBID");
            modelDbName = obj.getSlotValue("DB_NAME");
            PdmId partIdObject = new PdmId(partClassName, partObid, partDbName);
            PdmId modelIdObject = new PdmId(modelClassName, modelObid, modelDbName);
            
            // bWriteRelInfos is true, so relation slots are written back into obj.
            newFileRelationObject = linkPartAndModelById(partIdObject, modelIdObject, 
                    catiaProperties, obj, true, statusObject);
            // The null check repeats the one inside linkPartAndModelById, which already throws
            // when the relation is null.
            if(( newFileRelationObject != null )){
                   return newFileRelationObject;
            }
        }
      
        throw new PdmException(CoreResourceHandler.getResourceString("CMIRIIRES_LinkPartFailed"));
    }

    /**
     * Creates the part-model relation. When bWriteRelInfos is true, it copies the relation's
     * instance name, database name, class name, obid, matrix and unit into obj. The create-and-add
     * methods pass false, and linkPartAndModel passes true.
     */
    protected IPdmInstanceObject linkPartAndModelById(IPdmId partIdObject, 
            PdmId modelIdObject, PdmNameValueSet catiaProperties, 
            ObjMgrObject obj, boolean bWriteRelInfos, PdmStatus statusObject) 
            throws PdmException{
        if( PdmAdapterFunctions.isLoggedIn() == true ){
            IPdmInstanceObject newFileRelationObject;

            newFileRelationObject = PdmAdapterFunctions.createPartModelRelationObject(partIdObject, 
                    modelIdObject, catiaProperties, statusObject);
            if(( newFileRelationObject != null )){
                if ( bWriteRelInfos == true ){
                    // DOCREL_DESC holds the CATIA instance name, and DOCREL_ID holds the
                    // relation's obid. prepareModel writes DOCREL_ID from a document object
                    // instead.
                    obj.addSlot("DOCREL_DESC", newFileRelationObject.getCatiaInstanceName());
                    obj.addSlot("REL_DB_NAME", newFileRelationObject.getRelDbName());
                    obj.addSlot("REL_CLASSNAME", newFileRelationObject.getRelClassName());
                    obj.addSlot("DOCREL_ID", newFileRelationObject.getRelObid());
                    // MATRIX and UNIT written here feed back as CatiaMatrix and CatiaUnit the next
                    // time getRelationPropertiesFromObject reads this node.
                    obj.addSlot("MATRIX", newFileRelationObject.getMatrix());
                    obj.addSlot("UNIT", newFileRelationObject.getUnit());
                }
                
                return newFileRelationObject;
            }
        }
        throw new PdmException(CoreResourceHandler.getResourceString("CMIRIIRES_LinkPartFailed"));
        
    }

    /**
     * Asks the adapter to prepare a model under a part, using only the parent's plain CLASSNAME,
     * OBID and DB_NAME slots, with no assembly or component fallback. A null result is not an
     * error: the method returns without writing slots. It throws only when no session is logged
     * in.
     */
    protected void prepareModel(ObjMgrObject parentObject, ObjMgrObject obj, 
            PdmStatus statusObject) throws PdmException{
        if( PdmAdapterFunctions.isLoggedIn() == true ){
            String partClassName, partObid, partDbName, modelObid, modelClassName, modelDbName;
 
            partClassName = parentObject.getSlotValue("CLASSNAME");
            partObid = parentObject.getSlotValue("OBID");
            partDbName = parentObject.getSlotValue("DB_NAME");

            modelClassName = obj.getSlotValue("CLASSNAME");
            modelObid = obj.getSlotValue("OBID");
            modelDbName = obj.getSlotValue("DB_NAME");
            PdmId partIdObject = new PdmId(partClassName, partObid, partDbName);
            PdmId modelIdObject = new PdmId(modelClassName, modelObid, modelDbName);
            
            IPdmReferenceObject documentObject;
            documentObject = PdmAdapterFunctions.prepareModelObject(partIdObject, modelIdObject, statusObject);
            if((documentObject != null )){
                // Stores the prepared document's obid in DOCREL_ID, the same slot
                // linkPartAndModelById uses for a relation obid. The last writer decides its
                // meaning.
                obj.addSlot("DOCREL_ID", documentObject.getObid());
                obj.addSlot("DOC_CLASSNAME", documentObject.getClassName());
            }
            
            return;
        }
      
        throw new PdmException(CoreResourceHandler.getResourceString("CMIRIIRES_PrepareFailed"));
    }
    
   /**
    * Uploads a changed model file for an existing record identified by obj's CLASSNAME, OBID and
    * DB_NAME. Parent identity is attached only when the parent is a part class. Timestamps are
    * refreshed in obj before CGR, JT and drawing files are pushed.
    */
   protected IPdmReferenceObject updateModel(ObjectManager objMgr, ObjMgrObject parentObject, 
           ObjMgrObject obj, PdmStatus statusObject) throws PdmException{
       // Unlike the create methods, this relies on obj already carrying an identity. A missing
       // OBID is still passed on inside the PdmId.
       if( PdmAdapterFunctions.isLoggedIn() == true ){
           IPdmReferenceObject catiaObject;
           String className, obid, dbName; 

           //values from update string 
           className = obj.getSlotValue("CLASSNAME");
           obid = obj.getSlotValue("OBID");
           dbName = obj.getSlotValue("DB_NAME");
           String path = obj.getSlotValue("PATH");
           String cgrPath = obj.getSlotValue("CGR");
           String jtPath = obj.getSlotValue("JT");
           String[] drawingFileFormats = obj.getSlotListValues("DRAWING_FILE_FORMATS");
           String[] drawingFilePaths = obj.getSlotListValues("DRAWING_FILE_PATHS");

           //fullPath

           String fullPath = Utility.getXmapFullPath(path);

           String modelInfoKey = obj.getSlotValue("MODEL_INFO");
           // A null MODEL_INFO key or object still yields version infos, because
           // getNameValueFromModelInfo handles null.
           ObjMgrObject modelInfo = objMgr.getObject(modelInfoKey);

           //values to PdmNameValueSet            
           PdmNameValueSet catiaInfos = new PdmNameValueSet();
           PdmNameValueSet modelInfos = new PdmNameValueSet();
           getNameValueFromModelInfo(objMgr, modelInfo,modelInfos);

           PdmNameValueSet userDefInfos = new PdmNameValueSet();
           
           getNameValueFromInfos(obj, catiaInfos, userDefInfos);
           //end values to PdmNameValueSet
           
           PdmId idObject = new PdmId(className, obid, dbName);
           
           String origFileReadId = obj.getSlotValue("FILE_VERSION_ID");
           // Sends the previously stored FILE_VERSION_ID, set from the last update time, as
           // TC_FileReadId. A blank value sends nothing.
           if(origFileReadId != null && origFileReadId.trim().length() > 0) {
               catiaInfos.set("TC_FileReadId", origFileReadId);
           }

           // extend catiaInfos hashset for archive-file if this is an archive-file
           String archiveContentFileName = obj.getSlotValue("CONTENT_FILE_NAME");
           // Unlike createModel, the archive keys are not limited to class "x0CatArc": any
           // non-blank CONTENT_FILE_NAME or PARTNUMBER is sent.
           if(archiveContentFileName != null && archiveContentFileName.trim().length() > 0) {
        	   catiaInfos.set("ArchiveContentFileName", archiveContentFileName);
           }
           String archiveRootPartNumber = obj.getSlotValue("PARTNUMBER");
           if(archiveRootPartNumber != null && archiveRootPartNumber.trim().length() > 0) {
        	   catiaInfos.set("ArchiveRootPartNumber", archiveRootPartNumber);
           }
           
           // pass the model type on if set
           String modelType = obj.getSlotValue("MODEL_TYPE");
           if(modelType != null && modelType.trim().length() > 0) {
        	   catiaInfos.set("ModelType", modelType);
           }
           
           // Remains null unless the parent qualifies. updateFile and the side-file helpers then
           // receive no part id.
           PdmId partIdObject = null;
           
           if( parentObject != null ){
               String parentClassName, parentObid, parentDbName;
               
                        
               parentClassName = parentObject.getSlotValue("CLASSNAME");
               parentObid = parentObject.getSlotValue("OBID");
               parentDbName = parentObject.getSlotValue("DB_NAME");

               // The parent counts as a part only with a non-empty class name accepted by
               // PdmInfoFunctions.isPartClass and a non-empty obid. DB_NAME is not checked and may
               // be null.
               if((parentClassName != null) && (parentClassName.length() > 0) &&
                   PdmInfoFunctions.isPartClass(parentClassName) &&
                   (parentObid != null) && ( parentObid.length() > 0 )){
                   partIdObject = new PdmId(parentClassName, parentObid, parentDbName);
               }
           }
           
           
           // fullPath is the xmap full path computed from PATH, while updateProductOrProcess
           // passes its PATH slot unchanged.
           catiaObject = PdmAdapterFunctions.updateFile(idObject, fullPath, 
                   partIdObject,catiaInfos, modelInfos, userDefInfos, statusObject);
           if( catiaObject != null ){
               String modTime = catiaObject.getCatiaLastUpdate();
               obj.addSlot("MODIFICATION_DATE_GMT", modTime);
               obj.addSlot("FILE_VERSION_ID", modTime);
               obj.addSlot("IS_VISUALIZATION", Utility.getBoolString(catiaObject.isVisualization()));
                
               // parentClassName and parentObid are added only after updateFile, so they reach the
               // CGR, JT and drawing helpers but not the main file update.
               if( parentObject != null ){
                   String parentClassName = parentObject.getSlotValue("CLASSNAME");
                   if(parentClassName != null) {
                	   catiaInfos.put("parentClassName", parentClassName);
                   }
                   String parentObid = parentObject.getSlotValue("OBID");
                   if(parentObid != null) {
                       catiaInfos.put("parentObid", parentObid);
                   }
               }

               //now if necessary do the CAA5 magic  with the CGR
               createOrUpdateCacheCgr(catiaObject, cgrPath, partIdObject, catiaInfos, statusObject);

               //now if necessary do the CAA5 magic  with the JT
               createOrUpdateJt(catiaObject, jtPath, partIdObject, catiaInfos, statusObject);

               // check if it is a drawing
               //      if necessary do the derived format magic with the Drawing
               createOrUpdateDerivedFilesForDrawing(catiaObject, drawingFileFormats, drawingFilePaths, partIdObject, catiaInfos, statusObject);
               
               // Side-file failures are only recorded in statusObject, so a successful model
               // update is returned even if those steps failed.
               return catiaObject;
           }
       }
       throw new PdmException(CoreResourceHandler.getResourceString("CMIRIIRES_UpdateModelFailed"));
   }

    /**
     * Uploads a changed product or process file identified by proObject's slots. The part id comes
     * from the caller, not from a parent node. Standard and user attributes come from proObject
     * itself. Only timestamps are written back, followed by optional CGR and JT pushes.
     */
    protected IPdmReferenceObject updateProductOrProcess(ObjectManager objMgr, PdmId partIdObject, ObjMgrObject proObject, 
            PdmStatus statusObject) throws PdmException{
        if( PdmAdapterFunctions.isLoggedIn() == true ){
            IPdmReferenceObject catiaObject;
            String className, obid, dbName;

            //values from update string 
            className = proObject.getSlotValue("CLASSNAME");
            obid = proObject.getSlotValue("OBID");
            dbName = proObject.getSlotValue("DB_NAME");
            String fullPath = proObject.getSlotValue("PATH");
            String cgrPath = proObject.getSlotValue("CGR");
            String jtPath = proObject.getSlotValue("JT");

            String modelInfoKey = proObject.getSlotValue("MODEL_INFO");
            // Version infos are skipped when this lookup returns null, because of the guard below.
            ObjMgrObject modelInfoObject = objMgr.getObject(modelInfoKey);

            //values to PdmNameValueSet            
            PdmNameValueSet catiaInfos = new PdmNameValueSet();
            PdmNameValueSet modelInfos = new PdmNameValueSet();
            PdmNameValueSet userDefInfos = new PdmNameValueSet();
            
            getNameValueFromInfos(proObject, catiaInfos, userDefInfos);
            
            if (modelInfoObject != null ){
                getNameValueFromModelInfo(objMgr, modelInfoObject, modelInfos);
            }
            //end values to PdmNameValueSet
            
            String origFileReadId = proObject.getSlotValue("FILE_VERSION_ID");
            if(origFileReadId != null && origFileReadId.trim().length() > 0) {
                catiaInfos.set("TC_FileReadId", origFileReadId);
            }
            
            // Unlike updateModel, PATH is not converted with getXmapFullPath, and no archive,
            // model-type or drawing data is sent.
            PdmId idObject = new PdmId(className, obid, dbName);
            
            //done the magic  
            catiaObject = PdmAdapterFunctions.updateFile( idObject,  fullPath,  
                    partIdObject,  catiaInfos,  modelInfos, userDefInfos,  statusObject);
            
            //done house keeping
            if( catiaObject != null ){
                // FILE_VERSION_ID is refreshed, so the next update of this node sends the new
                // value as TC_FileReadId.
                String modTime = catiaObject.getCatiaLastUpdate();
                proObject.addSlot("MODIFICATION_DATE_GMT", modTime);
                proObject.addSlot("FILE_VERSION_ID", modTime);
                
                //now if necessary do the CAA5 magic  with the CGR
                createOrUpdateCacheCgr(catiaObject, cgrPath, partIdObject, catiaInfos, statusObject);
                
                //now if necessary do the CAA5 magic  with the JT
                createOrUpdateJt(catiaObject, jtPath, partIdObject, catiaInfos, statusObject);

                return catiaObject;
            }
        }
        throw new PdmException(CoreResourceHandler.getResourceString("CMIRIIRES_UpdateProductFailed"));
    }

    /**
     * Updates a part's standard and user-defined attributes. The part id comes from the assembly
     * or plain slots chosen by CREATE_PROD_SUCCESS, without the ISCOMPONENT fallback used by the
     * link methods.
     */
    protected IPdmReferenceObject updatePart(ObjectManager objMgr, ObjMgrObject partObject, PdmStatus statusObject) throws PdmException{
        if( PdmAdapterFunctions.isLoggedIn() == true ){
            IPdmReferenceObject partRefObject;
            // catiaInfos is filled only by getNameValueFromInfos, so the four Catia standard keys
            // always go out, as blanks when unset.
            PdmNameValueSet catiaInfos = new PdmNameValueSet();
            String partClassName, partObid, partDbName;
 
            partClassName = getPartClassNameFromParent(partObject);
            partObid = getPartObidFromParent(partObject);
            partDbName = getPartDbNameFromParent(partObject);

            PdmNameValueSet userDefInfos = new PdmNameValueSet();
            
            getNameValueFromInfos(partObject, catiaInfos, userDefInfos);
            
            PdmId partIdObject = new PdmId(partClassName, partObid, partDbName);
            
            partRefObject = PdmAdapterFunctions.updatePart(partIdObject, catiaInfos, userDefInfos, statusObject);
            if((partRefObject != null )){
                return partRefObject;
            }
        }
      
        throw new PdmException(CoreResourceHandler.getResourceString("CMIRIIRES_UpdatePartFailed"));
    }

    /**
     * Copies every slot of the model-info node into the given set, which callers pass as their
     * modelInfos, and then always adds CATIA version infos. A null modelInfo therefore still
     * yields the version infos.
     */
    protected void getNameValueFromModelInfo(ObjectManager objMgr, ObjMgrObject modelInfo, PdmNameValueSet catiaInfos) {
        IPdmNameValueSet infos;

        if( modelInfo != null ){
            infos = modelInfo.getAllSlots();
            Vector<String> names = infos.getNames();
            for(String name : names) {
                String value = infos.getValue(name);
                // put is used here, while most other code uses set. Both belong to
                // PdmNameValueSet.
                catiaInfos.put(name, value);
            }
        }
        getCatiaVersionInfos(objMgr, catiaInfos);
    }

    /**
     * Fills CATIA standard keys and user-defined properties from an object's parallel slot lists.
     * Nothing happens when object or catiaInfos is null, and userDefInfos is then left untouched.
     */
    protected void getNameValueFromInfos(ObjMgrObject object, PdmNameValueSet catiaInfos, 
            PdmNameValueSet userDefInfos) {
        if( ( object != null ) && ( catiaInfos != null ) ){
            String[] standardAttrs = object.getSlotListValues("STANDARD_ATTRS");
            String[] standardVals = object.getSlotListValues("STANDARD_VALS");
            String actAttribute;
            String actValue;
            // The four standard keys are reset to empty first, so every caller sends them even
            // when the lists are missing. Those blanks overwrite values set earlier on a reused
            // set.
            catiaInfos.set("CatiaNomenclature","");
            catiaInfos.set("CatiaRevision","");
            catiaInfos.set("CatiaDefinition","");
            catiaInfos.set("CatiaDescription",""); 
            // Attribute and value lists are paired by index only when both exist and have equal
            // length. With three attributes and two values, every pair is skipped and the four
            // keys stay blank.
            if ((standardAttrs != null) &&
                (standardVals != null) && 
                (standardAttrs.length == standardVals.length) ){
                int i;
                for (i=0; i < standardAttrs.length; i++ ){
                    actAttribute = standardAttrs[i];
                    actValue = standardVals[i];
                    // Attribute names are matched exactly, so "CATIARevision" with value "B" sets
                    // CatiaRevision to "B". Other names such as "Weight" are ignored here.
                    if( actAttribute.equals("CATIANomenclature")){
                        catiaInfos.set("CatiaNomenclature", actValue);
                    }
                    else if( actAttribute.equals("CATIARevision")){
                        catiaInfos.set("CatiaRevision", actValue);
                    }
                    else if( actAttribute.equals("CATIADefinition")){
                        catiaInfos.set("CatiaDefinition", actValue);
                    }
                    else if( actAttribute.equals("CATIADescription")){
                        // Only the description is unquoted, so quotes on the other three values
                        // reach the adapter as given.
                        catiaInfos.set("CatiaDescription",Utility.unQuoteString(actValue));
                    }
                }
            }

            String partCategory = object.getSlotValue("PARTCATEGORY");
            if (( partCategory != null ) && ( partCategory.length() > 0 )){
                catiaInfos.set("PartCategory",partCategory);
            }

            // User-defined pairs follow the same equal-length rule. Every name is kept, and its
            // value is unquoted, so a value of "\"red\"" should arrive as red, as
            // Utility.unQuoteString handles it.
            String[] userDefAttrs = object.getSlotListValues("USER_DEF_PROPS");
            String[] userDefVals = object.getSlotListValues("USER_DEF_VALS");
            if ((userDefAttrs != null ) && 
                (userDefVals != null ) && 
                (userDefAttrs.length == userDefVals.length)){
                int i;
                for (i=0; i < userDefAttrs.length; i++ ){
                    actAttribute = userDefAttrs[i];
                    actValue = userDefVals[i];
                    userDefInfos.set(actAttribute, Utility.unQuoteString(actValue));
                }
            }
        }

    }

    /**
     * Pushes a CGR cache file for the given dataset only when cgrPath is non-empty. A null result
     * or a PdmException becomes a status message instead of an exception, so the calling create or
     * update still succeeds.
     */
    protected void createOrUpdateCacheCgr(IPdmId catPartDataset, String cgrPath, IPdmId partIdObject,
            IPdmNameValueSet catiaInfos, IPdmStatus statusObject){
        if( cgrPath != null && cgrPath.length() > 0){
            try{
                IPdmReferenceObject newCacheCgrFileObject = PdmAdapterFunctions.createOrUpdateCacheCgrFile(catPartDataset, 
                        cgrPath, partIdObject, catiaInfos, statusObject);
                if( newCacheCgrFileObject == null ){
                    statusObject.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_CreatingUpdatingCacheCgrFileNotSuccessful"));
                }
            }
            catch(PdmException e){
                // Only the exception's message is kept in the status, and the exception itself is
                // not rethrown.
                statusObject.addMessage(e.getMessage());
                return;
            }
        }
    }
        
    /**
     * Same pattern as the CGR helper for a JT file: an empty jtPath skips the call, and a failure
     * only adds a status message.
     */
    protected void createOrUpdateJt(IPdmId catPartDataset, String jtPath, IPdmId partIdObject,
            IPdmNameValueSet catiaInfos, IPdmStatus statusObject){
        if( jtPath != null && jtPath.length() > 0){
            try{
                IPdmReferenceObject newJtFileObject = PdmAdapterFunctions.createOrUpdateJtFile(catPartDataset, 
                        jtPath, partIdObject, catiaInfos, statusObject);
                if( newJtFileObject == null ){
                    statusObject.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_CreatingUpdatingJtFileNotSuccessful"));
                }
            }
            catch(PdmException e){
                statusObject.addMessage(e.getMessage());
                return;
            }
        }
    }

    /**
     * Produces derived drawing files for each requested format. The call depends only on a
     * non-empty formats array. drawingFilePaths is passed unchanged, even when null or of a
     * different length, and failures only add status messages.
     */
    protected void createOrUpdateDerivedFilesForDrawing(IPdmId catDrawingDataset, String[] drawingFileFormats, 
            String[] drawingFilePaths, IPdmId partIdObject, IPdmNameValueSet catiaInfos, IPdmStatus statusObject){
        if( drawingFileFormats != null && drawingFileFormats.length > 0){
            try{
                IPdmReferenceObject[] newDatasetObjects = PdmAdapterFunctions.createOrUpdateDerivedFilesForDrawing(catDrawingDataset, 
                        drawingFileFormats, drawingFilePaths, 
                        partIdObject, catiaInfos, statusObject);
                // A null array means the adapter produced nothing. An empty array counts as
                // success and adds no message.
                if( newDatasetObjects == null ){
                    statusObject.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_CreatingUpdatingDerivedFilesForDrawingNotSuccessful"));
                }
            }
            catch(PdmException e){
                statusObject.addMessage(e.getMessage());
                return;
            }
        }
    }
    
}
