package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmInfoFunctions;
import com.caltelix.cmi.r2.exception.PdmCancelException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.exception.PdmWarning;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmIdMod;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

/**
 * Command to synchronize a CMI structure into PDM.
 * 
 */
public class SynchronizeCommandV1 extends UpdateCommand {

	/**
	 * Object manager that has to be processed.
	 */
    ObjectManager origObjMgr = new ObjectManager();

    /**
     * Name of the object manager file to create or update, containing the result of this command.
     */
    String writeObjMgrFileName = null;

    /**
     * Step slot from command object.
     */
    String stepSlot = null;

    /**
     * Constructor.
     * 
     * @param uFile Full name of the CMI exchange file to process. 
     */
    public SynchronizeCommandV1(String uFile) {
        // With no file name, nothing is read and no output name is set. run() then finds no ROOT
        // object and returns without writing anything.
        if (uFile == null || uFile.length() <= 0)
            return;
        this.origObjMgr.read(uFile);
        // replaceAll takes a regular expression, so each "." in the pattern matches any character,
        // and every match in the name is replaced. If the name holds no match, the output name
        // equals the input name and run() overwrites the input file.
        this.writeObjMgrFileName = uFile.replaceAll("syncin.cmi", "syncout.cmi");
    }

    /**
     * Check if an ObjMgrObject has an corresponding result object. If a result object exists, the object is obviously
     * already processed.
     * 
     * @param objectToCheck ObjMgrObject to be checked.
     * @return True if a result object exists.
     */
    private boolean hasResultObject(ObjMgrObject objectToCheck) {
        // A non-empty RESULT slot is the only marker for "already processed". Every handler writes
        // RESULT before it returns, whether the action succeeded, failed or was cancelled. So an
        // object reached again through another relation is never processed twice, and a failed one
        // is not retried within the same run.
        String result = objectToCheck.getSlotValue("RESULT");
        if (result != null && result.length() > 0)
            return true;
        else
            return false;
    }

    /**
     * Return the PDM identification object (key data) for an ObjMgrObject. In case of a CREATE operation code, the
     * PDM key data is obviously stored in the RESULT slot.
     * 
     * @param objMgr The encolsing ObjectManager (needed to lookup result object).
     * @param itemObj The ObjMgrObject to be queried.
     * @return PDM key data from ObjMgrObject.
     */
    private IPdmIdMod getActIdFromObMgrObject(ObjectManager objMgr, ObjMgrObject itemObj) {
        if (itemObj != null) {
            String opCode = itemObj.getSlotValue("OPCODE");
            // For CREATE the key data exists only after the object itself was processed, so
            // callers must process the object first. A CREATE object without RESULT, or whose
            // result object is missing, yields null. A result without OBID, CLASSNAME and DB_NAME
            // slots, as written after a failed action, yields a PdmId built from whatever those
            // lookups return.
            if (opCode != null && opCode.equals("CREATE")) {
                // Only get identification data from RESULT
                String resultKey = itemObj.getSlotValue("RESULT");
                if (resultKey != null && resultKey.length() > 0) {
                    ObjMgrObject resultObject = objMgr.getObject(resultKey);
                    if (resultObject != null) {
                        String obid = resultObject.getSlotValue("OBID");
                        String dbName = resultObject.getSlotValue("DB_NAME");
                        String className = resultObject.getSlotValue("CLASSNAME");
                        return new PdmId(className, obid, dbName);
                    }
                }
            } else {
                // Every other opcode, including a missing one, reads the key data straight from
                // the object's own slots.
                String obid = itemObj.getSlotValue("OBID");
                String dbName = itemObj.getSlotValue("DB_NAME");
                String className = itemObj.getSlotValue("CLASSNAME");
                return new PdmId(className, obid, dbName);
            }
        }
        // Also reached for a null itemObj.
        return null;
    }

