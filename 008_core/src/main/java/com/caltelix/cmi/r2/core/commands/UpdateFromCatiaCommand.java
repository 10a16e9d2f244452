/*
 * Reads an object manager file, walks its object tree depth-first from the ROOT object, pushes
 * each object's flagged changes into the PDM system, and writes result flags back into the same
 * file. run() calls processSubAssemblies on ROOT. For each object that method first handles
 * removed children (processDeletedObjects), then the object's own flag slots (processObject). It
 * then queues relation updates and instantiations for each child (processRelation) and recurses
 * into that child. After that it submits all queued drop, update and add arguments in one
 * processAddDropUpdate call and handles process relations and tables. vUpdatedObjects is shared
 * across the whole walk so that an object created or updated once is not sent again. Most failures
 * add a message to the shared PdmStatus and clear bActionSucceeded, while cancel exceptions are
 * rethrown up to run().
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmInfoFunctions;
import com.caltelix.cmi.r2.exception.PdmCancelException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmAddArguments;
import com.caltelix.cmi.r2.implementation.PdmDropArguments;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.PdmUpdateArguments;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmAddArguments;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmDropArguments;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmUpdateArguments;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

import java.util.Vector;

/**
 * Propagates the changes made in CATIA, as described in the object manager file, to the PDM system.
 */
public class UpdateFromCatiaCommand extends UpdateCommand {

    /** Holds all the updated Objects to avoid redundant updates to PDM.*/
    Vector<String> vUpdatedObjects = new Vector<String>();

    /**
     * Instantiates a new UpdateFromCatiaCommand object.
     * @param infoFile full file path
     */
    public UpdateFromCatiaCommand(String infoFile) {
        // The path goes to UpdateCommand unchanged and nothing else is set up here, so
        // vUpdatedObjects starts empty; it is never cleared in this class, so a second run() on
        // the same instance would still skip every id recorded by the first.
        super(infoFile);
    }

