/*
 * Creates a model for one document component described in an object-manager file, optionally first
 * creating a BOM part for it, and writes the outcome back into that file. run reads the file and
 * chooses between BOM-part and auxiliary-model handling from COMMAND and ROOT slots. It then calls
 * the subclass hooks createModelPre, createModel and createModelPost in that order, with one
 * shared catiaInfos set and PdmStatus. On success it copies the new model's identity and file
 * location onto the component, links BOM part and tables, and sets ACTION_SUCCESS to 0, 1, 2 or 3,
 * with messages going to ROOT's STATS list.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.exception.PdmCancelException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmIdMod;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

public abstract class CreateModelCommand extends UpdateCommand {
    public CreateModelCommand(String rFile) {
    	super(rFile);
    }
    
    /**
     * First hook, called before createModel; a PdmCancelException from it cancels the command,
     * while any other PdmException only adds a message and creation still goes on. The same info
     * sets are then passed to createModel, so changes made here reach it.
     */
    protected abstract void createModelPre(String xmapPath, 
    		 							   IPdmIdMod partIdObject,
    		 							   String fileName, 
    		 							   IPdmNameValueSet catiaInfos, 
    		 							   IPdmNameValueSet modelInfos, 
    		 							   PdmStatus statusObject) throws PdmException;
    
    /**
     * Second hook; a non-null result is the model that run writes back to the component, while
     * null with no cancellation leads to ACTION_SUCCESS 0. Only cancellation may be thrown, which
     * yields code 2.
     */
    protected abstract IPdmReferenceObject createModel(String xmapPath, 
    									 		   IPdmId partIdObject,
    									 		   String fileName, 
    									 		   IPdmNameValueSet catiaInfos, 
    									 		   IPdmNameValueSet modelInfos, 
    									 		   IPdmNameValueSet userDefInfos, 
    									 		   PdmStatus statusObject)throws PdmCancelException;
    
    /**
     * Receives the created model as modelIdObject together with the same part id and info sets
     * that were passed to createModel.
     */
    protected abstract void createModelPost(IPdmId partIdObject,
												 IPdmId modelIdObject,
												 IPdmNameValueSet catiaInfos, 
												 IPdmNameValueSet modelInfos, 
												 PdmStatus statusObject) throws PdmException;
    
    public void run() {
        ObjectManager origObjMgr = new ObjectManager();
        origObjMgr.read(objMgrFullPath);

        // Get parent
        ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
        ObjMgrObject modelObject = null;
        IPdmReferenceObject newPartObject = null;
        IPdmReferenceObject newFileObject = null;
        ObjMgrObject cmdObject = origObjMgr.getObject("COMMAND");
        // These flags decide which path run takes: bUseBomPart from COMMAND's BOMTYPE,
        // bCreateDrawing or bCreateCgm from ROOT's CATCLASSNAME, and bCanceled once any step
        // throws PdmCancelException.
        boolean bUseBomPart = false;
        boolean bCreateDrawing = false;
        boolean bCreateCgm = false;
        boolean bCanceled = false;

        if (cmdObject != null) {
            String bomType = cmdObject.getSlotValue("BOMTYPE");
            // Only the exact value BOM enables part creation; any other value, an empty one or a
            // missing COMMAND object keeps the auxiliary-model path.
            if (bomType != null && bomType.length() > 0 && bomType.equals("BOM")) {
                bUseBomPart = true;
            }
        }

        PdmNameValueSet catiaInfos = new PdmNameValueSet();
        PdmStatus statusObject = new PdmStatus();

        if (rootObject != null) {
        	boolean dropInWb = false;
        	String dropInWbString = rootObject.getSlotValue("DROP_IN_WB");
        	// DROP_IN_WB must be exactly 1 for the created object to be added to the tree view at
        	// the end.
        	if (dropInWbString != null) {
        		dropInWb = dropInWbString.equals("1");
        	}
        	
        	String catClassName = rootObject.getSlotValue("CATCLASSNAME");
            // A drawing or cgm class sets a flag in catiaInfos so the hooks see it; any other
            // class sets neither flag.
            if (catClassName.equals("CATDrawing")) {
                bCreateDrawing = true;
                catiaInfos.set("createDrawing", "1");
            } else if (catClassName.equals("cgm")) {
                bCreateCgm = true;
                catiaInfos.set("createCgm", "1");
            }

            // Proceed only if exactly one docCom is selected and it is the
            // only subassembly
            String[] subAssList = rootObject.getSlotListValues("SUBASSEMBLIES");
            String[] docComList = rootObject.getSlotListValues("DOCCOMS");

            // Work goes on only when ROOT lists exactly one subassembly and exactly one document
            // component with the same key, e.g. [A] and [A]. Two subassemblies, or [A] against
            // [B], leave newFileObject null and the result 0.
            if (subAssList != null && subAssList.length == 1 && docComList != null && docComList.length == 1
                    && subAssList[0].equals(docComList[0])) {
                modelObject = origObjMgr.getObject(docComList[0]);
                if (modelObject != null) {

                    String xmapPath = modelObject.getSlotValue("PATH");

                    String partNumber = modelObject.getSlotValue("PARTNUMBER");

                    PdmNameValueSet userDefInfos = new PdmNameValueSet();
                    PdmNameValueSet modelInfos = new PdmNameValueSet();
                    getNameValueFromInfos(modelObject, catiaInfos, userDefInfos);
                    
                    String modelInfoKey = modelObject.getSlotValue("MODEL_INFO");
                    if (modelInfoKey != null) {
                    	ObjMgrObject modelInfoObject = origObjMgr.getObject(modelInfoKey);
                    	if (modelInfoObject != null) {
                    		getNameValueFromModelInfo(origObjMgr, modelInfoObject, modelInfos);
                    	}
                    }
                    
                    // Drawing infos
                    String[] drawingFileFormats = modelObject.getSlotListValues("DRAWING_FILE_FORMATS");
                    String[] drawingFilePaths = modelObject.getSlotListValues("DRAWING_FILE_PATHS");

                    // Create part
                    if (bUseBomPart) {
                        // A failed part creation other than cancellation adds a message but does
                        // not stop the model step, which then runs without a part identity.
                        try {
                            newPartObject = createPart(modelObject, true, false, statusObject);
                            modelObject.addSlot("CREATE_PROD_SUCCESS", "1");
                        } catch (PdmCancelException e) {
                            bCanceled = true;
                            statusObject.addMessage(e.getMessage());
                        } catch (PdmException e) {
                        	String message = CoreResourceHandler.getResourceString("CMIRIIRES_PartCreateFailed", e.getMessage());
                            statusObject.addMessage(message);
                        }
                    } else if (!bCreateDrawing && !bCreateCgm) {
                        catiaInfos.set("AUX", "1");
                        catiaInfos.set("CatiaPartNumber", partNumber);
                    }

                    
                    if (!bCanceled) {
                        // Create model if part was created or not at all
                        IPdmIdMod partIdObject =  null;
                        String fileName = null;

                        // A custom file name is looked up only for a created part; otherwise
                        // fileName stays null when passed to the hooks.
                        if (newPartObject != null) {
                            partIdObject = new PdmId(newPartObject.getClassName(), newPartObject.getObid(),
                            							  newPartObject.getDbName());
                            try {
								fileName =  getCustomCatiaFileName(partIdObject, modelObject, xmapPath, statusObject);
							} catch (PdmException e) {
								String message = CoreResourceHandler.getResourceString("CMIRIIRES_PartCreateFailed", e.getMessage());
								statusObject.addMessage(message);
							}
                        }
                        
                        try {
                        	// The hooks never get a null part id: without a created part they
                        	// receive a PdmId built with no arguments.
                        	if(partIdObject == null) {
                        		partIdObject = new PdmId();
                        	}
                        	
                        	createModelPre(xmapPath, partIdObject, fileName, catiaInfos, modelInfos, statusObject);
						} catch (PdmCancelException e) {
	                        statusObject.addMessage(e.getMessage());
	                        bCanceled = true;
						} catch (PdmException ex) {
                        	String message = CoreResourceHandler.getResourceString("CMIRIIRES_PartCreateFailed", ex.getMessage());
                            statusObject.addMessage(message);
						}
                        
                        if (!bCanceled) {
                        
                        	try {
                        		newFileObject = createModel(xmapPath,
                        								partIdObject,
                        								fileName,
                        								catiaInfos,
                        								modelInfos,
                        								userDefInfos,
                        								statusObject);
                        		
                        	} catch (PdmCancelException e) {
                        		statusObject.addMessage(e.getMessage());
                        		bCanceled = true;
                        	}
                        
						// createModelPost and the derived drawing files share one try, so a
						// failure in the post hook skips the derived files while the model is
						// still written back below.
						if (newFileObject != null) {
							try {// create relation
								
								createModelPost(partIdObject, newFileObject, catiaInfos, modelInfos, statusObject);
								
								// The drawing format and path lists read from the component are
								// passed on as read, possibly null.
								createOrUpdateDerivedFilesForDrawing(newFileObject,
										drawingFileFormats,
										drawingFilePaths,
										partIdObject,
										catiaInfos,
										statusObject);
								
							} catch (PdmException ex) {
								String message = CoreResourceHandler.getResourceString("CMIRIIRES_PartCreateFailed", ex.getMessage());
								statusObject.addMessage(message);
							}
                        	}
                        }
                    }
                }
            }

            // The component's slots take the new model's identity; EXTERNAL_LOCATION and PATH both
            // get the xmap path of the CATIA file name, and the last-update time serves as both
            // modification date and file version id.
            if (newFileObject != null && modelObject != null) {
                String newCatiaFileName = newFileObject.getCatiaFileName();
                String newCatiaXmapFullPath = Utility.getXmapFullPath(newCatiaFileName);
                modelObject.addSlot("EXTERNAL_LOCATION", newCatiaXmapFullPath);
                modelObject.addSlot("PATH", newCatiaXmapFullPath);
                String relativePath = Utility.getRelativePathFromFileName(newCatiaFileName);
                modelObject.addSlot("RELATIVE_PATH", relativePath);
                modelObject.addSlot("DESCRIPTION", newFileObject.getCatiaPartNumber());
                modelObject.addSlot("OBID", newFileObject.getObid());
                modelObject.addSlot("CLASSNAME", newFileObject.getClassName());
                modelObject.addSlot("DB_NAME", newFileObject.getDbName());
                modelObject.addSlot("CHANGEABLE", Utility.getBoolString(newFileObject.isChangeable()));
                modelObject.addSlot("MODIFICATION_DATE_GMT", newFileObject.getCatiaLastUpdate());
                modelObject.addSlot("FILE_VERSION_ID", newFileObject.getCatiaLastUpdate());

                // Standard and parameter attributes are copied only on the auxiliary path; with a
                // BOM part they are not copied here.
                if (!bUseBomPart) {
                    setStdPropertiesToCmiObject(newFileObject, modelObject);
                    setParamAttributesToCmiObject(newFileObject, modelObject);
                }
                
                // A link failure adds a message and clears bActionSucceeded, so no ACTION_SUCCESS
                // code is written even though the model exists.
                if (bUseBomPart && newPartObject != null) {
                    try {
                        // link part and file
                        PdmId partIdObject = new PdmId(newPartObject.getClassName(), newPartObject.getObid(),
                                newPartObject.getDbName());
                        PdmId modelIdObject = new PdmId(newFileObject.getClassName(), newFileObject.getObid(),
                                newFileObject.getDbName());

                        linkPartAndModelById(partIdObject, modelIdObject, catiaInfos, modelObject, false,
                                statusObject);
                    } catch (PdmException e) {
                    	String message = CoreResourceHandler.getResourceString("CMIRIIRES_LinkPartModelFailed", e.getMessage());
                        statusObject.addMessage(message);
                        bActionSucceeded = false;
                    }
                }

                // Run through all tables and add to linked destab
                String[] tables = modelObject.getSlotListValues("TABLES");
                // Each table entry is linked to the component and marked LINK_SUCCESS. The view
                // call reads the OBID, CLASSNAME and DB_NAME slots written above, so those writes
                // must come first, and a failure for one table clears bActionSucceeded while the
                // remaining tables are still tried.
                for (int i = 0; tables != null && i < tables.length; ++i) {
                    String childKey = tables[i];
                    ObjMgrObject actChildObject = origObjMgr.getObject(childKey);
                    try {
                        linkPartAndModel(modelObject, actChildObject, statusObject);
                        actChildObject.addSlot("LINK_SUCCESS", "1");
                        IPdmView pdmView = ExtensionHandler.getPdmView();
                        if (pdmView != null) {
                            String modelClassName = modelObject.getSlotValue("CLASSNAME");
                            String modelObid = modelObject.getSlotValue("OBID");
                            String modelDbName = modelObject.getSlotValue("DB_NAME");
                            PdmId modelIdObject = new PdmId(modelClassName, modelObid, modelDbName);
                            pdmView.processModelForCreateTable(modelIdObject);
                        }

                    } catch (PdmException e) {
                    	String message = CoreResourceHandler.getResourceString("CMIRIIRES_AddDestabFailed", e.getMessage());
                        statusObject.addMessage(message);
                        bActionSucceeded = false;
                    }
                }

                // With warnings, 1 is added first and 3 right after to the same slot; when
                // bActionSucceeded is false neither is written.
                if (bActionSucceeded) {
                    rootObject.addSlot("ACTION_SUCCESS", "1");
                    if (statusObject.getWarningStatus()) {
                        rootObject.addSlot("ACTION_SUCCESS", "3");
                    }
                }

                // With a BOM part the part is shown as the top-level object, otherwise the model
                // itself.
                if (dropInWb) {
                    IPdmView pdmView = ExtensionHandler.getPdmView();
                    if (pdmView != null) {
                    	String className = "";
                    	String obid = "";
                    	String dbName = "";
                    	if (bUseBomPart && newPartObject != null) {
                    		className = newPartObject.getClassName(); 
                    		obid = newPartObject.getObid();
                    		dbName = newPartObject.getDbName();
                    	} else {
                    		className = newFileObject.getClassName(); 
                    		obid = newFileObject.getObid();
                    		dbName = newFileObject.getDbName();
                    	}
                    	
                        PdmId idObject = new PdmId(className, obid, dbName);
                        pdmView.addTopLevelObjectToTreeView(idObject);
						
					}
				}

            } else if (bCanceled) {
                // Without a created model the code is 2 after a cancellation and 0 for any other
                // outcome.
                rootObject.addSlot("ACTION_SUCCESS", "2");
            } else {
                rootObject.addSlot("ACTION_SUCCESS", "0");
            }
            // Add stats to main object
            for (int j = 0; j < statusObject.getMessages().size(); ++j) {
                // Messages from all steps, cancel messages included, are copied to STATS and
                // InformationFunctions before the file is saved to the path it was read from.
                rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
                InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
            }

            origObjMgr.write(objMgrFullPath);
        }
    }
}