    /**
     * Process a relation between two PdmParts or PdmPart and PdmModel.
     * 
     * @param objMgr Enclosing ObjectManager.
     * @param parentObj Parent ObjMgrObject of the relation to process.
     * @param relationObject Relation objects to be processed.
     * @param statusObject Status object to conclude if process was successful.
     * @throws PdmCancelException If process was cancelled.
     */
    private void processRelation(ObjectManager objMgr, ObjMgrObject parentObj, ObjMgrObject relationObject,
            PdmStatus statusObject) throws PdmCancelException {

        // Dont process nothing objects
        if (relationObject == null)
            return;

        // Check the relation, otherwise process nothing
        String childKey = relationObject.getSlotValue("SUBASSRELATIONS");
        if (childKey == null || childKey.length() <= 0)
            return;

        ObjMgrObject childObject = objMgr.getObject(childKey);
        if (childObject == null)
            return;

        // Process the object behind the relation first,
        // because we need the object identifier the created part,
        // model or document to link them.
        processSubAssemblies(objMgr, childObject, statusObject);

        // Get operation code (create, update, drop)
        String opCode = relationObject.getSlotValue("OPCODE");
        // This check comes after the child recursion, so children below a relation without opcode,
        // or with a RESULT, are still visited.
        if (opCode == null || opCode.length() <= 0 || hasResultObject(relationObject))
            return;

        // Initialize the local values
        boolean bLocalActionSucceeded = true;
        IPdmId processedItemRelationObject = null;
        String instanceName = null;
        // Set only by a CREATE. Its values go onto this relation's RESULT object, where
        // getActIdFromObMgrObject later looks them up.
        PdmId createdRelationIdObject = null;

        // A local status object is needed because we need to know if the
        // CATIA action was successful
        PdmStatus localStatusObject = new PdmStatus();

        // Process action (create,update,drop)
        if (opCode.equals("CREATE")) { // Create a part-part relation instance
                                       // in the database and link to the
                                       // parent part
            PdmNameValueSet catiaProperties = new PdmNameValueSet();
            getRelationPropertiesFromObject(relationObject, catiaProperties);
            // The parent was handled before its relations in processSubAssemblies, so a CREATE
            // parent already has its RESULT.
            IPdmId parentIdObject = getActIdFromObMgrObject(objMgr, parentObj);
            IPdmId childIdObject = getActIdFromObMgrObject(objMgr, childObject);

            try {
                // Create link
                IPdmInstanceObject createdInstance = PdmAdapterFunctions.createPartPartRelationObject(childIdObject, parentIdObject,
                        catiaProperties, localStatusObject);
                if (createdInstance != null) {
                    // Store result for possible return
                    processedItemRelationObject = createdInstance;
                    // Store instance name onto result object
                    instanceName = createdInstance.getCatiaInstanceName();
                    // Store CATPartInstance OID for future modifications
                    createdRelationIdObject = new PdmId(createdInstance.getRelClassName(), createdInstance.getRelObid(), createdInstance
                            .getRelDbName());

                }
            } catch (PdmException e) {
                bLocalActionSucceeded = false;
                String message = CoreResourceHandler.getResourceString("CMIRIIRES_LinkPartPartFailed", e.getMessage());
                localStatusObject.addMessage(message);
            }
        } else if (opCode.equals("UPDATE")) { // Update the part-part relation
                                              // instance in the database
            // Get identification data of parent part
            IPdmId parentIdObject = getActIdFromObMgrObject(objMgr, parentObj);

            try {
                String relClassName = PdmInfoFunctions.getDefaultPartPartRelationName();
                String relObid = relationObject.getSlotValue("OBID");
                String relDbName = relationObject.getSlotValue("DB_NAME");
                // The class name is always the default part-part relation name, not the CLASSNAME
                // slot of the relation object.
                processedItemRelationObject = new PdmId(relClassName, relObid, relDbName);

                // Get additional information for modification
                PdmNameValueSet catiaProperties = new PdmNameValueSet();
                getRelationPropertiesFromObject(relationObject, catiaProperties);

                // Do update
                PdmAdapterFunctions.updateRelationObject(processedItemRelationObject, parentIdObject, catiaProperties, localStatusObject);
            } catch (PdmWarning w) {
                // The warning is set on the local status, so this relation's result is stored
                // as "17".
                localStatusObject.setWarningStatus();
                localStatusObject.addMessage(w.getMessage());
            } catch (PdmException e) {
                String message = CoreResourceHandler.getResourceString("CMIRIIRES_MatrixUpdateFailed", e.getMessage());
                localStatusObject.addMessage(message);
                bLocalActionSucceeded = false;
            }
        } else if (opCode.equals("DROP")) { // Remove the part or model
                                            // instance from the parent part
            IPdmId parentIdObject = getActIdFromObMgrObject(objMgr, parentObj);
            IPdmId relationIdObject = getActIdFromObMgrObject(objMgr, relationObject);
            IPdmId childIdObject = getActIdFromObMgrObject(objMgr, childObject);
            String childClassName = childIdObject.getClassName();

            // A child that is neither part class nor model class is not removed, yet the relation
            // is still recorded as success.
            if (PdmInfoFunctions.isPartClass(childClassName)) {
                try {
                    // Remove the part instance
                    PdmAdapterFunctions.removePartInstance(parentIdObject, relationIdObject, childIdObject, localStatusObject);
                } catch (PdmException e) {
                    String message = CoreResourceHandler.getResourceString("CMIRIIRES_RemovePartInstanceFailed", e.getMessage());
                    localStatusObject.addMessage(message);
                    bLocalActionSucceeded = false;
                }
            } else if (PdmInfoFunctions.isModelClass(childClassName)) {
                try {
                    // Remove the model instance
                    PdmAdapterFunctions.removeModelInstance(parentIdObject, relationIdObject, childIdObject, localStatusObject);
                } catch (PdmException e) {
                    String message = CoreResourceHandler.getResourceString("CMIRIIRES_RemoveModelInstanceFailed", e.getMessage());
                    localStatusObject.addMessage(message);
                    bLocalActionSucceeded = false;
                }
            }
        }

        // Store status action to RESULT and RELATION slot
        ObjMgrObject resultObject = objMgr.addObject();
        // RESULT is attached before the outcome is known, so the relation counts as processed even
        // after a failure.
        relationObject.addSlot("RESULT", resultObject.getName());

        // ACTION_SUCCESS values used throughout are "1" for success, "17" for success with
        // warnings and "0" for failure. An opcode other than CREATE, UPDATE or DROP never clears
        // the flag and is stored as "1".
        if (bLocalActionSucceeded) {
            if (localStatusObject.getWarningStatus())
                resultObject.addSlot("ACTION_SUCCESS", "17");
            else
                resultObject.addSlot("ACTION_SUCCESS", "1");

            // Eventually store CATPartInstance OID for created links
            if (createdRelationIdObject != null) {
                resultObject.addSlot("OBID", createdRelationIdObject.getObid());
                resultObject.addSlot("CLASSNAME", createdRelationIdObject.getClassName());
                resultObject.addSlot("DB_NAME", createdRelationIdObject.getDbName());
            }

            // Eventually store the assigned instance name
            if (instanceName != null)
                resultObject.addSlot("INSTANCENAME", instanceName);
        } else {
            // Global error recognized

            // Set error
            bActionSucceeded = false;

            // Set result to RESULT object
            resultObject.addSlot("ACTION_SUCCESS", "0");
        }

        // Copy message to result object
        for (int j = 0; j < localStatusObject.getMessages().size(); j++) {
            // Each message goes both into the result's STATS list and to the information output.
            // Messages of the command-wide status are copied onto ROOT separately in run().
            resultObject.appendToSlotList("STATS", (String) localStatusObject.getMessages().elementAt(j));
            InformationFunctions.addMessage((String) localStatusObject.getMessages().elementAt(j));
        }
    }

    /**
     * Process relation between a PdmPart and a PdmModel.
     * 
     * @param objMgr Enclosing ObjectManager.
     * @param itemObj Parent ObjMgrObject of the relation to process (the PdmPart).
     * @param relationObject Relation objects to be processed.
     * @param statusObject Status object to conclude if process was successful.
     * @throws PdmCancelException If process was cancelled.
     */
    private void processGeoRelation(ObjectManager objMgr, ObjMgrObject itemObj, ObjMgrObject relationObject,
            PdmStatus statusObject) throws PdmCancelException {

        // Dont process nothing objects
        if (relationObject == null || itemObj == null)
            return;

        // Get relation properties, also check if this is a relation
        String childKey = relationObject.getSlotValue("GEOMETRY");
        if (childKey == null || childKey.length() <= 0)
            return;

        // Check if geometry object is present
        ObjMgrObject geoObject = objMgr.getObject(childKey);
        if (geoObject == null)
            return;

        // Process the associated geometry object first
        processAuxGeo(objMgr, itemObj, geoObject, statusObject);

        // Get operation code (create, update, drop)
        String opCode = relationObject.getSlotValue("OPCODE");
        // Reached only after processAuxGeo, so a CREATE geometry object already has its RESULT
        // when its id is read below.
        if (opCode == null || opCode.length() <= 0 || hasResultObject(relationObject))
            return;

        // Create local action succeeded description
        boolean bLocalActionSucceeded = true;

        // Initialize the created geo object
        IPdmId processedGeoRelationObject = null;

        // Initialize the instance name
        String instanceName = relationObject.getSlotValue("INSTANCENAME");

        // OID of the CATPartInstance, needed for result storing.
        PdmId createdRelationIdObject = null;

        // A local status object is needed because we need to know if the
        // CATIA action was successful
        PdmStatus localStatusObject = new PdmStatus();

        // Process action (create,update)
        if (opCode.equals("CREATE")) { // Link the PdmModel to the
                                       // parent PdmPart

            // Initialize the values
            PdmNameValueSet catiaProperties = new PdmNameValueSet();
            getRelationPropertiesFromObject(relationObject, catiaProperties);

            IPdmId itemIdObject = getActIdFromObMgrObject(objMgr, itemObj);
            // For a CREATE geometry this id comes from the result that processAuxGeo has just
            // written.
            IPdmId geoIdObject = getActIdFromObMgrObject(objMgr, geoObject);

            try {
                // Create the relation between part and model
                IPdmInstanceObject createdInstance = PdmAdapterFunctions.createPartModelRelationObject(itemIdObject, geoIdObject,
                        catiaProperties, localStatusObject);
                processedGeoRelationObject = createdInstance;

                // Store instance name onto result object
                instanceName = createdInstance.getCatiaInstanceName();

                // Store CATPartInstance OID for future modifications or
                // links
                createdRelationIdObject = new PdmId(createdInstance.getRelClassName(), createdInstance.getRelObid(), createdInstance
                        .getRelDbName());
            } catch (PdmException e) {
                bLocalActionSucceeded = false;
                String message = CoreResourceHandler.getResourceString("CMIRIIRES_LinkPartModelFailed", e.getMessage());
                localStatusObject.addMessage(message);
            }
        } else if (opCode.equals("UPDATE")) { // Only take the id of the
                                              // existing relation
            processedGeoRelationObject = getActIdFromObMgrObject(objMgr, relationObject);

        }

        // Store operation code and action to RESULT slot associated to the
        // relation object
        ObjMgrObject resultObject = objMgr.addObject();
        relationObject.addSlot("RESULT", resultObject.getName());
        // Success also requires an id. An opcode other than CREATE or UPDATE leaves it null and is
        // recorded as "0".
        if (processedGeoRelationObject != null && bLocalActionSucceeded) {
            if (localStatusObject.getWarningStatus())
                resultObject.addSlot("ACTION_SUCCESS", "17");
            else
                resultObject.addSlot("ACTION_SUCCESS", "1");

            // Eventually store CATPartInstance OID for created links
            if (createdRelationIdObject != null) {
                resultObject.addSlot("OBID", createdRelationIdObject.getObid());
                resultObject.addSlot("CLASSNAME", createdRelationIdObject.getClassName());
                resultObject.addSlot("DB_NAME", createdRelationIdObject.getDbName());
            }

            // Store instance name onto result object; take it from relationObj
            // if not defined
            if (instanceName == null || instanceName.length() == 0)
                instanceName = relationObject.getSlotValue("INSTANCENAME");
            // Written even when neither the created instance nor the relation slot supplies a
            // name.
            resultObject.addSlot("INSTANCENAME", instanceName);
        } else {
            // Insolvable error recognized

            // Set error
            bActionSucceeded = false;

            // Set result to RESULT object
            resultObject.addSlot("ACTION_SUCCESS", "0");
        }

        // Copy message to result object
        for (int j = 0; j < localStatusObject.getMessages().size(); j++) {
            resultObject.appendToSlotList("STATS", (String) localStatusObject.getMessages().elementAt(j));
            InformationFunctions.addMessage((String) localStatusObject.getMessages().elementAt(j));
        }
    }

