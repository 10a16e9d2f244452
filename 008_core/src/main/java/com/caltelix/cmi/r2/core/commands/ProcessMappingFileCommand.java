/*
 * Carries out a STORE or FETCH request for a CATIA mapping file, described in an object manager
 * file whose path the constructor receives, and writes the results back into that same file. run
 * reads the ROOT and COMMAND objects. For STORE, the mapping object named by ROOT's MAPPING_FILE
 * slot gives an OPCODE: UPDATE replaces the file of an existing PDM dataset, and CREATE makes a
 * new dataset under the part named by ROOT's PART slot. FETCH finds the mapping dataset of that
 * part and downloads it. Each success adds a result object and sets ACTION_SUCCESS, and the
 * collected PDM messages go into ROOT's STATS list before the file is written.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmInfoFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.Environment;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmAdapter;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

/**
 * ProcessMappingFileCommand class that is executed to store and fetch catia mapping files in PDM
 */
public class ProcessMappingFileCommand extends UpdateCommand {
	/**
	 * Constructor of ProcessMappingFileCommand.
	 * 
	 * @param processMappingFileFile
	 *            is the full path of the object manager file
	 */
	public ProcessMappingFileCommand(String processMappingFileFile) {
		super(processMappingFileFile);
	}

	/**
	 * Method steers execution of ProcessMappingFileCommand. All actions are performed here.
	 */
	public void run() {
		// make sure connection to pdm is allowed
		if (PdmAdapterFunctions.isLoggedIn() == true) {
			// open an object manager object
			ObjectManager origObjMgr = new ObjectManager();
			origObjMgr.read(objMgrFullPath);

			ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
			ObjMgrObject commandObject = origObjMgr.getObject("COMMAND");

			// Both objects are required; without them only a debug message is logged and the file
			// is not rewritten.
			if (rootObject != null && commandObject != null) {
				PdmStatus statusObject = new PdmStatus();

				String command = commandObject.getSlotValue("COMMAND");

				// Any command other than STORE or FETCH does no PDM work, but the file is still
				// written back below.
				if (command != null && command.equals("STORE") == true) {
					String mappingFile = rootObject.getSlotValue("MAPPING_FILE");

					if (mappingFile != null) {
						ObjMgrObject mappingFileObject = origObjMgr.getObject(mappingFile);

						if (mappingFileObject != null) {
							// get external location of file
							String externalLocation = mappingFileObject.getSlotValue("EXTERNAL_LOCATION");
							String opcode = mappingFileObject.getSlotValue("OPCODE");

							// An OPCODE other than UPDATE or CREATE, or none at all, leaves the
							// request unanswered: no result object and no ACTION_SUCCESS.
							if (opcode != null && opcode.equals("UPDATE") == true) {
								// get ID of the mapping dataset
								String datasetObid = mappingFileObject.getSlotValue("OBID");
								String datasetDbName = mappingFileObject.getSlotValue("DB_NAME");
								String datasetClassName = mappingFileObject.getSlotValue("CLASSNAME");

								// The three slots of the mapping object identify the dataset whose
								// file is replaced.
								PdmId idDataset = new PdmId(datasetClassName, datasetObid, datasetDbName);

								// intialize object which receives catia infos to set for the mapping Dataset
								IPdmNameValueSet catiaInfos = new PdmNameValueSet();
								IPdmNameValueSet modelInfos = new PdmNameValueSet();
								IPdmNameValueSet userDefInfos = new PdmNameValueSet();

								// get the file version id of our mapping
								String origFileReadId = rootObject.getSlotValue("FILE_VERSION_ID");

								// An empty or whitespace-only FILE_VERSION_ID is not passed, so
								// TC_FileReadId stays unset in that case.
								if (origFileReadId != null && origFileReadId.trim().length() > 0)
									catiaInfos.set("TC_FileReadId", origFileReadId);

								// update the mapping dataset
								try {
									IPdmReferenceObject updatedMapping = PdmAdapterFunctions.updateFile(idDataset, externalLocation, null, catiaInfos, modelInfos, userDefInfos,
											statusObject);
									if (updatedMapping != null) {
										// The CATIA last-update time fills both
										// MODIFICATION_DATE_GMT and FILE_VERSION_ID of the result.
										String modTime = updatedMapping.getCatiaLastUpdate();

										// The result object takes the mapping object's name plus a
										// suffix, for example MAP1 gives MAP1_Result, and RESULT
										// points from the mapping object to it.
										ObjMgrObject resultObject = origObjMgr.addObject(mappingFileObject.getName() + "_Result");
										mappingFileObject.addSlot("RESULT", resultObject.getName());

										resultObject.addSlot("OBID", updatedMapping.getObid());
										resultObject.addSlot("DB_NAME", updatedMapping.getDbName());
										resultObject.addSlot("CLASSNAME", updatedMapping.getClassName());
										resultObject.addSlot("CHANGEABLE", "1");
										resultObject.addSlot("MODIFICATION_DATE_GMT", modTime);
										resultObject.addSlot("FILE_VERSION_ID", modTime);

										rootObject.addSlot("ACTION_SUCCESS", "1");
									}
								} catch (PdmException e) {
									// A failure is turned into a status message, so it ends up in
									// STATS; ACTION_SUCCESS stays unset and the file is still
									// written.
									statusObject.addMessage(e.getMessage());
								}
							} else if (opcode != null && opcode.equals("CREATE") == true) {
								String part = rootObject.getSlotValue("PART");

								if (part != null) {
									ObjMgrObject partObject = origObjMgr.getObject(part);

									if (partObject != null) {
										String partObid = partObject.getSlotValue("OBID");
										String partDbName = partObject.getSlotValue("DB_NAME");
										String partClassName = partObject.getSlotValue("CLASSNAME");

										PdmId idPart = new PdmId(partClassName, partObid, partDbName);

										// create the mapping dataset
										try {
											// These slots are put on the mapping object before the
											// object is handed to createModel.
											mappingFileObject.addSlot("CLASSNAME", "x0MapFle");
											mappingFileObject.addSlot("PATH", externalLocation);

											IPdmReferenceObject createdMapping = createModel(origObjMgr, mappingFileObject, idPart, statusObject);

											// A null result skips linking, view refresh and the
											// result object. Linking also needs a non-empty part
											// OBID and doLinkPartAndModelInCreateModel returning
											// true.
											if (createdMapping != null) {
												// link part and model if necessary
												if (idPart != null && idPart.getObid() != null && idPart.getObid().length() != 0 && PdmInfoFunctions.doLinkPartAndModelInCreateModel(idPart))
													linkPartAndModel(partObject, mappingFileObject, statusObject);

												// refresh view for part in compact view (convert part)
												IPdmView pdmView = ExtensionHandler.getPdmView();

												// Without a PDM view the refresh is skipped; the
												// result is still recorded.
												if (pdmView != null)
													pdmView.processPartForCreateModel(idPart);

												// Same result layout as the UPDATE branch, built
												// from the newly created dataset.
												String modTime = createdMapping.getCatiaLastUpdate();

												ObjMgrObject resultObject = origObjMgr.addObject(mappingFileObject.getName() + "_Result");
												mappingFileObject.addSlot("RESULT", resultObject.getName());

												resultObject.addSlot("OBID", createdMapping.getObid());
												resultObject.addSlot("DB_NAME", createdMapping.getDbName());
												resultObject.addSlot("CLASSNAME", createdMapping.getClassName());
												resultObject.addSlot("CHANGEABLE", "1");
												resultObject.addSlot("MODIFICATION_DATE_GMT", modTime);
												resultObject.addSlot("FILE_VERSION_ID", modTime);

												rootObject.addSlot("ACTION_SUCCESS", "1");
											}
										} catch (PdmException e) {
											// As in UPDATE, the exception only becomes a STATS
											// message.
											statusObject.addMessage(e.getMessage());
										}
									}
								}
							}
						}
					}
				}

				// handle command fetch now
				else if (command != null && command.equals("FETCH")) {
					String mappingFile = rootObject.getSlotValue("MAPPING_FILE");

					if (mappingFile != null) {
						ObjMgrObject mappingFileObject = origObjMgr.getObject(mappingFile);

						if (mappingFileObject != null) {
							// get related part as ID
							String part = rootObject.getSlotValue("PART");

							if (part != null) {
								ObjMgrObject partObject = origObjMgr.getObject(part);

								if (partObject != null) {
									String partObid = partObject.getSlotValue("OBID");
									String partDbName = partObject.getSlotValue("DB_NAME");
									String partClassName = partObject.getSlotValue("CLASSNAME");

									PdmId idPart = new PdmId(partClassName, partObid, partDbName);

									// get related mapping Dataset of part
									try {
										// A null dataset means the part has no mapping; this is
										// reported as ACTION_SUCCESS 3, unlike the 1 set after a
										// download.
										IPdmReferenceObject idDataset = PdmAdapterFunctions.fetchMappingDataset(idPart, statusObject);

										if (idDataset != null) {
											// download the mapping dataset
											String fileName = Environment.getXmapFullPath();
											// The separator is added only when missing. For
											// example, a directory path ending in xmap becomes
											// xmap plus the separator plus the dataset's CATIA
											// file name, and a path that already ends with the
											// separator is not doubled.
											String separator = System.getProperty("file.separator");
											if (!fileName.endsWith(separator))
												fileName += separator;
											fileName += idDataset.getCatiaFileName();

											IPdmAdapter adapter = PdmAdapterFunctions.getPdmAdapter();

											if (adapter != null) {
												// The download overwrites an existing file at that
												// path; a null location means nothing is recorded
												// and ACTION_SUCCESS stays unset.
												String externalLocation = adapter.downloadFileWithOverwrite(idDataset, fileName, true, statusObject);

												if (externalLocation != null) {
													ObjMgrObject resultObject = origObjMgr.addObject(mappingFileObject.getName() + "_Result");
													mappingFileObject.addSlot("RESULT", resultObject.getName());

													resultObject.addSlot("OBID", idDataset.getObid());
													resultObject.addSlot("DB_NAME", idDataset.getDbName());
													resultObject.addSlot("CLASSNAME", idDataset.getClassName());
													resultObject.addSlot("CHANGEABLE", "1");
													// FETCH results carry the local file location
													// instead of the modification and version slots used
													// by STORE.
													resultObject.addSlot("EXTERNAL_LOCATION", externalLocation);

													rootObject.addSlot("ACTION_SUCCESS", "1");
												}
											}
										} else
											rootObject.addSlot("ACTION_SUCCESS", "3");
									} catch (PdmException e) {
										// Exceptions from finding or downloading the dataset end
										// up only in STATS.
										statusObject.addMessage(e.getMessage());
									}
								}
							}
						}
					}
				}

				// pass statistics to object
				for (int j = 0; j < statusObject.getMessages().size(); j++) {
					// Messages are appended in the order they were collected, each one both into
					// STATS and into the user message list.
					rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
					
					InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
				}
				// The request file is overwritten with the added slots and objects so the sender
				// can read the answer from the same path; this happens for failed actions too, but
				// not when the user is not logged in.
				origObjMgr.write(objMgrFullPath);
			} else
				DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
		}
	}
}