    /**
     * Process deleted object.
     * @param objMgr the object manager
     * @param obj the obj
     * @param statusObject the status object
     * @param commandVector the command vector
     */
    private void processDeletedObjects(
    		ObjectManager objMgr, 
    		ObjMgrObject obj, 
    		PdmStatus statusObject, 
    		Vector<IPdmDropArguments> commandVector) {
        // When no PDM session is logged in, nothing is queued and no REMOVE_SUCCESS slot is set,
        // so the removed children stay unmarked in the written file.
        if (PdmAdapterFunctions.isLoggedIn()) {
            // REMOVED_SUBASS lists object manager keys of children removed under obj; a null list
            // means none, and keys that do not resolve to an object are skipped without a message.
            String[] removedChildren = obj.getSlotListValues("REMOVED_SUBASS");
            for (int i = 0; removedChildren != null && i < removedChildren.length; i++) {
                String removeKey = removedChildren[i];
                ObjMgrObject actRemoveObject = objMgr.getObject(removeKey);
                if (actRemoveObject != null) {

                    String obid      = actRemoveObject.getSlotValue("OBID");
                    String dbName    = actRemoveObject.getSlotValue("DB_NAME");
                    String className = actRemoveObject.getSlotValue("CLASSNAME");

                    String relObid   = actRemoveObject.getSlotValue("REL_OBID");
                    String relClassName = actRemoveObject.getSlotValue("REL_CLASSNAME");
                    
                    // A removed child without its own relation class falls back to the default
                    // relation for its kind: part children get the part-part relation and model
                    // children the part-model relation; any other class keeps the empty or null
                    // value.
                    if (relClassName == null || relClassName.length()==0) {
                        if (PdmInfoFunctions.isPartClass(className)) {
                            relClassName = PdmInfoFunctions.getDefaultPartPartRelationName();
                        }
                        else if (PdmInfoFunctions.isModelClass(className)) {
                            relClassName = PdmInfoFunctions.getDefaultPartModelRelationName();
                        }
                    }

                    String relDbName = actRemoveObject.getSlotValue("REL_DB_NAME");
                    
                    String parentObid = obj.getSlotValue("OBID");
                    String parentDbName = obj.getSlotValue("DB_NAME");
                    String parentClassName = obj.getSlotValue("CLASSNAME");

                    // The parent id comes from obj itself, because obj is the object whose
                    // REMOVED_SUBASS list named this child.
                    PdmId parentIdObject = new PdmId(parentClassName, parentObid, parentDbName);
                    
                    PdmId relIdObject = new PdmId(relClassName, relObid, relDbName);
                    PdmId childIdObject = new PdmId(className, obid, dbName);
        
                    // Part children are not removed here; a drop argument is queued and executed
                    // later in the batch call in processSubAssemblies, which also writes their
                    // REMOVE_SUCCESS slot only after that batch returns.
                    if (PdmInfoFunctions.isPartClass(className)) {
                        PdmDropArguments command = new PdmDropArguments(relIdObject, childIdObject, actRemoveObject);
                        commandVector.add(command);
                    }
                    else if (PdmInfoFunctions.isModelClass(className)) {
                        // Remove model only when their children is not in the objMgr
                        String[] subAssemblies = obj.getSlotListValues("SUBASSEMBLIES");
                        boolean bChildIsInObjMgr = false;
                        // The loop stops at the first match because bChildIsInObjMgr is part of
                        // its condition; keys that do not resolve and entries without an OBID
                        // never match.
                        for (int j=0; !bChildIsInObjMgr && subAssemblies != null && j < subAssemblies.length; j++) {
                            String subAssembliesKey = subAssemblies[j];
                            ObjMgrObject actObject = objMgr.getObject(subAssembliesKey);
                            if (actObject != null) {
                                String subAssembliesObid = actObject.getSlotValue("OBID");
                                if (subAssembliesObid != null && subAssembliesObid.equals(childIdObject.getObid())) {
                                    bChildIsInObjMgr = true;
                                }
                            }
                        }
                        try {
                            if (!bChildIsInObjMgr) {
                            	PdmAdapterFunctions.removeModelInstance(parentIdObject, relIdObject, childIdObject, statusObject);
                            }
                            else {
                                String removePartNumber = actRemoveObject.getSlotValue("PARTNUMBER");
                                String message = CoreResourceHandler.getResourceString("CMIRIIRES_DropModelIgnoredMessage", removePartNumber);
                                statusObject.addMessage(message);
                            }
                            // REMOVE_SUCCESS is written both after a real removal and after the
                            // ignored case, so the caller treats a skipped model the same as a
                            // removed one.
                            actRemoveObject.addSlot("REMOVE_SUCCESS", "1");
                        }
                        catch(PdmException e) {
                            // A failed removal is only recorded; the loop goes on with the
                            // remaining removed children and no exception leaves this method.
                            String message = CoreResourceHandler.getResourceString("CMIRIIRES_RemoveModelInstanceFailed", e.getMessage());
                            statusObject.addMessage(message);
                            bActionSucceeded = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Process object.
     * @param objMgr the object manager
     * @param obj the actual object
     * @param parentObj the parent object, above
     * @param statusObject the status object.
     * @throws PdmCancelException the pdm cancel exception
     */
    private void processObject(ObjectManager objMgr, ObjMgrObject obj, ObjMgrObject parentObj, PdmStatus statusObject) throws PdmCancelException {

        // Nothing is done without a PDM session. Each flag slot counts as set only when its value
        // is exactly "1". The blocks run in a fixed order: remove, prepare, create part, create
        // model or archive, link model, link design table, and then only one of geometry update,
        // process update or product update, chosen by an else-if chain.
        if (PdmAdapterFunctions.isLoggedIn()) {
            IPdmView pdmView = ExtensionHandler.getPdmView();

            // partObject keeps the part created by the create-part block, or by the model block
            // when it creates the parent part, so that the process and product branches further
            // down can tell a part was created in this same call.
            IPdmReferenceObject partObject = null;

            String createProdInMp = obj.getSlotValue("CREATE_PROD_IN_MP");
            boolean bCreatePartAndProduct = (createProdInMp != null && createProdInMp.equals("1"));

            String createCompInMp = obj.getSlotValue("CREATE_COMPONENT");
            boolean bCreatePartAndModel = (createCompInMp != null && createCompInMp.equals("1"));
            
            String isProcess = obj.getSlotValue("IS_PROCESS");
            String processObid = obj.getSlotValue("OBID");
            // A process part is created only for a process object that has no OBID yet; once the
            // PDM side has given it an OBID, IS_PROCESS alone no longer triggers creation.
            boolean bCreateProcessPart = (isProcess != null && isProcess.equals("1") && (processObid == null || processObid.length()==0));
            
            String createPartInMp = obj.getSlotValue("CREATE_PART_IN_MP");
            // CREATE_PART_IN_MP is ignored when CREATE_COMPONENT is set, because the component
            // path below already creates both the part and its component model.
            boolean bCreateModel = (createPartInMp != null && createPartInMp.equals("1") 
                                       && !bCreatePartAndModel);

            String createArchiveInMp = obj.getSlotValue("CREATE_ARCHIVE_IN_MP");
            boolean bCreateArchive = (createArchiveInMp != null && createArchiveInMp.equals("1"));

            String processKeySlot = obj.getSlotValue("CATPROCESS");
            String productKeySlot = obj.getSlotValue("PRODUCT");
            String updGeoSlot = obj.getSlotValue("UPD_GEOMETRY");
            // Geometry is not updated for an object whose model is created in this call, so a
            // newly created model is not sent twice.
            boolean bUpdateGeometry = (updGeoSlot != null && updGeoSlot.equals("1") 
                                       && !bCreateModel);
            String linkInMp = obj.getSlotValue("LINK_IN_MP");
            boolean bLinkInMp = (linkInMp != null && linkInMp.equals("1"));

            String linkDesTab = obj.getSlotValue("LINK_DESTAB");
            boolean bLinkDesTab = (linkDesTab != null && linkDesTab.equals("1"));

            String prepareInMp = obj.getSlotValue("PREPARE_IN_MP");
            boolean bPrepareInMp = (prepareInMp != null && prepareInMp.equals("1"));

            String removeInMp = obj.getSlotValue("REMOVE_IN_MP");
            boolean bRemoveInMp = (removeInMp != null && removeInMp.equals("1"));

            // Removal of a design-table instance reads parentObj's name and slots, so this flag
            // expects a parent; the parent is treated as the model that holds the table.
            if (bRemoveInMp) {
                try {
                    // The part is found as the object whose PRODUCT slot holds the parent's name;
                    // if none exists, the part id is built from three empty strings rather than
                    // null.
                    ObjMgrObject itemObj = objMgr.getObjectBySlotValue("PRODUCT", parentObj.getName());
                    
                    String partObid = "";
                    String partDbName = "";
                    String partClassName = "";
                    if (itemObj != null) {
                        partObid = itemObj.getSlotValue("OBID");
                        partDbName = itemObj.getSlotValue("DB_NAME");
                        partClassName = itemObj.getSlotValue("CLASSNAME");
                    }

                    String modelObid = parentObj.getSlotValue("OBID");
                    String modelDbName = parentObj.getSlotValue("DB_NAME");
                    String modelClassName = parentObj.getSlotValue("CLASSNAME");

                    String childObid = obj.getSlotValue("OBID");
                    String childDbName = obj.getSlotValue("DB_NAME");
                    String childClassName = obj.getSlotValue("CLASSNAME");

                    PdmId partIdObject = new PdmId(partClassName, partObid, partDbName);
                    PdmId modelIdObject = new PdmId(modelClassName, modelObid, modelDbName);
                    PdmId childIdObject = new PdmId(childClassName, childObid, childDbName);
                    
                    // Only the file name part of EXTERNAL_LOCATION is passed to the PDM removal,
                    // not the full path.
                    String externalLocation = obj.getSlotValue("EXTERNAL_LOCATION");
                    String fileName = Utility.getFileNameFromPath(externalLocation);

                    PdmAdapterFunctions.removeDesTabInstance(partIdObject, modelIdObject, childIdObject, fileName, statusObject);
                    obj.addSlot("REMOVE_SUCCESS", "1");
                }
                catch(PdmException e) {
                    String message = CoreResourceHandler.getResourceString("CMIRIIRES_RemoveDestabInstanceFailed", e.getMessage());
                    statusObject.addMessage(message);
                    bActionSucceeded = false;
                }
            }
            
            // Preparation is independent of the removal above; a failed removal does not stop it,
            // because each block catches its own PdmException.
            if (bPrepareInMp) {
                try {
                    prepareModel(parentObj, obj, statusObject);
                    obj.addSlot("PREPARE_SUCCESS", "1");
                }
                catch(PdmException e) {
                    String message = CoreResourceHandler.getResourceString("CMIRIIRES_PreparePartFailed", e.getMessage());
                    statusObject.addMessage(message);
                    bActionSucceeded = false;
                }
            }
            
            // One part is created for any of the three create flags; the flag for the component
            // case is passed on so the part is created as a component part when CREATE_COMPONENT
            // is set.
            if (bCreateProcessPart || bCreatePartAndProduct || bCreatePartAndModel) {
                try {
                	// create part, process part or component part
                    partObject = createPart(obj, bCreatePartAndModel, false, statusObject);
                    // The success slot is picked by priority: product, then process part, then
                    // component. If CREATE_PROD_IN_MP and CREATE_COMPONENT are both "1", only
                    // CREATE_PROD_SUCCESS is written and no component model is created here.
                    if (bCreatePartAndProduct) {
                        obj.addSlot("CREATE_PROD_SUCCESS", "1");
                    }
                    else if (bCreateProcessPart) {
                        obj.addSlot("CREATE_PROCESSPART_SUCCESS", "1");
                    }
                    else if (bCreatePartAndModel) {

                        // create and add component model

                        try {
                            // The new part's id is used as the owner of the component model; obj
                            // is passed as both the product object and the part object because a
                            // single entry describes both.
                            PdmId partIdObject = new PdmId(partObject.getClassName(), partObject.getObid(), partObject.getDbName());
                            IPdmReferenceObject newFileObject = createAndAddCompModel(partIdObject, objMgr, obj, obj, statusObject);
                            obj.addSlot("COMPONENT_SUCCESS", "1");
                            obj.addSlot("CREATE_PART_SUCCESS", "1");

                            // The new model's OBID is recorded so that later vUpdatedObjects
                            // checks skip that model.
                            vUpdatedObjects.add(newFileObject.getObid());
                        }
                        catch(PdmCancelException e) {
                            // The cancel is rethrown from inside the outer try, so the outer
                            // cancel handler below sets the same flags again and rethrows it once
                            // more toward run().
                            bActionSucceeded = false;
                            bCanceled = true;
                            throw e;
                        }
                        catch(PdmException e) {
                            // A failed component model leaves the part already created; only the
                            // component message is added, and the outer PartCreateFailed handler
                            // is not reached.
                            String message = CoreResourceHandler.getResourceString("CMIRIIRES_CreateAndAddBomPartFailed", e.getMessage());
                            statusObject.addMessage(message);
                            bActionSucceeded = false;
                        }
                    }
                }
                catch(PdmCancelException e) {
                    bActionSucceeded = false;
                    bCanceled = true;
                    throw e;
                }
                catch(PdmException e) {
                    String message = CoreResourceHandler.getResourceString("CMIRIIRES_PartCreateFailed", e.getMessage());
                    statusObject.addMessage(message);
                    bActionSucceeded = false;
                }
            }
            // An archive is created through the same createModel call as a model; the difference
            // is that an archive never makes this block create a missing parent part.
            if (bCreateModel || bCreateArchive) {
                try {
                	// create Model
                    String createClassName = obj.getSlotValue("CLASSNAME");
                    boolean bCreateDesignTable = false;
                    // The design-table flag is taken from obj's class name; it blocks top-level
                    // creation, skips linking, and picks TABLE_UPD_SUCCESS further down.
                    if (PdmInfoFunctions.isDesignTableClass(createClassName)) {
                        bCreateDesignTable = true;
                    }
                    String partObid = null;
                    String partDbName = null;
                    String partClassName = null;
                    PdmId partIdObject = null;

                    // Without a parent, the part id stays null and the model is created without a
                    // part.
                    if (parentObj != null) {
                        partObid = parentObj.getSlotValue("OBID");
                        partDbName = parentObj.getSlotValue("DB_NAME");
                        partClassName = parentObj.getSlotValue("CLASSNAME");

                        partIdObject = new PdmId(partClassName, partObid, partDbName);
                    }
                    // The parent part is created first only when the parent has no OBID yet, the
                    // PDM settings ask for a part for this part id, and this is not an archive.
                    if ((partObid == null || partObid.length() == 0) && PdmInfoFunctions.doCreatePartForCreateModel(partIdObject) && !bCreateArchive) {
                        String parentName = parentObj.getName();
                        // A design table directly below the top-level ROOT object is refused by
                        // throwing, which the handler below turns into a ModelCreateFailed
                        // message.
                        if (parentName.equals("ROOT") && bCreateDesignTable) {
                            String message = CoreResourceHandler.getResourceString("CMIRIIRES_DesignTableCreateForToplevelAuxiliaryGeometryNotSupported");
                            throw new PdmException(message);
                        }

                        boolean bIsComponent = false;
                        // The parent part is created as a component part only when the parent's
                        // ISCOMPONENT slot is "1".
                        String isComponent = parentObj.getSlotValue("ISCOMPONENT");
                        if (isComponent != null && isComponent.equals("1")) {
                            bIsComponent = true;
                        }
                        partObject = createPart(parentObj, bIsComponent, false, statusObject);

                        // After a part is created, the parent is marked CREATE_PROD_SUCCESS and
                        // the part id is replaced by the new part's id, so the model is attached
                        // to the new part.
                        if (partObject != null) {
                            parentObj.addSlot("CREATE_PROD_SUCCESS", "1");
                            
                            partObid = partObject.getObid();
                            partDbName = partObject.getDbName();
                            partClassName = partObject.getClassName();
                            
                            partIdObject = new PdmId(partClassName, partObid, partDbName);
                       }
                    }

                    IPdmReferenceObject newFileObject =
                        createModel(objMgr, obj, partIdObject, statusObject);

                    if (newFileObject != null) {
                        // Linking and CREATE_PART_SUCCESS need a part id with a non-empty OBID;
                        // design tables are never linked here but are marked TABLE_UPD_SUCCESS
                        // instead.
                        if ((partIdObject != null) && (partIdObject.getObid() != null) && (partIdObject.getObid().length() != 0)) {
                            if (PdmInfoFunctions.doLinkPartAndModelInCreateModel(partIdObject) && !bCreateDesignTable) {
                                linkPartAndModel(parentObj, obj, statusObject);
                            }
                            if (bCreateDesignTable) {
                                obj.addSlot("TABLE_UPD_SUCCESS", "1");
                            }
                            obj.addSlot("CREATE_PART_SUCCESS", "1");
                        }
                        // The view is told about the part even when partIdObject is null, which
                        // happens for a model created without a parent.
                        if (pdmView != null) {
                            pdmView.processPartForCreateModel(partIdObject);
                        }
                        vUpdatedObjects.add(newFileObject.getObid());
                    }
                }
                catch(PdmCancelException e) {
                    bActionSucceeded = false;
                    bCanceled = true;
                    throw e;
                }
                catch(PdmException e) {
                    String message = CoreResourceHandler.getResourceString("CMIRIIRES_ModelCreateFailed", e.getMessage());
                    statusObject.addMessage(message);
                    bActionSucceeded = false;
                }
            }
            
            // Linking runs only when the parent already has an OBID. The parent is handled by
            // processSubAssemblies before its children, so slots it wrote earlier in this run are
            // already in place here.
            if (bLinkInMp) {
            	boolean bDoLink = true;
            	// Linking is skipped when there is no parent or the parent has no OBID.
            	if (parentObj == null) {
            	    bDoLink = false;
            	}
            	else {
                    String partObidParent = parentObj.getSlotValue("OBID");
                    if (partObidParent == null || partObidParent.length()==0) { 
                        bDoLink = false;
                    }
            	}	
            	
                if (bDoLink) {
                    try {
        	            // link Part and Model
                        linkPartAndModel(parentObj, obj, statusObject);
                        obj.addSlot("LINK_SUCCESS", "1");

                        if (pdmView != null) {
                            String partClassName = null;
                            String partObid = null;
                            String partDbName = null;

                            // If the parent's part was created in this run (CREATE_PROD_SUCCESS,
                            // written while the parent was handled earlier), the view gets the
                            // ASSEMBLY slots; otherwise it gets the parent's own OBID, DB_NAME and
                            // CLASSNAME.
                            String partCreateSuccess = parentObj.getSlotValue("CREATE_PROD_SUCCESS");
                            boolean bUseAssemblSlots = (partCreateSuccess != null && partCreateSuccess.equals("1"));
                            if (bUseAssemblSlots && parentObj != null) {
                                partClassName = parentObj.getSlotValue("ASSEMBLYCLASSNAME");
                                partObid = parentObj.getSlotValue("ASSEMBLYOBID");
                                partDbName = parentObj.getSlotValue("ASSEMBLY_DB_NAME");
                            }
                            else {
                                partClassName = parentObj.getSlotValue("CLASSNAME");
                                partObid = parentObj.getSlotValue("OBID");
                                partDbName = parentObj.getSlotValue("DB_NAME");
                            }
                            PdmId partIdObject = new PdmId(partClassName, partObid, partDbName);
                            pdmView.processPartForCreateModel(partIdObject);
                        }
                    }
                    catch(PdmException e) {
                        String message = CoreResourceHandler.getResourceString("CMIRIIRES_LinkPartModelFailed", e.getMessage());
                        statusObject.addMessage(message);
                        bActionSucceeded = false;
                    }
                }
            }
            // For a design-table link, parentObj is the model; if its class is neither a part nor
            // a product model class, nothing happens and no message is written.
            if (bLinkDesTab) {
                try {
                    String parentClassName = parentObj.getSlotValue("CLASSNAME");
        
                    if (PdmInfoFunctions.isCatPartClass(parentClassName) || PdmInfoFunctions.isCatProductClass(parentClassName)) {
                        // link Part and DesignTable
                        String name = parentObj.getName();
                        // The part is looked up first as the object whose PRODUCT slot names the
                        // model, then as the object whose SUBASSEMBLIES list contains it.
                        ObjMgrObject partObj = objMgr.getObjectBySlotValue("PRODUCT", name);
                        if (partObj == null) {
                            partObj = objMgr.getObjectBySlotListValue("SUBASSEMBLIES", name);
                        }
                        if (partObj != null) {
                            linkModelAndDesTab(partObj, parentObj, obj, statusObject);
                            obj.addSlot("LINK_SUCCESS", "1");

                            if (pdmView != null) {
                                String modelClassName = parentObj.getSlotValue("CLASSNAME");
                                String modelObid = parentObj.getSlotValue("OBID");
                                String modelDbName = parentObj.getSlotValue("DB_NAME");
                                PdmId modelIdObject = new PdmId(modelClassName, modelObid, modelDbName);
                                pdmView.processModelForCreateTable(modelIdObject);
                            }
                        }
                        else {
                            // A model with no owning part is a failure with a fixed reason text,
                            // even though no exception was thrown.
                            String message = CoreResourceHandler.getResourceString("CMIRIIRES_LinkItemRevisionDesignTableFailed", "Could not retrieve part info.");
                            statusObject.addMessage(message);
                            bActionSucceeded = false;
                        }
                    }
                }
                catch(PdmException e) {
                    String message = CoreResourceHandler.getResourceString("CMIRIIRES_LinkItemRevisionDesignTableFailed", e.getMessage());
                    statusObject.addMessage(message);
                    bActionSucceeded = false;
                }
            }
            // Only one of the three update paths runs per object: geometry when UPD_GEOMETRY is
            // set, otherwise process when a CATPROCESS key exists, otherwise product when a
            // PRODUCT key exists.
            if (bUpdateGeometry) {
	            // update model
                String obid = obj.getSlotValue("OBID");
                // The check uses obj's own OBID, so a model recorded earlier in the walk, for
                // example by a create block or another object sharing it, is not sent again.
                if (!vUpdatedObjects.contains(obid)) {
                    try {
                        IPdmReferenceObject modelObject = updateModel(objMgr, parentObj, obj, statusObject);
                        if (modelObject != null) {
                            String modelClassName = modelObject.getClassName();
                            // The success slot follows the class of the returned model: design
                            // tables get TABLE_UPD_SUCCESS and all other models get
                            // MODEL_UPD_SUCCESS.
                            if (PdmInfoFunctions.isDesignTableClass(modelClassName)) {
                                obj.addSlot("TABLE_UPD_SUCCESS", "1");
                            } 
                            else {
                                obj.addSlot("MODEL_UPD_SUCCESS", "1");
                            }
                            vUpdatedObjects.add(modelObject.getObid());
                            if (pdmView != null) {
                                PdmId modelIdObject = new PdmId(modelObject.getClassName(), modelObject.getObid(), modelObject.getDbName());
                                // For a model update the view gets no part id, unlike the process
                                // and product paths, which pass the owning part.
                                pdmView.updateObjectData(modelIdObject, null);
                            }
                        }
                    }
                    catch(PdmCancelException e) {
                        bActionSucceeded = false;
                        bCanceled = true;
                        throw e;
                    }
                    catch(PdmException e) {
                        String message = CoreResourceHandler.getResourceString("CMIRIIRES_ModelUpdateFailed", e.getMessage());
                        statusObject.addMessage(message);
                        bActionSucceeded = false;
                    }
                }
            }
            else if (processKeySlot != null) {
	            // update process
                ObjMgrObject processObject = objMgr.getObject(processKeySlot);
                if (processObject != null) {
                    String obid = processObject.getSlotValue("OBID");
                    // A process that already has an OBID is updated; one without an OBID is
                    // created under the assembly part.
                    if (obid != null && obid.length() > 0) {
                        if (!vUpdatedObjects.contains(obid)) {
                            try {
                                String partClassName = obj.getSlotValue("CLASSNAME");
                                String partObid = obj.getSlotValue("OBID");
                                String partDbName = obj.getSlotValue("DB_NAME");

                                PdmId partIdObject = new PdmId(partClassName, partObid, partDbName);

                                // The part is updated before its process, and the process OBID is
                                // recorded afterwards so that another object pointing to the same
                                // process skips it.
                                updatePart(objMgr, obj, statusObject);
                                IPdmReferenceObject processObj = updateProductOrProcess(objMgr, partIdObject, processObject, statusObject);
                                processObject.addSlot("PROCESS_SUCCESS", "1");

                                vUpdatedObjects.add(obid);
                                if (pdmView != null) {
                                    PdmId productIdObject = new PdmId(processObj.getClassName(), processObj.getObid(), processObj.getDbName());
                                    pdmView.updateObjectData(productIdObject, partIdObject);
                                }
                            }
                            catch(PdmCancelException e) {
                                bActionSucceeded = false;
                                bCanceled = true;
                                throw e;
                            }
                            catch(PdmException e) {
                                String message = CoreResourceHandler.getResourceString("CMIRIIRES_ProcessUpdateFailed", e.getMessage());
                                statusObject.addMessage(message);
                                bActionSucceeded = false;
                            }
                        }
                    }
                    else {
                        // create process
                        // get the part from the assembly slots
                        String partObid = obj.getSlotValue("ASSEMBLYOBID");
                        String partDbName = obj.getSlotValue("ASSEMBLY_DB_NAME");
                        String partClassName = obj.getSlotValue("ASSEMBLYCLASSNAME");
                        if (partObid != null && partObid.length() > 0) {
                            PdmId partIdObject = new PdmId(partClassName, partObid, partDbName);

                            try {
                                createAndAddProcess(partIdObject, objMgr, processObject, obj, statusObject);
                                // After creation, obj takes over the assembly part's id as its own
                                // OBID, DB_NAME and CLASSNAME, so later steps in this run that
                                // read those slots see the part.
                                obj.addSlot("OBID", partObid);
                                obj.addSlot("DB_NAME", partDbName);
                                obj.addSlot("CLASSNAME", partClassName);
                                
                                // CHANGEABLE is written only when a part was created earlier in
                                // this same call, since partObject is otherwise null.
                                if (partObject != null) {
                                    obj.addSlot("CHANGEABLE", Utility.getBoolString(partObject.isChangeable()));
                                }
                                processObject.addSlot("PROCESS_SUCCESS", "1");
                            }
                            catch(PdmException e) {
                                String message = CoreResourceHandler.getResourceString("CMIRIIRES_CreateProcessFailed", e.getMessage());
                                statusObject.addMessage(message);
                                bActionSucceeded = false;
                            }
                        }
                    }
                }
            }
            else if (productKeySlot != null) {
	            // update product

                boolean bUseProductSlot = false;
                ObjMgrObject productObject = objMgr.getObject(productKeySlot);
                if (productObject != null) {
                    String productUpdGeometry = productObject.getSlotValue("UPD_GEOMETRY");
                    if (productUpdGeometry != null && productUpdGeometry.equals("0")) {
                        bUseProductSlot = false;
                    }
                    else {
                        bUseProductSlot = true;
                    }
                }
                if (bUseProductSlot) {
                    String obid = productObject.getSlotValue("OBID");
                    // A product with an OBID is updated, and one without an OBID is created; the
                    // processTable call at the end of this block runs in every case.
                    if (obid != null && obid.length() > 0) {
                        if (!vUpdatedObjects.contains(obid)) {
                            try {
                                String partClassName = obj.getSlotValue("CLASSNAME");
                                String partObid = obj.getSlotValue("OBID");
                                String partDbName = obj.getSlotValue("DB_NAME");

                                PdmId partIdObject = new PdmId(partClassName, partObid, partDbName);
                                
                                updatePart(objMgr, obj, statusObject);
                                IPdmReferenceObject productObj = updateProductOrProcess(objMgr, partIdObject, productObject, statusObject);
                                
                                // PRODUCT_SUCCESS or COMPONENT_SUCCESS is chosen from the class of
                                // the product returned by the PDM update.
                                if (PdmInfoFunctions.isCatProductClass(productObj.getClassName())) {
                                    productObject.addSlot("PRODUCT_SUCCESS", "1");
                                }
                                else {
                                    productObject.addSlot("COMPONENT_SUCCESS", "1");
                                }
                                vUpdatedObjects.add(obid);

                                if (pdmView != null) {
                                    PdmId productIdObject = new PdmId(productObj.getClassName(), productObj.getObid(), productObj.getDbName());
                                    pdmView.updateObjectData(productIdObject, partIdObject);
                                }
                            }
                            catch(PdmCancelException e) {
                                bActionSucceeded = false;
                                bCanceled = true;
                                throw e;
                            }
                            catch(PdmException e) {
                                String message = CoreResourceHandler.getResourceString("CMIRIIRES_ProductUpdateFailed", e.getMessage());
                                statusObject.addMessage(message);
                                bActionSucceeded = false;
                            }
                        }
                        else {
                            // update of actual product not required, contains already updated object

                            // but drop the product reference if the product was neither created nor updated

                            String actProductKey = obj.getSlotValue("PRODUCT");
                            // The PRODUCT key is read again from obj and compared, and obj's
                            // reference is removed only when the shared product carries neither
                            // success flag, so the written file does not point to a product that
                            // this run never sent.
                            if (actProductKey != null && actProductKey.equals(productKeySlot)) {
                                String prodSuccess = productObject.getSlotValue("PRODUCT_SUCCESS");
                                String compSuccess = productObject.getSlotValue("COMPONENT_SUCCESS");
                                if ((prodSuccess == null || !prodSuccess.equals("1")) && (compSuccess == null || !compSuccess.equals("1"))) {
                                    obj.removeSlot("PRODUCT");
                                }
                            }
                        }
                    }
                    else {
                        // create product

                        String fullPath = productObject.getSlotValue("PATH");
                        // Creation is keyed on the product's PATH instead of an OBID, because a
                        // new product has none yet; this way a file path referenced by several
                        // objects is created only once.
                        if (!vUpdatedObjects.contains(fullPath)) {
                            try {
                                String partObid;
                                String partDbName;
                                String partClassName;
                                // When the part was created together with the product in this
                                // call, its id is in the ASSEMBLY slots; otherwise obj's own slots
                                // name an existing part.
                                if (bCreatePartAndProduct) {
                                    partObid = obj.getSlotValue("ASSEMBLYOBID");
                                    partDbName = obj.getSlotValue("ASSEMBLY_DB_NAME");
                                    partClassName = obj.getSlotValue("ASSEMBLYCLASSNAME");
                                }
                                else {
                                    partObid = obj.getSlotValue("OBID");
                                    partDbName = obj.getSlotValue("DB_NAME");
                                    partClassName = obj.getSlotValue("CLASSNAME");
                                }
                                // Without a part OBID, the product cannot be attached, so nothing
                                // happens and no message is written.
                                if (partObid != null && partObid.length() > 0) {

                                    String createPrdRel = obj.getSlotValue("CREATE_PRD_REL");
                                    // CREATE_PRD_REL "0" forbids product creation; this is only a
                                    // warning and leaves bActionSucceeded unchanged.
                                    if (createPrdRel != null && createPrdRel.equals("0")) {
                                        String message = CoreResourceHandler.getResourceString("CMIRIIRES_ProductCreateNotAllowed");
                                        statusObject.addMessage(message);
                                        statusObject.setWarningStatus();
                                    }
                                    else {
                                        PdmId partIdObject = new PdmId(partClassName, partObid, partDbName);
                                        
                                        // An existing part is updated before the product is added
                                        // to it, while a part created in this call is not updated
                                        // again.
                                        if (!bCreatePartAndProduct) {
                                            updatePart(objMgr, obj, statusObject);
                                        }

                                        String isBomPart = obj.getSlotValue("ISCOMPONENT");
                                        // A component part gets a component model and
                                        // COMPONENT_SUCCESS, and any other part gets a product and
                                        // PRODUCT_SUCCESS.
                                        if (isBomPart != null && isBomPart.equals("1")) {
                                            createAndAddCompModel(partIdObject, objMgr, productObject, obj, statusObject);
                                            productObject.addSlot("COMPONENT_SUCCESS", "1");
                                        }
                                        else {
                                            createAndAddProduct(partIdObject, objMgr, productObject, obj, bCreatePartAndProduct, statusObject);
                                            productObject.addSlot("PRODUCT_SUCCESS", "1");
                                        }

                                        vUpdatedObjects.add(fullPath);

                                        if (pdmView != null) {
                                            // The view is told only when a part was created in
                                            // this same call.
                                            if (partObject != null) {
                                                pdmView.processPartForCreateModel(partIdObject);
                                            }
                                        }
                                    }
                                }
                            }
                            catch(PdmCancelException e) {
                                bActionSucceeded = false;
                                bCanceled = true;
                                throw e;
                            }
                            catch(PdmException e) {
                                String message = CoreResourceHandler.getResourceString("CMIRIIRES_ProductCreateFailed", e.getMessage());
                                statusObject.addMessage(message);
                                bActionSucceeded = false;
                            }
                        }
                        else {
                            // update of actual product not required, contains already updated object

                            // but drop the product reference if the product was neither created nor updated

                            String actProductKey = obj.getSlotValue("PRODUCT");
                            if (actProductKey != null && actProductKey.equals(productKeySlot)) {
                                String prodSuccess = productObject.getSlotValue("PRODUCT_SUCCESS");
                                String compSuccess = productObject.getSlotValue("COMPONENT_SUCCESS");
                                if ((prodSuccess == null || !prodSuccess.equals("1")) && (compSuccess == null || !compSuccess.equals("1"))) {
                                    obj.removeSlot("PRODUCT");
                                }
                            }
                        }
                    }
                    // Tables listed under the product are handled with the product object as their
                    // parent, so their LINK_DESTAB and REMOVE_IN_MP flags refer to that product's
                    // model.
                    processTable(objMgr, productObject, statusObject);
                }
            }
        }
    }
    
    /**
     * Process relation.
     * @param objMgr the object manager
     * @param parentObj the parent object, above
     * @param obj the actual object
     * @param statusObject the status object
     * @param updateCommandVector the update command vector
     * @param addCommandVector the add command vector
     */
    private void processRelation(
    		ObjectManager objMgr, 
    		ObjMgrObject parentObj, 
    		ObjMgrObject obj, 
    		PdmStatus statusObject, 
    		Vector<IPdmUpdateArguments> updateCommandVector, 
    		Vector<IPdmAddArguments> addCommandVector) {

        // Builds arguments but calls nothing on PDM except a part lookup; the queued arguments run
        // in the batch in processSubAssemblies, and without a session nothing is queued.
        if (PdmAdapterFunctions.isLoggedIn()) {
            
            String parentClassName = getPartClassNameFromParent(parentObj); 
            String parentObid = getPartObidFromParent(parentObj);
            String parentDbName = getPartDbNameFromParent(parentObj);
 
            String className = obj.getSlotValue("CLASSNAME");
            String obid = obj.getSlotValue("OBID");
            String dbName = obj.getSlotValue("DB_NAME");
        
            // The relation class is always the default part-part relation; a REL_CLASSNAME slot on
            // the child is not used here.
            String relClassName = PdmInfoFunctions.getDefaultPartPartRelationName();
            String relObid = obj.getSlotValue("REL_OBID");
            String relDbName = obj.getSlotValue("REL_DB_NAME");

            PdmNameValueSet catiaProperties = new PdmNameValueSet();
            // The relation properties are collected once and shared by the update and add
            // arguments, so one child can queue both.
            getRelationPropertiesFromObject(obj, catiaProperties);

            String updMatrixSlot = obj.getSlotValue("UPD_MATRIX");
            // A matrix update is queued only for a parent that has an OBID and a child with
            // UPD_MATRIX "1"; the view is told now, before the batch actually runs it.
            if (parentObid != null && parentObid.length() > 0 && updMatrixSlot != null && updMatrixSlot.equals("1")) {

                PdmId relIdObject = new PdmId(relClassName, relObid, relDbName);
                PdmId parentIdObject = new PdmId(parentClassName, parentObid, parentDbName);
                PdmUpdateArguments command = new PdmUpdateArguments(relIdObject, catiaProperties, obj);
                updateCommandVector.add(command);

                IPdmView pdmView = ExtensionHandler.getPdmView();
                if (pdmView != null) {
                    PdmId childIdObject = new PdmId(className, obid, dbName);
                    pdmView.updateRelationData(parentIdObject, relIdObject, childIdObject);
                }
            }
            String instanciateInMp = obj.getSlotValue("INSTANTIATE_IN_MP");
            String processList = obj.getSlotValue("PROCESSLIST");
            // A child is instantiated when INSTANTIATE_IN_MP is "1" or its PROCESSLIST is PRODUCT
            // or RESOURCE, again only under a parent with an OBID.
            if ((instanciateInMp != null && instanciateInMp.equals("1")) || (processList != null && (processList.equals("PRODUCT") || processList.equals("RESOURCE")))) {
                if (parentObid != null && parentObid.length() > 0) { 
                    try {
                        PdmId idObject = new PdmId(className, obid, dbName);

                        boolean bPartNumberCheckFailed = false;
                        String childPartNumber = obj.getSlotValue("PARTNUMBER");
                        
                        // The part number check fails only when both sides have a value and they
                        // differ; for example, a slot of A-100 against a PDM number of A-101
                        // fails, while an empty slot or a null PDM value passes.
                        IPdmReferenceObject childObject = PdmAdapterFunctions.getObjectById(idObject, statusObject);
                        if (childPartNumber != null && childPartNumber.length() > 0 && childObject != null) {
                            String partNumber = childObject.getCatiaPartNumber();
                            if (partNumber != null && !partNumber.equals(childPartNumber)) {
                                bPartNumberCheckFailed = true;
                            }
                        }
                        if (!bPartNumberCheckFailed) {
                            
                            // Adds carry obj as a back-reference so the new relation ids can be
                            // written into it after the batch.
                            PdmAddArguments command = new PdmAddArguments(idObject, catiaProperties, obj);
                            addCommandVector.add(command);
                        }
                        else {
                            // A failed part number check records a fixed reason and clears
                            // bActionSucceeded without throwing, so the other children are still
                            // processed.
                            String message = CoreResourceHandler.getResourceString("CMIRIIRES_LinkPartPartFailed", "Partnumber not valid for instantiation.");
                            statusObject.addMessage(message);
                            bActionSucceeded = false;
                        }
                    }
                    catch(PdmException e) {
                        String message = CoreResourceHandler.getResourceString("CMIRIIRES_LinkPartPartFailed",  e.getMessage());
                        statusObject.addMessage(message);
                        bActionSucceeded = false;
                    }
                }
            }
        }
    }


    /**
     * Process table.
     * @param objMgr the object manager
     * @param actObj the actual object
     * @param statusObject the status object
     * @throws PdmCancelException the pdm cancel exception
     */
    private void processTable(ObjectManager objMgr, ObjMgrObject actObj, PdmStatus statusObject) throws PdmCancelException {

        // TABLES lists object manager keys. Each entry goes through the full processObject with
        // actObj as its parent, so processTable and processObject can call each other through the
        // product branch.
        String[] tables = actObj.getSlotListValues("TABLES");
        for (int i = 0; tables != null && i < tables.length; i++) {
            String childKey = tables[i];
            
            ObjMgrObject actChildObject = objMgr.getObject(childKey);
            processObject(objMgr, actChildObject, actObj, statusObject);
        }
    }
    
    /**
     * Process subassemblies. Do actions on all the next level objects.
     * @param objMgr the object manager
     * @param actObj the actual object
     * @param parentObj the parent object, above
     * @param statusObject the status object
     * @throws PdmCancelException the pdm cancel exception
     * @throws PdmException the pdm exception
     */
    private void processSubAssemblies(
    		ObjectManager objMgr, 
    		ObjMgrObject actObj, 
    		ObjMgrObject parentObj, 
    		PdmStatus statusObject) throws PdmCancelException, PdmException {

        // actIdObject stays null when actObj is null or when ISCOMPONENT has a value other than
        // "0" or "1".
        PdmId actIdObject = null;
        // Drops are collected first, and model removals happen right away. Next the object's own
        // flags are handled, then every child's relations are queued before that child is recursed
        // into, so the whole subtree is processed before this level's batch is submitted.
        Vector<IPdmDropArguments> pdmDropArgumentsVector = new Vector<IPdmDropArguments>();

        // process removed subassemblies

        processDeletedObjects(objMgr, actObj, statusObject, pdmDropArgumentsVector);

        // process actual object

        processObject(objMgr, actObj, parentObj, statusObject);

        if (actObj != null) {
            String actObid      = actObj.getSlotValue("OBID");
            String actDbName    = actObj.getSlotValue("DB_NAME");
            String actClassName = actObj.getSlotValue("CLASSNAME");

            String actAssemblyObid      = actObj.getSlotValue("ASSEMBLYOBID");
            String actAssemblyDbName    = actObj.getSlotValue("ASSEMBLY_DB_NAME");
            String actAssemblyClassName = actObj.getSlotValue("ASSEMBLYCLASSNAME");
        
            String actComponentObid      = actObj.getSlotValue("CMPONENTOBID");
            String actComponentDbName    = actObj.getSlotValue("CMPONENT_DB_NAME");
            String actComponentClassName = actObj.getSlotValue("CMPONENTCLASSNAME");
        
            String actIsComponent = actObj.getSlotValue("ISCOMPONENT");
    
            // The id for the batch depends on ISCOMPONENT: a missing slot uses the object's own
            // slots, "0" the ASSEMBLY slots, and "1" the CMPONENT slots.
            if (actIsComponent == null) {
                actIdObject = new PdmId(actClassName, actObid, actDbName);
            }
            else if (actIsComponent.equals("0")) {
                actIdObject = new PdmId(actAssemblyClassName, actAssemblyObid, actAssemblyDbName);
            }
            else if (actIsComponent.equals("1")) {
                actIdObject = new PdmId(actComponentClassName, actComponentObid, actComponentDbName);
            }
        }
        Vector<IPdmUpdateArguments> pdmUpdateArgumentsVector = new Vector<IPdmUpdateArguments>();
        Vector<IPdmAddArguments> pdmAddArgumentsVector = new Vector<IPdmAddArguments>();

        String[] children = actObj.getSlotListValues("SUBASSEMBLIES");
        for (int i = 0; children != null && i < children.length; i++) {
            String childKey = children[i];
            
            ObjMgrObject actChildObject = objMgr.getObject(childKey);
            
            // process relation (updateMatrix, instantiate)

            processRelation(objMgr, actObj, actChildObject, statusObject, pdmUpdateArgumentsVector, pdmAddArgumentsVector);
            // A PdmException from a child's batch is not caught here, so it ends the walk for all
            // remaining siblings and parents and reaches run().
            processSubAssemblies(objMgr, actChildObject, actObj, statusObject);
        }

        // The batch is submitted only when at least one argument was queued, so objects without
        // relation changes make no PDM call.
        if (pdmDropArgumentsVector.size() > 0 || pdmUpdateArgumentsVector.size() > 0 || pdmAddArgumentsVector.size() > 0) {
            processAddDropUpdate(actIdObject, pdmDropArgumentsVector, pdmUpdateArgumentsVector, pdmAddArgumentsVector, statusObject);
        }

        // These loops run only when the batch returned without throwing, so the success slots mean
        // the whole batch went through; only the concrete argument classes carry the
        // back-reference that is read here.
        for (int i = 0; i < pdmDropArgumentsVector.size(); i++) {
            IPdmDropArguments pdmDropArguments = pdmDropArgumentsVector.elementAt(i);
            if (pdmDropArguments instanceof PdmDropArguments) {
                ObjMgrObject actRemoveObject = ((PdmDropArguments)pdmDropArguments).getObjMgrObject();
                if (actRemoveObject != null) {
                    actRemoveObject.addSlot("REMOVE_SUCCESS", "1");
                }
            }
        }
        for (int i = 0; i < pdmUpdateArgumentsVector.size(); i++) {
            IPdmUpdateArguments pdmUpdateArguments = pdmUpdateArgumentsVector.elementAt(i);
            if (pdmUpdateArguments instanceof PdmUpdateArguments) {
                ObjMgrObject obj = ((PdmUpdateArguments)pdmUpdateArguments).getObjMgrObject();
                if (obj != null) {
                    obj.addSlot("UPD_MATRIX_SUCCESS", "1");
                }
            }
        }
        for (int i = 0; i < pdmAddArgumentsVector.size(); i++) {
            IPdmAddArguments pdmAddArguments = pdmAddArgumentsVector.elementAt(i);
            if (pdmAddArguments instanceof PdmAddArguments) {
                ObjMgrObject obj = ((PdmAddArguments)pdmAddArguments).getObjMgrObject();
                // The new relation ids returned for each add are stored as REL_OBID, REL_DB_NAME
                // and REL_CLASSNAME on the child, which are the slots processRelation and
                // processDeletedObjects read.
                IPdmInstanceObject instanceObject = pdmAddArguments.getInstanceObject();
                if (obj != null && instanceObject != null) {
                    obj.addSlot("REL_OBID", instanceObject.getRelObid());
                    obj.addSlot("REL_DB_NAME", instanceObject.getRelDbName());
                    obj.addSlot("REL_CLASSNAME", instanceObject.getRelClassName());
                    obj.addSlot("INSTANCENAME", instanceObject.getCatiaInstanceName());
                    obj.addSlot("INSTANTIATE_SUCCESS", "1");
                }
            }
        }

        // process process child assocs
        
        processProcessChilds(objMgr, actObj, parentObj, statusObject);

        // process Tabels

        processTable(objMgr, actObj, statusObject);
    }

    /**
     * In case of a process object, the relations listed in its SUBASSRELATIONS slot are processed:
     * existing relations are removed, new ones are created between the process and the child.
     * @param objMgr the object manager
     * @param actObj the actual object
     * @param parentObj the parent object, above
     * @param statusObject the status object
     */
    private void processProcessChilds(ObjectManager objMgr, ObjMgrObject actObj, ObjMgrObject parentObj, PdmStatus statusObject) {
        // Only process objects (IS_PROCESS "1") are handled; every entry in their SUBASSRELATIONS
        // list is a relation object whose own SUBASSRELATIONS slot holds a single child key.
        String isProcess = actObj.getSlotValue("IS_PROCESS");
        if (isProcess != null && isProcess.equals("1")) {
            String[] relations = actObj.getSlotListValues("SUBASSRELATIONS");
            for (int i = 0; relations != null && i < relations.length; i++) {
                try {
                    String relationKey = relations[i];
                    ObjMgrObject actRelationObject = objMgr.getObject(relationKey);
                    if (actRelationObject != null) {
                        String childKey = actRelationObject.getSlotValue("SUBASSRELATIONS");
                        ObjMgrObject actChildObject = objMgr.getObject(childKey);
                        if (actChildObject != null) {
                            String obid = actObj.getSlotValue("OBID");
                            String className = actObj.getSlotValue("CLASSNAME");
                            String dbName = actObj.getSlotValue("DB_NAME");
                            IPdmId parentIdObject = new PdmId(className, obid, dbName);

                            String childObid = actChildObject.getSlotValue("OBID");
                            String childClassName = actChildObject.getSlotValue("CLASSNAME");
                            String childDbName = actChildObject.getSlotValue("DB_NAME");
                            IPdmId childIdObject = new PdmId(childClassName, childObid, childDbName);

                            String relationObid = actRelationObject.getSlotValue("OBID");
                            // A relation with an OBID already exists in PDM and is removed and
                            // marked REMOVE_IN_CATIA; one without an OBID is created from the
                            // relation object's properties.
                            if (relationObid != null && relationObid.length() > 0) {
                                // remove relation between process and child
                                String relationClassName = actRelationObject.getSlotValue("CLASSNAME");
                                String relationDbName = actRelationObject.getSlotValue("DB_NAME");
                                IPdmId relIdObject = new PdmId(relationClassName, relationObid, relationDbName);
                                PdmAdapterFunctions.removePartInstance(parentIdObject, relIdObject, childIdObject, statusObject);
                                actRelationObject.addSlot("REMOVE_IN_CATIA", "1");
                            }
                            else {
                                // create relation between process and child
                                PdmNameValueSet catiaProperties = new PdmNameValueSet();
                                getRelationPropertiesFromObject(actRelationObject, catiaProperties);
                                PdmAdapterFunctions.createPartPartRelationObject(childIdObject, parentIdObject, catiaProperties, statusObject);
                            }
                        }
                    }
                }
                catch(PdmException e) {
                    // Errors here count only as warnings: bActionSucceeded is unchanged and the
                    // loop goes on with the next relation.
                    statusObject.addMessage(e.getMessage());
                    statusObject.setWarningStatus();
                }
            }
        }
    }

    /**
     * Process updates add drop update.
     *
     * @param actIdObject the actual id object
     * @param dropArgumentsVector the drop arguments for the relations to remove
     * @param updateArgumentsVector the update arguments for the relations to update
     * @param addArgumentsVector the add arguments for the new instances
     * @param statusObject the status object
     * @throws PdmException the pdm exception
     */
    private void processAddDropUpdate(
    		IPdmId actIdObject, 
    		Vector<IPdmDropArguments> dropArgumentsVector, 
    		Vector<IPdmUpdateArguments> updateArgumentsVector, 
    		Vector<IPdmAddArguments> addArgumentsVector, 
    		IPdmStatus statusObject) throws PdmException {
        
    	// The call goes straight to PdmAdapterFunctions, and any PdmException passes up unchanged
    	// to processSubAssemblies.
    	PdmAdapterFunctions.processAddDropUpdate(actIdObject, dropArgumentsVector, updateArgumentsVector, addArgumentsVector, statusObject);
    }
    
    /**
     * Start the update.
     */
    public void run() {
        
        // This local flag is set only when a cancel exception reaches run(); because every cancel
        // in processObject is rethrown, a cancel from any depth of the walk ends up here.
        boolean bCanceled = false;        
        ObjectManager origObjMgr = new ObjectManager();
        origObjMgr.read(objMgrFullPath);

        // Without a ROOT object nothing is processed and the file is not written back.
        ObjMgrObject rootObject = origObjMgr.getObject("ROOT");

        if (rootObject != null) {
            PdmStatus statusObject = new PdmStatus();
            
            try {
                processSubAssemblies(origObjMgr, rootObject, null, statusObject);
            }
            catch(PdmCancelException e) {
                // A cancel counts as a warning here; the message is kept and ACTION_SUCCESS
                // becomes "2" below.
                bCanceled = true;
                statusObject.addMessage(e.getMessage());
                statusObject.setWarningStatus();
            }
            catch(PdmException e) {
                // A PdmException reaching run() comes from a batch call in processSubAssemblies,
                // and the rest of the walk after it was skipped.
                bActionSucceeded = false;
                statusObject.addMessage(e.getMessage());
                statusObject.setWarningStatus();
            }
            // Every collected message is appended to ROOT's STATS list in the file and also sent
            // to InformationFunctions.
            for (int j = 0; j < statusObject.getMessages().size(); j++) {
                rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
                InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
            }
            rootObject.addSlot("PRDSUPPORT", "1");
            
            // ACTION_SUCCESS encodes the outcome: "1" for success, "3" for success with warnings
            // (written over "1"), and "2" for cancel, which overrides both. After a failure
            // without a cancel, no slot is written.
            if (bActionSucceeded) {
                rootObject.addSlot("ACTION_SUCCESS", "1");
                if (statusObject.getWarningStatus()) {
                    rootObject.addSlot("ACTION_SUCCESS", "3");
                }
            }
            if (bCanceled) {
                rootObject.addSlot("ACTION_SUCCESS", "2");
            }
            // The result flags are written to the same path that was read, replacing the input
            // file.
            origObjMgr.write(objMgrFullPath);
        }
    }

}