    /**
     * Process auxiliary geometry data.
     * 
     * @param objMgr Enclosing ObjectManager.
     * @param itemObj Parent ObjMgrObject of the geometry object to be processed (the PdmPart).
     * @param geoObject Geometry object to be processed.
     * @param statusObject Status object to conclude if process was successful.
     * @exception PdmCancelException If process was cancelled.
     */
    private void processAuxGeo(ObjectManager objMgr, ObjMgrObject itemObj, ObjMgrObject geoObject, PdmStatus statusObject)
            throws PdmCancelException {

        // Dont process nothing objects
        if (geoObject == null || itemObj == null)
            return;

        // Get operation code (create, update, drop)
        String opCode = geoObject.getSlotValue("OPCODE");
        if (opCode == null || opCode.length() <= 0 || hasResultObject(geoObject))
            return;

        boolean bLocalActionSucceeded = true;
        boolean bLocalCanceled = false;
        String localCancelMessage = null;
        PdmStatus localStatusObject = new PdmStatus();

        IPdmReferenceObject processedGeoObject = null;

        String externalLocation = geoObject.getSlotValue("EXTERNAL_LOCATION");
        String partNumber = geoObject.getSlotValue("PARTNUMBER");

        String cgrPath = geoObject.getSlotValue("CGR");
        String jtPath = geoObject.getSlotValue("JT");

        // Identification of the enclosing part; replaced by a new one if not available
        IPdmIdMod partIdObject = getActIdFromObMgrObject(objMgr, itemObj);

        // Properties related to CATIA
        PdmNameValueSet catiaInfos = new PdmNameValueSet();
        PdmNameValueSet modelInfos = new PdmNameValueSet();

        String modelInfoSlotName = geoObject.getSlotValue("MODEL_INFO");
        String className = geoObject.getSlotValue("CLASSNAME");

        ObjMgrObject modelInfoObject = objMgr.getObject(modelInfoSlotName);
        getNameValueFromModelInfo(objMgr, modelInfoObject, modelInfos);

        // User defined info
        PdmNameValueSet userDefInfos = new PdmNameValueSet();
        getNameValueFromInfos(geoObject, catiaInfos, userDefInfos);

        // Handles create and update
        if (opCode.equals("CREATE")) {
            catiaInfos.set("AUX", "1");
            catiaInfos.set("CatiaPartNumber", partNumber);

            try {
                // partIdObject is null when the enclosing part is a CREATE without a usable
                // result. Only CREATE replaces it with an empty PdmId; UPDATE passes the null on.
                if (partIdObject == null) {
                    // Create new root part for drawing
                    partIdObject = new PdmId();
                }
                // Add information that a drawing has to be created
	            if (className != null && className.equals("x0CatDrw")) {
	                // Only this one class name gets the createDrawing entry.
	                catiaInfos.set("createDrawing", "1");
	            }

	            // Create external model and relation
	    		PdmAdapterFunctions.createModelPre( externalLocation, partIdObject, null, catiaInfos, modelInfos, localStatusObject);
	            // Order matters: createModelPost receives the object that createModel returns.
	            processedGeoObject = PdmAdapterFunctions.createModel(externalLocation, partIdObject, null, catiaInfos, modelInfos, userDefInfos, localStatusObject);
	    		PdmAdapterFunctions.createModelPost(partIdObject, processedGeoObject, catiaInfos, modelInfos, localStatusObject);
	    		
                // Add CGR-file and JT-file
                if (cgrPath != null && cgrPath.length() > 0) {
                    // CGR and JT are attached only when a CGR path is given and the stored file
                    // name equals the original one, so a model stored under another name gets
                    // neither. Here JT is tied to CGR even when the JT path is empty, whereas
                    // UPDATE checks both paths separately.
                    String origModelName = Utility.getFileNameFromPath(externalLocation);
                    String actModelName = processedGeoObject.getCatiaFileName();
                    if (origModelName != null && actModelName != null && origModelName.equals(actModelName)) {
                        createOrUpdateCacheCgr(processedGeoObject, cgrPath, partIdObject, catiaInfos, localStatusObject);
                        createOrUpdateJt(processedGeoObject, jtPath, partIdObject, catiaInfos, localStatusObject);
                    }
                }
            } catch (PdmCancelException e) {
                // A cancel is recorded as "0" like a failure. The exception is rethrown only after
                // RESULT and the messages are stored, at the end of the method.
                bLocalCanceled = true;
                localCancelMessage = e.getMessage();
                localStatusObject.addMessage(localCancelMessage);
            } catch (PdmException e) {
                bLocalActionSucceeded = false;
                String message = CoreResourceHandler.getResourceString("CMIRIIRES_ModelCreateFailed", e.getMessage());
                localStatusObject.addMessage(message);
            }
        } else if (opCode.equals("UPDATE")) {
            IPdmId fileIdObject = getActIdFromObMgrObject(objMgr, geoObject);

            try {
                // Do modifications
                processedGeoObject = PdmAdapterFunctions.updateFile(fileIdObject, externalLocation, partIdObject, catiaInfos, modelInfos,
                        userDefInfos, localStatusObject);

                // Add CGR-file and JT-file
                if (cgrPath != null && cgrPath.length() > 0)
                	createOrUpdateCacheCgr(processedGeoObject, cgrPath, partIdObject, catiaInfos, localStatusObject);
                if (jtPath != null && jtPath.length() > 0)
                	createOrUpdateJt(processedGeoObject, jtPath, partIdObject, catiaInfos, localStatusObject);
                
            } catch (PdmException e) {
                bLocalActionSucceeded = false;
                String message = CoreResourceHandler.getResourceString("CMIRIIRES_ModelUpdateFailed", e.getMessage());
                localStatusObject.addMessage(message);
            }
        }

        // Add information to geoObject to store the operation code and store
        // result
        // to geoObject too.
        ObjMgrObject resultObject = objMgr.addObject();
        geoObject.addSlot("RESULT", resultObject.getName());
        // Success needs a returned object, no failure and no cancel.
        if (processedGeoObject != null && bLocalActionSucceeded && !bLocalCanceled) {
            if (localStatusObject.getWarningStatus())
                resultObject.addSlot("ACTION_SUCCESS", "17");
            else
                resultObject.addSlot("ACTION_SUCCESS", "1");

            // Set part data to the produced result data
            resultObject.addSlot("PARTNUMBER", processedGeoObject.getCatiaPartNumber());
            resultObject.addSlot("NOMENCLATURE", processedGeoObject.getCatiaNomenclature());
            resultObject.addSlot("OBID", processedGeoObject.getObid());
            resultObject.addSlot("CLASSNAME", processedGeoObject.getClassName());
            resultObject.addSlot("DB_NAME", processedGeoObject.getDbName());
            resultObject.addSlot("CHANGEABLE", Utility.getBoolString(processedGeoObject.isChangeable()));
            resultObject.addSlot("EXTERNAL_LOCATION", processedGeoObject.getCatiaFileName());
            // The same last-update value fills both MODIFICATION_DATE_GMT and FILE_VERSION_ID.
            String modTime = processedGeoObject.getCatiaLastUpdate();
            resultObject.addSlot("MODIFICATION_DATE_GMT", modTime);
            resultObject.addSlot("FILE_VERSION_ID", modTime);
            resultObject.addSlot("IS_VISUALIZATION", Utility.getBoolString(processedGeoObject.isVisualization()));

            // set standard properties
            setStdPropertiesToCmiObject(processedGeoObject, resultObject);
        } else {
            // Global error recognized

            // Set error
            bActionSucceeded = false;

            // Set result to RESULT slot
            resultObject.addSlot("ACTION_SUCCESS", "0");
        }

        // Copy message to result object
        for (int j = 0; j < localStatusObject.getMessages().size(); j++) {
            resultObject.appendToSlotList("STATS", (String) localStatusObject.getMessages().elementAt(j));
            InformationFunctions.addMessage((String) localStatusObject.getMessages().elementAt(j));
        }

        // Rethrowing stops the whole traversal. Results written so far stay in the object manager
        // and are written out by run().
        if (bLocalCanceled) {
            // Raise the exception if processing was aborted
            PdmCancelException e = new PdmCancelException(localCancelMessage);
            throw e;
        }
    }

