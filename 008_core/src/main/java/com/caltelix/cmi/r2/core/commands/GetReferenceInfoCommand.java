/*
 * Resolves the entries of a RECONNECT script against the PDM system and writes what it finds back
 * into the same ObjMgr file for CATIA. Starting at ROOT, it follows the NEXT_OP links from entry
 * to entry. Each entry is looked up first as an item revision by PARTNUMBER and, failing that, as
 * a dataset by FILE_NAME. Results go into new objects that the entry points to through INFOS. An
 * item revision with exactly one model file also gets an object linked through PRODUCT. PDM errors
 * become messages that end up in ROOT's STATS list and on the console before the file is written
 * back. Nothing is read or written unless a PDM session is logged in.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

import java.util.Vector;

/*
 * This command object collects information of reference datasets in order to fetch them into CATIA.  
 *
 * @see com.caltelix.cmi.r2.implementation.ObjectManager
 */
public class GetReferenceInfoCommand extends ReadToCatiaCommand {
	
	public GetReferenceInfoCommand(String rcFile) {
		super(rcFile);
	}

	public void run() {

		if (PdmAdapterFunctions.isLoggedIn()) {
	
			// Open an ObjectManager and read the open file command
			ObjectManager origObjMgr = new ObjectManager();
	
			origObjMgr.read(objMgrFullPath);
	
			ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
			ObjMgrObject cmdObject = origObjMgr.getObject("COMMAND");
                                              
			// Only ROOT is required here; COMMAND is read just for the EXMAP fallback, so a script
			// without it still runs.
			if (rootObject != null) {
				ObjMgrObject objMgrObject = rootObject;
				
				// Create status object for error handling
				PdmStatus statusObject = new PdmStatus();
					
				// Get operation from script
				String commandString = objMgrObject.getSlotValue("OPERATION");
			
				// Any other OPERATION skips the lookups and ACTION_SUCCESS, but the STATS loop and
				// the write-back below still run.
				if (commandString.equals("RECONNECT")) {
			
					// Get catiainterface name from script
					String xmap = objMgrObject.getSlotValue("XMAP");
			
					// XMAP on ROOT takes precedence; EXMAP from COMMAND is only consulted when
					// XMAP is missing or empty.
					if (xmap == null || xmap.length() == 0) {
						if (cmdObject != null) {
							xmap = cmdObject.getSlotValue("EXMAP");
						}
					}
			
					// Fetch all models
					while (objMgrObject.getSlotValue("NEXT_OP") != null) {
							
						// The try sits inside the loop, so a PDM failure on one entry only costs
						// that entry's infos and the walk goes on with the next NEXT_OP.
						try {
	
							String nextOp = objMgrObject.getSlotValue("NEXT_OP");
							// objMgrObject is advanced before any PDM call, which is what lets the
							// loop continue after an exception; the walk ends at the first entry
							// without a NEXT_OP slot. For example, ROOT pointing to A, A pointing
							// to B, and B with no NEXT_OP visits A and B and then stops.
							objMgrObject = origObjMgr.getObject(nextOp);
							String partNumber = objMgrObject.getSlotValue("PARTNUMBER");
							String productType = objMgrObject.getSlotValue("PRODUCT_TYPE");
							String fileName = objMgrObject.getSlotValue("FILE_NAME");

							// Query part
							IPdmReferenceObject partReference = PdmAdapterFunctions.queryItemRevision(partNumber, statusObject);

							// A matching item revision gets the full part treatment; the dataset
							// lookup by FILE_NAME below is tried only when the part number finds
							// nothing.
							if (partReference != null) {
									
								IPdmReferenceObject actPartObject = partReference;
									
								// Create new infos object
								ObjMgrObject newInfosObject = origObjMgr.addObject();
			
								// Write infos to object
								objMgrObject.addSlot("INFOS", newInfosObject.getName());
									
								// Part
								newInfosObject.addSlot("CLASSNAME", actPartObject.getClassName());
								newInfosObject.addSlot("OBID", actPartObject.getObid());
								newInfosObject.addSlot("DB_NAME", actPartObject.getDbName());
									
								newInfosObject.addSlot("CHANGEABLE", Utility.getBoolString(actPartObject.isChangeable()));
									
								newInfosObject.addSlot("CREATE_PRD_REL", Utility.getBoolString(actPartObject.isProductAttachable()));
								// DESCRIPTION carries the part number taken from the script rather
								// than an attribute read from PDM.
								newInfosObject.addSlot("DESCRIPTION", partNumber);
									
								// Updated indicator for standard parts
								newInfosObject.addSlot("IS_STD_PART", "0");
			
								// Std infos
								setStdPropertiesToCmiObject(actPartObject, newInfosObject);
			
								// Embedded product allowed?
								if (useEmbeddedProduct(actPartObject)) {
									newInfosObject.addSlot("USE_EMBEDDED_PRODUCT", "1");
								} else {
									newInfosObject.addSlot("USE_EMBEDDED_PRODUCT", "0");
								}
									
								// Get the model files of the part
								IPdmId idObject = new PdmId(actPartObject.getClassName(), actPartObject.getObid(), actPartObject.getDbName());
								// This empty vector is replaced by the expansion result in both
								// branches below.
								Vector<IPdmInstanceObject> files = new Vector<IPdmInstanceObject>();
									
								// Differ between part and product types
 								if (actPartObject.isBomPart()) {
									// BOM parts are expanded along PART_MODEL and all other item
									// revisions along PRODUCT_MODEL; ISCOMPONENT records which
									// case applied.
									newInfosObject.addSlot("ISCOMPONENT", "1");
									files = PdmAdapterFunctions.expandFiles(idObject, "PART_MODEL", statusObject);
								} else {
									newInfosObject.addSlot("ISCOMPONENT", "0");
									files = PdmAdapterFunctions.expandFiles(idObject, "PRODUCT_MODEL", statusObject);
								}
									
								// When the expansion returned no files, the PRODUCT_TYPE from the
								// script decides instead: a CATPart, model or cgr entry is marked
								// as a component even if it is not a BOM part.
								if ((files == null || files.size() == 0) && (productType.equals("CATPart") || productType.equals("model") || productType.equals("cgr"))) {
									newInfosObject.addSlot("ISCOMPONENT", "1");
								}
									
								// Only use if part and model have relation 1..1
								if (files != null && files.size() == 1) {

									// Create new product object
									ObjMgrObject newProductObject = origObjMgr.addObject();
										
									// Write to object
									newInfosObject.addSlot("PRODUCT", newProductObject.getName());
									// Reached only for exactly one model file; with none or
									// several, INFOS holds the part data alone and no PRODUCT
									// object is created.
									IPdmReferenceObject actFileObject = files.get(0);
										
									String actClassName = actFileObject.getClassName();
									String actObid = actFileObject.getObid();
									String actDbName = actFileObject.getDbName();
										
									// Write to objectmanager
									newProductObject.addSlot("CLASSNAME", actClassName);
									newProductObject.addSlot("OBID", actObid);
									newProductObject.addSlot("DB_NAME", actDbName);
									newProductObject.addSlot("CHANGEABLE", Utility.getBoolString(actFileObject.isChangeable()));
	
									// Get catiainterface name
									String separator = System.getProperty("file.separator");
									
									// xmap lives outside the loop, so the separator is appended at
									// most once and later entries reuse the result. For example,
									// "maps" becomes "maps/" where the separator is "/", and a
									// model file "a.CATPart" then yields "maps/a.CATPart".
									if (!xmap.endsWith(separator)) {
										xmap = xmap + separator;
									}
									
									String modelFileName = actFileObject.getCatiaFileName();
									// Without a CATIA file name, the product object gets no
									// location, modification date or version id.
									if (modelFileName != null) {
										
										// Build the filename
										String catiaFileName = xmap + modelFileName;
										newProductObject.addSlot("EXTERNAL_LOCATION", catiaFileName);
										// Both the modification date and the version id take the
										// same last-update value from PDM.
										newProductObject.addSlot("MODIFICATION_DATE_GMT", actFileObject.getCatiaLastUpdate());
										newProductObject.addSlot("FILE_VERSION_ID", actFileObject.getCatiaLastUpdate());
										
									}
	
									// Process design tables
									processDesTabForReferenceObject(actPartObject, actFileObject, origObjMgr, newProductObject, statusObject);
										
								}
								
							} else if (partReference == null) {
								
								// Fallback when no item revision matches the part number: the
								// script's FILE_NAME is looked up directly as a dataset, and if
								// that also finds nothing the entry gets no INFOS slot.
								IPdmReferenceObject modelReference = PdmAdapterFunctions.queryDataset(fileName, statusObject);
								
								if (modelReference != null) { 
									
									// Found datased
									IPdmReferenceObject actModelObject = modelReference;
										
									// Create new infos object
									ObjMgrObject newObject = origObjMgr.addObject();
				
									// Write infos to object
									objMgrObject.addSlot("INFOS", newObject.getName());
									
									String actClassName = actModelObject.getClassName();
									String actObid = actModelObject.getObid();
									String actDbName = actModelObject.getDbName();
										
									// Write to objectmanager
									newObject.addSlot("CLASSNAME", actClassName);
									newObject.addSlot("OBID", actObid);
									newObject.addSlot("DB_NAME", actDbName);
									newObject.addSlot("CHANGEABLE", Utility.getBoolString(actModelObject.isChangeable()));
									
									setStdPropertiesToCmiObject(actModelObject, newObject);
									// Unlike the item-revision path, the dataset path also copies
									// parameter attributes and skips the component,
									// embedded-product and design-table handling.
									setParamAttributesToCmiObject(actModelObject, newObject);
									
									// Get catiainterface name
									String separator = System.getProperty("file.separator");
									
									// Same separator handling as in the part branch; whichever
									// path runs first appends it for the rest of the loop.
									if (!xmap.endsWith(separator)) {
										xmap = xmap + separator;
									}
									
									String modelFileName = actModelObject.getCatiaFileName();
									if (modelFileName != null) {
										
										// Build the filename
										String catiaFileName = xmap + modelFileName;
										
										// Write filename / date to objectmanager
										newObject.addSlot("EXTERNAL_LOCATION", catiaFileName);
										newObject.addSlot("MODIFICATION_DATE_GMT", actModelObject.getCatiaLastUpdate());
										newObject.addSlot("FILE_VERSION_ID", actModelObject.getCatiaLastUpdate());
										
									}
										
								}
								
							}
				
						} catch (PdmException ex) {
							
							//build status object
							String message = CoreResourceHandler.getResourceString("CMIRIIRES_RetrieveObjectInfoFailed", ex.getMessage());							
							// The message is recorded without changing the status level, and
							// ACTION_SUCCESS on ROOT is still set once the loop ends.
							statusObject.addMessage(message);
							
						}

					}
					
					//global state of this process
					rootObject.addSlot("ACTION_SUCCESS", "1");
					
				}
				
				//write overall messages to script
				for (int j = 0; j < statusObject.getMessages().size(); j++) {
					// STATS are always written to ROOT, whatever entry the loop ended on.
					rootObject.appendToSlotList("STATS", (String)statusObject.getMessages().elementAt(j));
					InformationFunctions.addMessage((String)statusObject.getMessages().elementAt(j));
				}
				
				// Write back ObjMgrfile
				origObjMgr.write(objMgrFullPath);
				
			} else {
				
				// ERROR --> no root object / corrupt script
				DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));

			}

		}

	}

}