    /**
     * Process PdmProcess objects.
     * 
     * @param objMgr Enclosing ObjectManager.
     * @param itemObj Parent ObjMgrObject of the process object to be processed (the PdmPart).
     * @param processObject Process object to be processed.
     * @param statusObject Status object to conclude if process was successful.
     * @exception PdmCancelException If process was cancelled.
     */
    private void processProcess(ObjectManager objMgr, ObjMgrObject itemObj, ObjMgrObject processObject, PdmStatus statusObject)
            throws PdmCancelException {

        // Dont process nothing objects
        if (processObject == null || itemObj == null)
            return;

        // Get operation code (create, update, drop)
        String opCode = processObject.getSlotValue("OPCODE");
        if (opCode == null || opCode.length() <= 0 || hasResultObject(processObject))
            return;

        // Process the product and models, action result is stored to the
        // processObject
        // slots
        IPdmReferenceObject processedModelObject = null;
        boolean bLocalActionSucceeded = true;
        boolean bLocalCanceled = false;
        String localCancelMessage = null;
        PdmStatus localStatusObject = new PdmStatus();

        String externalLocation = processObject.getSlotValue("EXTERNAL_LOCATION");

        IPdmId itemIdObject = getActIdFromObMgrObject(objMgr, itemObj);

        // Properties related to CATIA
        PdmNameValueSet catiaInfos = new PdmNameValueSet();
        PdmNameValueSet modelInfos = new PdmNameValueSet();

        String modelInfoSlotName = processObject.getSlotValue("MODEL_INFO");
        ObjMgrObject modelInfoObject = objMgr.getObject(modelInfoSlotName);
        getNameValueFromModelInfo(objMgr, modelInfoObject, modelInfos);

        // User defined info
        PdmNameValueSet userDefInfos = new PdmNameValueSet();
        getNameValueFromInfos(processObject, catiaInfos, userDefInfos);

        if (opCode.equals("CREATE")) {
            try {
                // Get a custom product file name. On customized system this may not be equal to the original
                // external file name
                String fileName = getCustomCatiaFileName(itemIdObject, itemObj, externalLocation, localStatusObject);

                // File and model
                IPdmReferenceObject modelObject = PdmAdapterFunctions.createModel(externalLocation, itemIdObject, fileName, catiaInfos,
                        modelInfos, userDefInfos, localStatusObject);

                // Linking part and model
                processedModelObject = PdmAdapterFunctions.createPartModelRelationObject(itemIdObject, modelObject, catiaInfos,
                        localStatusObject);
            } catch (PdmCancelException e) {
                bLocalCanceled = true;
                localCancelMessage = e.getMessage();
                localStatusObject.addMessage(localCancelMessage);
            } catch (PdmException e) {
                bLocalActionSucceeded = false;
                String message = CoreResourceHandler.getResourceString("CMIRIIRES_ProductCreateFailed", e.getMessage());
                localStatusObject.addMessage(message);
            }
        } else if (opCode.equals("UPDATE")) {
            String className = processObject.getSlotValue("CLASSNAME");
            String obid = processObject.getSlotValue("OBID");
            String dbName = processObject.getSlotValue("DB_NAME");
            // Built from the object's own slots, which gives the same key data as
            // getActIdFromObMgrObject for a non-CREATE opcode.
            PdmId fileIdObject = new PdmId(className, obid, dbName);

            try {
                // Do modifications
                processedModelObject = PdmAdapterFunctions.updateFile(fileIdObject, externalLocation, itemIdObject, catiaInfos, modelInfos,
                        userDefInfos, localStatusObject);
            } catch (PdmException e) {
                bLocalActionSucceeded = false;
                String message = CoreResourceHandler.getResourceString("CMIRIIRES_ProductUpdateFailed", e.getMessage());
                localStatusObject.addMessage(message);
            }
        }

        // Add information to processObject to store the operation code and
        // store
        // 'RESULT' to processObject too
        ObjMgrObject resultObject = objMgr.addObject();
        processObject.addSlot("RESULT", resultObject.getName());
        // On CREATE, processedModelObject holds what createPartModelRelationObject returned, not
        // modelObject. The stored OBID, CLASSNAME and DB_NAME are therefore taken from that
        // returned object. On UPDATE they come from the updated file.
        if (processedModelObject != null && bLocalActionSucceeded && !bLocalCanceled) {
            if (localStatusObject.getWarningStatus())
                resultObject.addSlot("ACTION_SUCCESS", "17");
            else
                resultObject.addSlot("ACTION_SUCCESS", "1");

            // Set part data to the produced result data
            resultObject.addSlot("OBID", processedModelObject.getObid());
            resultObject.addSlot("CLASSNAME", processedModelObject.getClassName());
            resultObject.addSlot("DB_NAME", processedModelObject.getDbName());
            resultObject.addSlot("CHANGEABLE", Utility.getBoolString(processedModelObject.isChangeable()));
            resultObject.addSlot("EXTERNAL_LOCATION", processedModelObject.getCatiaFileName());
            String modTime = processedModelObject.getCatiaLastUpdate();
            resultObject.addSlot("MODIFICATION_DATE_GMT", modTime);
            resultObject.addSlot("FILE_VERSION_ID", modTime);
        } else {
            // Global error recognized

            // Set error
            bActionSucceeded = false;

            // Set result to RESULT slot
            resultObject.addSlot("ACTION_SUCCESS", "0");
        }

        // Copy message to resultobject
        for (int j = 0; j < localStatusObject.getMessages().size(); j++) {
            resultObject.appendToSlotList("STATS", (String) localStatusObject.getMessages().elementAt(j));
            InformationFunctions.addMessage((String) localStatusObject.getMessages().elementAt(j));
        }

        if (bLocalCanceled) {
            // Raise the exception if processing was aborted
            PdmCancelException e = new PdmCancelException(localCancelMessage);
            throw e;
        }
    }

    /**
     * Process PdmProduct objects.
     * 
     * @param objMgr Enclosing ObjectManager.
     * @param itemObj Parent ObjMgrObject of the product object to be processed (the PdmPart).
     * @param productObject Product object to be processed.
     * @param statusObject Status object to conclude if process was successful.
     * @exception PdmCancelException If process was cancelled.
     */
    private void processProduct(ObjectManager objMgr, ObjMgrObject itemObj, ObjMgrObject productObject, PdmStatus statusObject)
            throws PdmCancelException {

        // Dont process nothing objects
        if (productObject == null || itemObj == null)
            return;

        // Check if the part is a component
        String isComponent = itemObj.getSlotValue("ISCOMPONENT");
        // The component flag is read from the parent part, not from the product. CGR and JT are
        // handled only for components.
        boolean bIsComponent = (isComponent != null && isComponent.equals("1"));

        // Get operation code (create, update, drop)
        String opCode = productObject.getSlotValue("OPCODE");

        // Process product if opCode is filled in
        if (opCode != null && opCode.length() > 0 && !hasResultObject(productObject)) {

            // Process the product and models, action result is stored to the
            // productobject
            // slots
            IPdmReferenceObject processedModelObject = null;
            boolean bLocalActionSucceeded = true;
            boolean bLocalCanceled = false;
            String localCancelMessage = null;
            PdmStatus localStatusObject = new PdmStatus();

            // get properties
            String externalLocation = productObject.getSlotValue("EXTERNAL_LOCATION");
            String cgrPath = productObject.getSlotValue("CGR");
            String jtPath = productObject.getSlotValue("JT");

            // Identification of the parent part
            IPdmId itemIdObject = getActIdFromObMgrObject(objMgr, itemObj);

            // Properties related to CATIA
            PdmNameValueSet catiaInfos = new PdmNameValueSet();
            PdmNameValueSet modelInfos = new PdmNameValueSet();

            String modelInfoSlotName = productObject.getSlotValue("MODEL_INFO");
            ObjMgrObject modelInfoObject = objMgr.getObject(modelInfoSlotName);
            getNameValueFromModelInfo(objMgr, modelInfoObject, modelInfos);

            PdmNameValueSet userDefInfos = new PdmNameValueSet();
            getNameValueFromInfos(productObject, catiaInfos, userDefInfos);

            // Handles create and update
            if (opCode.equals("CREATE")) {
                try {
                    // Get a custom product file name. On customized system this may not be equal to the original
                    // external file name.
                    String fileName = getCustomCatiaFileName(itemIdObject, itemObj, externalLocation, localStatusObject);

                    // File and model
                    IPdmReferenceObject modelObject = PdmAdapterFunctions.createModel(externalLocation, itemIdObject, fileName, catiaInfos,
                            modelInfos, userDefInfos, localStatusObject);

                    // Linking part and model
                    processedModelObject = PdmAdapterFunctions.createPartModelRelationObject(itemIdObject, modelObject, catiaInfos,
                            localStatusObject);

                    // Add CGR-file and JT-file for components only.
                    if (bIsComponent && cgrPath != null && cgrPath.length() > 0) {
                        String origModelName = Utility.getFileNameFromPath(externalLocation);
                        String actModelName = processedModelObject.getCatiaFileName();
                        // The name compared is the file name of the linked object, while CGR and
                        // JT are attached to modelObject itself.
                        if (origModelName != null && actModelName != null && origModelName.equals(actModelName)) {
                            createOrUpdateCacheCgr(modelObject, cgrPath, itemIdObject, catiaInfos, localStatusObject);
                            createOrUpdateJt(modelObject, jtPath, itemIdObject, catiaInfos, localStatusObject);
                        }
                    }
                } catch (PdmCancelException e) {
                    bLocalCanceled = true;
                    localCancelMessage = e.getMessage();
                    localStatusObject.addMessage(localCancelMessage);
                } catch (PdmException e) {
                    bLocalActionSucceeded = false;
                    String message = CoreResourceHandler.getResourceString("CMIRIIRES_ProductCreateFailed", e.getMessage());
                    localStatusObject.addMessage(message);
                }
            } else if (opCode.equals("UPDATE")) {
                String className = productObject.getSlotValue("CLASSNAME");
                String obid = productObject.getSlotValue("OBID");
                String dbName = productObject.getSlotValue("DB_NAME");
                PdmId fileIdObject = new PdmId(className, obid, dbName);

                try {
                    // Do modifications
                    processedModelObject = PdmAdapterFunctions.updateFile(fileIdObject, externalLocation, itemIdObject, catiaInfos, modelInfos,
                            userDefInfos, localStatusObject);

                    // Add CGR-file
                    // And additionally to JT file.
                    if (bIsComponent) {
                        if (cgrPath != null && cgrPath.length() > 0)
                            createOrUpdateCacheCgr(processedModelObject, cgrPath, itemIdObject, catiaInfos, localStatusObject);
                        if (jtPath != null && jtPath.length() > 0)
                        	createOrUpdateJt(processedModelObject, jtPath, itemIdObject, catiaInfos, localStatusObject);
                    }
                } catch (PdmException e) {
                    bLocalActionSucceeded = false;
                    String message = CoreResourceHandler.getResourceString("CMIRIIRES_ProductUpdateFailed", e.getMessage());
                    localStatusObject.addMessage(message);
                }
            }

            // Add information to productObject to store the operation code
            // and store 'RESULT' to productObject too
            ObjMgrObject resultObject = objMgr.addObject();
            productObject.addSlot("RESULT", resultObject.getName());
            if (processedModelObject != null && bLocalActionSucceeded && !bLocalCanceled) {
                if (localStatusObject.getWarningStatus())
                    resultObject.addSlot("ACTION_SUCCESS", "17");
                else
                    resultObject.addSlot("ACTION_SUCCESS", "1");

                // Set part data to the produced result data
                resultObject.addSlot("OBID", processedModelObject.getObid());
                resultObject.addSlot("CLASSNAME", processedModelObject.getClassName());
                resultObject.addSlot("DB_NAME", processedModelObject.getDbName());
                resultObject.addSlot("CHANGEABLE", Utility.getBoolString(processedModelObject.isChangeable()));
                resultObject.addSlot("EXTERNAL_LOCATION", processedModelObject.getCatiaFileName());
                String modTime = processedModelObject.getCatiaLastUpdate();
                resultObject.addSlot("MODIFICATION_DATE_GMT", modTime);
                resultObject.addSlot("FILE_VERSION_ID", modTime);
            } else {
                // Global error recognized

                // Set error
                bActionSucceeded = false;

                // Set result to RESULT slot
                resultObject.addSlot("ACTION_SUCCESS", "0");
            }

            // Copy message to resultobject
            for (int j = 0; j < localStatusObject.getMessages().size(); j++) {
                resultObject.appendToSlotList("STATS", (String) localStatusObject.getMessages().elementAt(j));
                InformationFunctions.addMessage((String) localStatusObject.getMessages().elementAt(j));
            }

            // Design tables are processed after this block even when the product was skipped for a
            // missing opcode or an existing RESULT. They are not processed after a cancel, which
            // leaves the method here.
            if (bLocalCanceled) {
                // Raise the exception if processing was aborted
                PdmCancelException e = new PdmCancelException(localCancelMessage);
                throw e;
            }
        }
        // tables
        processTables(objMgr, itemObj, productObject, statusObject);

    }

    /**
     * Process design tables.
     * 
     * @param objMgr Enclosing ObjectManager.
     * @param itemObj Parent ObjMgrObject (the PdmPart).
     * @param fileObject Parent object (a CATDocument, CATPart, etc.).
     * @param statusObject Status object.
     * @throws PdmCancelException If process was cancelled.
     */
    private void processTables(ObjectManager objMgr, ObjMgrObject itemObj, ObjMgrObject fileObject, PdmStatus statusObject)
            throws PdmCancelException {
        // Process associated design tables
        String[] desTabList = fileObject.getSlotListValues("DES_TABLES");
        // A missing DES_TABLES list gives null and the loop does nothing. Empty keys and unknown
        // objects are skipped.
        for (int i = 0; desTabList != null && i < desTabList.length; i++) {
            String relationKey = desTabList[i];

            // Only process if this is a relation
            if (relationKey == null || relationKey.length() <= 0)
                continue;

            ObjMgrObject actDesTabRelationObject = objMgr.getObject(relationKey);
            if (actDesTabRelationObject == null)
                continue;

            // Get the attached table object
            String tableSlotKey = actDesTabRelationObject.getSlotValue("DES_TABLE");
            if (tableSlotKey == null || tableSlotKey.length() <= 0)
                continue;

            // The table is processed before its relation, so a CREATE table already has the RESULT
            // its id is read from. A missing table object is ignored by processTable and leads to
            // a null tableIdObject below.
            ObjMgrObject actTableObject = objMgr.getObject(tableSlotKey);
            // First process the table object itself
            processTable(objMgr, itemObj, actTableObject, statusObject);

            // Get operation code (create, update, drop)
            String opCode = actDesTabRelationObject.getSlotValue("OPCODE");
            // Even when the relation is skipped here, processTable has already run for its table.
            if (opCode == null || opCode.length() <= 0 || hasResultObject(actDesTabRelationObject))
                continue;

            // Create local action succeeded description
            boolean bLocalActionSucceeded = true;

            // A local status object is needed because we need to know if the
            // CATIA action was successful
            PdmStatus localStatusObject = new PdmStatus();

            // Process action (create)
            if (opCode.equals("CREATE")) { // Link the table to the model
                                           // and the parent PdmPart

                // Initialize the table properties
                PdmNameValueSet catiaProperties = new PdmNameValueSet();
                getRelationPropertiesFromObject(actDesTabRelationObject, catiaProperties);

                IPdmId itemIdObject = getActIdFromObMgrObject(objMgr, itemObj);
                // fileObject is the product object. For a CREATE product, its id comes from the
                // RESULT written in processProduct before this method was called.
                IPdmId fileIdObject = getActIdFromObMgrObject(objMgr, fileObject);
                IPdmId tableIdObject = getActIdFromObMgrObject(objMgr, actTableObject);

                try {
                    // Create the relation to the table
                    PdmAdapterFunctions.createModelDesTabRelationObject(itemIdObject, fileIdObject, tableIdObject, catiaProperties,
                            localStatusObject);
                } catch (PdmException e) {
                    bLocalActionSucceeded = false;
                    String message = CoreResourceHandler.getResourceString("CMIRIIRES_LinkPartModelFailed", e.getMessage());
                    localStatusObject.addMessage(message);
                }
            } else if (opCode.equals("UPDATE")) { // Nothing to do for updates

            }

            // Store operation code and action to RESULT slot
            ObjMgrObject resultObject = objMgr.addObject();
            actDesTabRelationObject.addSlot("RESULT", resultObject.getName());

            // UPDATE does nothing and, like any opcode that matches no branch, is stored as "1".
            if (bLocalActionSucceeded) {
                if (localStatusObject.getWarningStatus())
                    resultObject.addSlot("ACTION_SUCCESS", "17");
                else
                    resultObject.addSlot("ACTION_SUCCESS", "1");
            } else {
                // Global error recognized

                // Set error
                bActionSucceeded = false;

                // Set result to RESULT slot
                resultObject.addSlot("ACTION_SUCCESS", "0");
            }

            // Copy message to result object
            for (int j = 0; j < localStatusObject.getMessages().size(); j++) {
                resultObject.appendToSlotList("STATS", (String) localStatusObject.getMessages().elementAt(j));
                InformationFunctions.addMessage((String) localStatusObject.getMessages().elementAt(j));
            }
        }
    }

    /**
     * Process one design table without processing its containing fileobject (must be processed separately).
     * 
     * @param objMgr Enclosing ObjectManager.
     * @param itemObj Parent ObjMgrObject (the PdmPart).
     * @param actTableObject Table data.
     * @param statusObject Status object.
     * @throws PdmCancelException If process was cancelled.
     */
    private void processTable(ObjectManager objMgr, ObjMgrObject itemObj, ObjMgrObject actTableObject, PdmStatus statusObject)
            throws PdmCancelException {

        // Dont process nothing objects
        if (actTableObject == null || itemObj == null)
            return;

        // Get operation code (create, update, drop)
        String opCode = actTableObject.getSlotValue("OPCODE");
        if (opCode == null || opCode.length() <= 0 || hasResultObject(actTableObject))
            return;

        // Process the table, action result is stored to the
        // actTableObject slots
        IPdmReferenceObject processedModelObject = null;
        boolean bLocalActionSucceeded = true;
        boolean bLocalCanceled = false;
        String localCancelMessage = null;
        IPdmId partIdObject = getActIdFromObMgrObject(objMgr, itemObj);
        PdmStatus localStatusObject = new PdmStatus();

        String externalLocation = actTableObject.getSlotValue("EXTERNAL_LOCATION");

        // Properties related to CATIA
        PdmNameValueSet catiaInfos = new PdmNameValueSet();
        PdmNameValueSet modelInfos = new PdmNameValueSet();

        // get design table data
        String desTabName = actTableObject.getSlotValue("NAME");
        String desTabActivated = actTableObject.getSlotValue("ACTIVATED");

        // feed specific properties into catiaInfos, they are provided in the
        // createModel and updateFile method
        catiaInfos.set("DesignTableName", desTabName);
        // Both entries are set before getNameValueFromInfos fills the same set.
        catiaInfos.set("Activated", desTabActivated);

        // User defined info
        PdmNameValueSet userDefInfos = new PdmNameValueSet();
        getNameValueFromInfos(actTableObject, catiaInfos, userDefInfos);

        String modelInfoSlotName = actTableObject.getSlotValue("MODEL_INFO");
        // Unlike the other file handlers, a missing MODEL_INFO slot or object skips
        // getNameValueFromModelInfo here.
        if (modelInfoSlotName != null) {
            ObjMgrObject modelInfoObject = objMgr.getObject(modelInfoSlotName);
            if (modelInfoObject != null)
                getNameValueFromModelInfo(objMgr, modelInfoObject, modelInfos);
        }

        // Handles create and update
        if (opCode.equals("CREATE")) {
            try {
                // File and model
                processedModelObject = PdmAdapterFunctions.createModel(externalLocation, partIdObject, null, catiaInfos, modelInfos,
                        userDefInfos, localStatusObject);

            } catch (PdmCancelException e) {
                bLocalCanceled = true;
                localCancelMessage = e.getMessage();
                localStatusObject.addMessage(localCancelMessage);
            } catch (PdmException e) {
                bLocalActionSucceeded = false;
                String message = CoreResourceHandler.getResourceString("CMIRIIRES_ModelCreateFailed", e.getMessage());
                localStatusObject.addMessage(message);
            }
        } else if (opCode.equals("UPDATE")) {
            // Get file identification
            IPdmId fileIdObject = getActIdFromObMgrObject(objMgr, actTableObject);
            try {
                // Do modifications
                processedModelObject = PdmAdapterFunctions.updateFile(fileIdObject, externalLocation, partIdObject, catiaInfos, modelInfos,
                        userDefInfos, localStatusObject);
            } catch (PdmException e) {
                bLocalActionSucceeded = false;
                String message = CoreResourceHandler.getResourceString("CMIRIIRES_ModelUpdateFailed", e.getMessage());
                localStatusObject.addMessage(message);
            }
        }

        // Add information to tableObject to store the operation code and store
        // 'RESULT' to tableObject too
        ObjMgrObject resultObject = objMgr.addObject();
        actTableObject.addSlot("RESULT", resultObject.getName());
        if (processedModelObject != null && bLocalActionSucceeded && !bLocalCanceled) {
            if (localStatusObject.getWarningStatus())
                resultObject.addSlot("ACTION_SUCCESS", "17"); // warning-value
            else
                resultObject.addSlot("ACTION_SUCCESS", "1");

            // Set document data to the produced result data
            resultObject.addSlot("OBID", processedModelObject.getObid());
            resultObject.addSlot("CLASSNAME", processedModelObject.getClassName());
            resultObject.addSlot("DB_NAME", processedModelObject.getDbName());
            resultObject.addSlot("CHANGEABLE", Utility.getBoolString(processedModelObject.isChangeable()));
            resultObject.addSlot("EXTERNAL_LOCATION", processedModelObject.getCatiaFileName());
            String modTime = processedModelObject.getCatiaLastUpdate();
            resultObject.addSlot("MODIFICATION_DATE_GMT", modTime);
            resultObject.addSlot("FILE_VERSION_ID", modTime);
        } else {
            // Global error recognized

            // Set error
            bActionSucceeded = false;

            // Set result to RESULT slot
            resultObject.addSlot("ACTION_SUCCESS", "0");
        }

        // Copy message to resultobject
        for (int j = 0; j < localStatusObject.getMessages().size(); j++) {
            resultObject.appendToSlotList("STATS", (String) localStatusObject.getMessages().elementAt(j));
            InformationFunctions.addMessage((String) localStatusObject.getMessages().elementAt(j));
        }

        if (bLocalCanceled) {
            // Raise exception that processing was aborted
            PdmCancelException e = new PdmCancelException(localCancelMessage);
            throw e;
        }
    }

    /**
     * Process all objects connected to a PdmPart within this Object Manager.
     * 
     * @param objMgr Enclosing ObjectManager.
     * @param itemObj Parent ObjMgrObject of the objects to be processed (the PdmPart).
     * @param statusObject Status object to conclude if process was successful.
     * @exception PdmCancelException If process was cancelled.
     */
    private void processFileObjects(ObjectManager objMgr, ObjMgrObject itemObj, PdmStatus statusObject)
            throws PdmCancelException {

        // Dont process nothing objects
        if (itemObj == null)
            return;

        // Get product/model data of part first
        String productSlotName = itemObj.getSlotValue("PRODUCT");
        // Order: the product (with its design tables), then the process document, then the
        // geometry relations. All of them run after the part itself was handled, so a CREATE part
        // already has the RESULT its id is read from.
        if (productSlotName != null && productSlotName.length() > 0) {
            ObjMgrObject productObject = objMgr.getObject(productSlotName);
            if (productObject != null) {
                processProduct(objMgr, itemObj, productObject, statusObject);
            }
        }

        // Process associated process document
        String processSlotName = itemObj.getSlotValue("CATPROCESS");
        if (processSlotName != null && processSlotName.length() > 0) {
            // Get ObjMgrObject of process
            ObjMgrObject processObject = objMgr.getObject(processSlotName);
            if (processObject != null) {
                processProcess(objMgr, itemObj, processObject, statusObject);
            }
        }

        // Process associated auxiliary geometry objects
        String[] auxGeoList = itemObj.getSlotListValues("GEO_REL");
        for (int i = 0; auxGeoList != null && i < auxGeoList.length; i++) {
            String relationKey = auxGeoList[i];
            // A null or unknown key gives a null object, which processGeoRelation ignores.
            ObjMgrObject actRelationObject = objMgr.getObject(relationKey);
            processGeoRelation(objMgr, itemObj, actRelationObject, statusObject);
        }
    }

    /**
     * Process one PdmPart with all its connected objects.
     * 
     * @param objMgr Enclosing ObjectManager.
     * @param itemObj ObjMgrObject holding part data.
     * @param statusObject Status object to check if process fails or is successful.
     * @exception PdmCancelException If process was cancelled.
     */
    private void processItemObject(ObjectManager objMgr, ObjMgrObject itemObj, PdmStatus statusObject)
            throws PdmCancelException {

        // Dont process nothing objects
        if (itemObj != null) {
            // Get operation code (create, update, drop)
            String opCode = itemObj.getSlotValue("OPCODE");
            // File objects are processed afterwards even when the part has no opcode or already
            // has a RESULT. A part reached twice has its files visited again, and their own RESULT
            // checks prevent repeated work.
            IPdmReferenceObject partObject = null;

            // Part only modifiable if opCode is filled in
            if (opCode != null && opCode.length() > 0 && !hasResultObject(itemObj)) {
                String partNumber = itemObj.getSlotValue("PARTNUMBER");
                String isComponent = itemObj.getSlotValue("ISCOMPONENT");		
                boolean bIsComponent = (isComponent != null && isComponent.equals("1"));

                // Create local action succeeded description
                boolean bLocalActionSucceeded = true;
                boolean bLocalCanceled = false;
                String localCancelMessage = null;

                // Part status object is needed to get the warning or error
                // status back
                PdmStatus localStatusObject = new PdmStatus();

                // Create info objects for catia and user def attributes
                PdmNameValueSet catiaInfos = new PdmNameValueSet();
                PdmNameValueSet userDefInfos = new PdmNameValueSet();

                // Extract the intermediate data into the info objects
                getNameValueFromInfos(itemObj, catiaInfos, userDefInfos);

                // Get nomenclature and add it to catiaInfos
                String nomenclature = catiaInfos.getValue("CatiaNomenclature");
                // The NOMENCLATURE slot is used only when the infos give no CatiaNomenclature, and
                // that slot may itself be missing.
                if (nomenclature == null || nomenclature.length() == 0) {
                    nomenclature = itemObj.getSlotValue("NOMENCLATURE");
                    catiaInfos.set("CatiaNomenclature", nomenclature);
                }

                // Process action (create,update)
                if (opCode.equals("CREATE")) { // Create the part
                    String category = itemObj.getSlotValue("PARTCATEGORY");

                    try {
                        // First create part and data
                        partObject = PdmAdapterFunctions.createPartObject(partNumber, category, bIsComponent, catiaInfos, userDefInfos, false,
                                localStatusObject);
                    } catch (PdmCancelException e) {
                        bLocalCanceled = true;
                        localCancelMessage = e.getMessage();
                        localStatusObject.addMessage(localCancelMessage);
                    } catch (PdmException e) {
                        bLocalActionSucceeded = false;
                        String message = CoreResourceHandler.getResourceString("CMIRIIRES_PartCreateFailed", e.getMessage());
                        localStatusObject.addMessage(message);
                    }
                } else if (opCode.equals("UPDATE")) {
                    try {
                        IPdmId partIdObject = getActIdFromObMgrObject(objMgr, itemObj);
                        partObject = PdmAdapterFunctions.updatePart(partIdObject, catiaInfos, userDefInfos, localStatusObject);
                    } catch (PdmException e) {
                        bLocalActionSucceeded = false;
                        String message = CoreResourceHandler.getResourceString("CMIRIIRES_PartCreateFailed", e.getMessage());
                        localStatusObject.addMessage(message);
                    }
                }

                // Add information to partObject to store the operation code and
                // store
                // 'RESULT' to partObject too
                ObjMgrObject resultObject = objMgr.addObject();
                itemObj.addSlot("RESULT", resultObject.getName());
                if (partObject != null && bLocalActionSucceeded && !bLocalCanceled) {
                    if (localStatusObject.getWarningStatus())
                        resultObject.addSlot("ACTION_SUCCESS", "17"); // warning-value
                    else
                        resultObject.addSlot("ACTION_SUCCESS", "1");

                    // Store result to part ObjMgrObject
                    resultObject.addSlot("PARTNUMBER", partObject.getCatiaPartNumber());
                    resultObject.addSlot("NOMENCLATURE", partObject.getCatiaNomenclature());
                    resultObject.addSlot("OBID", partObject.getObid());
                    resultObject.addSlot("CLASSNAME", partObject.getClassName());
                    resultObject.addSlot("DB_NAME", partObject.getDbName());
                    resultObject.addSlot("CHANGEABLE", Utility.getBoolString(partObject.isChangeable()));
                    // The result's ISCOMPONENT comes from isBomPart of the returned part, not from
                    // the input slot.
                    resultObject.addSlot("ISCOMPONENT", Utility.getBoolString(partObject.isBomPart()));

                    // Copy standard properties
                    setStdPropertiesToCmiObject(partObject, resultObject);

                    // Copy user def properties
                    setUserDefPropertiesToCmiObject(partObject, resultObject);
                } else {
                    // Global error recognized

                    // Set error
                    bActionSucceeded = false;

                    // Set result to RESULT slot
                    resultObject.addSlot("ACTION_SUCCESS", "0");
                }

                // Copy message to result object
                for (int j = 0; j < localStatusObject.getMessages().size(); j++) {
                    resultObject.appendToSlotList("STATS", (String) localStatusObject.getMessages().elementAt(j));
                    InformationFunctions.addMessage((String) localStatusObject.getMessages().elementAt(j));
                }

                // Thrown before processFileObjects, so the files of a cancelled part are not
                // visited.
                if (bLocalCanceled) {
                    // Raise the exception if processing was aborted
                    PdmCancelException e = new PdmCancelException(localCancelMessage);
                    throw e;
                }
            }
            // Process associated geometry objects
            processFileObjects(objMgr, itemObj, statusObject);
        }
    }

    /**
     * Process a complete assembly sub-tree.
     * 
     * @param objMgr Enclosing ObjectManager.
     * @param actObj ObjMgrObject whose sub-tree has to be processed.
     * @param statusObject Status object to check if process fails or is successful.
     * @exception PdmCancelException If process was cancelled.
     */
    private void processSubAssemblies(ObjectManager objMgr, ObjMgrObject actObj, PdmStatus statusObject) throws PdmCancelException {

        // Dont process nothing objects
        if (actObj == null)
            return;

        // Process header info
        processItemObject(objMgr, actObj, statusObject);

        // Process the bill of material
        // First all part rows
        String[] children = actObj.getSlotListValues("SUBASSRELATIONS");
        // Depth-first traversal: each relation recurses into its child before the relation itself
        // is handled. The RESULT check in processRelation only comes after that recursion. A
        // structure in which a child leads back to one of its ancestors therefore recurses without
        // end.
        for (int i = 0; children != null && i < children.length; i++) {
            String relationKey = children[i];
            ObjMgrObject actRelationObject = objMgr.getObject(relationKey);
            processRelation(objMgr, actObj, actRelationObject, statusObject);

        }
    }

    /**
     * Start to process a complete assembly tree.
     */
    public void run() {
        // Find key data in object manager
        ObjMgrObject rootObject = this.origObjMgr.getObject("ROOT");
        // COMMAND is optional. Only its STEP slot is read.
        ObjMgrObject cmdObject = this.origObjMgr.getObject("COMMAND");

        // No root object -> return
        if (rootObject == null)
            return;

        // status object needed to check if processing fails or is successful
        PdmStatus statusObject = new PdmStatus();

        // first of all determine wich step to perform
        if (cmdObject != null)
            this.stepSlot = cmdObject.getSlotValue("STEP");

        // Only a cancel is caught. Any other exception leaves run() before the output file is
        // written.
        try {
            // Process subtree
            this.processSubAssemblies(this.origObjMgr, rootObject, statusObject);
        } catch (PdmCancelException e) {
            // Output message if user cancelled
            this.bCanceled = true;
            // A cancel stops the remaining traversal. Results written so far remain and are still
            // written out below.
            statusObject.addMessage(e.getMessage());
            statusObject.setWarningStatus();
        }

        // copy all stats to root object
        for (int j = 0; j < statusObject.getMessages().size(); j++) {
            // ROOT's STATS receive only messages of the command-wide status, such as a cancel
            // text. Per-object messages are already on their own results.
            rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
            InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
        }

        // set output action succeded
        if (this.bActionSucceeded) {
            // If no action failed, "1" is added, and "17" is added as well when the command-wide
            // status carries a warning. A cancel sets that warning and also adds "0", so after a
            // cancel with no failure the slot receives 1, 17 and 0 in that order. If an action
            // failed and nothing was cancelled, ROOT gets no ACTION_SUCCESS at all.
            rootObject.addSlot("ACTION_SUCCESS", "1");
            if (statusObject.getWarningStatus())
                rootObject.addSlot("ACTION_SUCCESS", "17");
        }
        if (this.bCanceled)
            rootObject.addSlot("ACTION_SUCCESS", "0");

        // write object manager file out
        this.origObjMgr.write(this.writeObjMgrFileName);
    }
}
