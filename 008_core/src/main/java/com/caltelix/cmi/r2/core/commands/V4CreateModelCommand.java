package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.UserInterfaceFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.information.IUserInterface;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmIdMod;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

/**
*The class <code>V4CreateModelCommand</code> is a redefinition of the class <code>CreateModelCommand</code>.
*It creates a V4 Catia Part / Model structure. 
*/
public class V4CreateModelCommand extends CreateModelCommand {

// ---- constructors ----------------------------------------------------------------------------
	/**
	 *The constructor <code>V4CreateModelCommand</code> creates an instance.
	 *
	 *@param		rFile	Name of the R-file
	 */
	public V4CreateModelCommand (String rFile) {
		// The R-file name is passed unchanged to CreateModelCommand.
		super(rFile);
	}

	/**
	 *The constructor <code>V4CreateModelCommand</code> creates an instance.
	 *If this constructor is used, no R-file name will be passed.
	 */
	public V4CreateModelCommand () {
		// The superclass receives null as the R-file name.
		super(null);
	}

// ---- public functions ------------------------------------------------------------------------
	/**
	 * Creates a PDM model for the single document referenced by the DOCCOMS slot of the ROOT object.
	 * 
	 * The user is asked whether a BOM part should be created:
	 * -If yes, a part is created first, the file name is taken from the part and
	 *  the new model is linked to the part.
	 * -If no, the model is created without a part, named after the document description.
	 * 
	 * Afterwards the data of the new model is written into the slots of the document object
	 * and the created part or model is added to the tree view of the PDM view.
	 * 
	 *@param		objMgr		Handles the objMgrObjects
	 *@param		iResult		Result of the executed function
	 *@param		sResult		Possibly computed string
	 */
	public void run (ObjectManager objMgr, int[] iResult, String[] sResult) {

		ObjMgrObject modelObject = null;
		String strTmp, xmapPath;
		IPdmReferenceObject newFileObject=null;
		IPdmReferenceObject newPartObject=null;
		boolean bUseBomPart = false;
		PdmNameValueSet modelInfos=null;
		PdmNameValueSet catiaInfos=null;
		PdmNameValueSet userDefInfos=null;
		String fileName=null, askForBomMessage, askForBomTitle;
		PdmId partIdObject=null;
		PdmId modelIdObject=null;

		String[] modelInfoKey=null;
		ObjMgrObject modelInfoObject=null;
		IPdmView pdmView;


		ObjMgrObject rootObject = objMgr.getObject("ROOT");

		if (rootObject != null) {

			String[] docComList = rootObject.getSlotListValues("DOCCOMS");
			// Only a ROOT with exactly one DOCCOMS entry is handled. With no entry or several
			// entries the command returns at once and leaves iResult untouched.
			if (docComList != null && docComList.length ==1) {
				modelObject = objMgr.getObject(docComList[0]);
			}
			else return;

			if (modelObject != null) {
				xmapPath = modelObject.getSlotValue("EXTERNAL_LOCATION");
				// The EXTERNAL_LOCATION slot is turned into the full xmap path before any PDM call
				// uses it.
				xmapPath = Utility.getV4XmapFullPath(xmapPath);

				newPartObject = null;
				newFileObject = null;
				bUseBomPart = false;

				catiaInfos = new PdmNameValueSet();
				modelInfos = new PdmNameValueSet();
				userDefInfos = new PdmNameValueSet();
				PdmStatus statusObject = new PdmStatus();


				/***** create V4Infos *****/
				modelInfoKey = rootObject.getSlotListValues("DOCCOMS");
				// This reads the same single DOCCOMS entry again, so the model infos come from the
				// same object as modelObject.
				if (modelInfoKey != null && modelInfoKey.length == 1) {
					modelInfoObject = objMgr.getObject(modelInfoKey[0]);
					if (modelInfoObject != null) {
						getNameValueFromModelInfo(objMgr, modelInfoObject, modelInfos);
					}
				}


				/***** ask if this should be a bom part *****/
				askForBomMessage = CoreResourceHandler.getResourceString("CMIRIIRES_AskForBomMessage");
				askForBomTitle = CoreResourceHandler.getResourceString("CMIRIIRES_AskForBomTitle");
				// Only an explicit Yes selects the BOM part path. Any other answer creates a model
				// without a part.
				if (IUserInterface.YesNo.Yes == UserInterfaceFunctions.askYesNo(askForBomTitle, askForBomMessage)) {
					bUseBomPart = true;
				}

				if (bUseBomPart) {
					try {
						// CREATE_PROD_SUCCESS is set only when createPart returns without an
						// exception. On failure newPartObject stays null, so the file name falls
						// back to DESCRIPTION below. The model is then created without a part and
						// without the AUX marker.
						newPartObject = createPart (modelObject, true, true, statusObject);
						modelObject.addSlot("CREATE_PROD_SUCCESS", "1");
					} catch (PdmException e) {
						strTmp = CoreResourceHandler.getResourceString("CMIRIIRES_PartCreateFailed", e.getMessage());
						statusObject.addMessage(strTmp);
					}
				} else {
					// A model without a part is marked AUX, and its CATIA part number is taken
					// from the document description.
					catiaInfos.set("AUX", "1");
					catiaInfos.set("CatiaPartNumber", modelObject.getSlotValue("DESCRIPTION"));
				}


				/***** get fileName *****/
				fileName = null;
				try {
					if (newPartObject != null) {
						fileName = getCustomCatiaFileName(newPartObject, modelObject, xmapPath, statusObject);
					} else {
						// For example, DESCRIPTION "abc" gives the file name "abc.model".
						fileName = modelObject.getSlotValue("DESCRIPTION") + ".model";
					}
				} catch (PdmException  e) {
					strTmp = CoreResourceHandler.getResourceString("CMIRIIRES_PartCreateFailed", e.getMessage());
					// After this message fileName stays null, and createModel is still called with
					// it.
					statusObject.addMessage(strTmp);
				}


				/***** create model *****/
				newFileObject = createModel (xmapPath, newPartObject, fileName, catiaInfos, modelInfos, userDefInfos, statusObject);



				if (newFileObject != null && modelObject !=null) {
					
					// fill the model obj
					String descirption = newFileObject.getCatiaPartNumber();		// DESCRIPTION
					// When the model carries no part number, the description falls back to the
					// relative path of its CATIA file name.
					if (descirption == null || descirption.length() == 0) {
						String newFileName = newFileObject.getCatiaFileName();
						descirption = Utility.getRelativePathFromFileName(newFileName);
					}

					modelObject.addSlot("DESCRIPTION",				descirption);
					modelObject.addSlot("ID",						newFileObject.getObid());
					modelObject.addSlot("CLASSNAME",				newFileObject.getClassName());
					modelObject.addSlot("DB_NAME",					newFileObject.getDbName());
					modelObject.addSlot("CHANGEABLE",				Utility.getBoolString( newFileObject.isChangeable() ));
					modelObject.addSlot("SWAP",						"1");
					// The same CATIA last-update value fills both the modification date and the
					// file version id.
					modelObject.addSlot("MODIFICATION_DATE_GMT",	newFileObject.getCatiaLastUpdate());
					modelObject.addSlot("FILE_VERSION_ID",			newFileObject.getCatiaLastUpdate());

					// Standard properties are copied only for models without a part.
					if (!bUseBomPart) {
						setStdPropertiesToCmiObject (newFileObject, modelObject);
					}


					/*** create the part/model relation ***/
					if (bUseBomPart && newPartObject != null) {					// Create relation between Part and Model but only for BOM parts
						try {
							// The link needs full ids (class name, obid, db name) of both the new
							// part and the new model.
							partIdObject = new PdmId(newPartObject.getClassName(), newPartObject.getObid(), newPartObject.getDbName());
							modelIdObject = new PdmId(newFileObject.getClassName(), newFileObject.getObid(), newFileObject.getDbName());
							linkPartAndModelById(partIdObject, modelIdObject, catiaInfos, modelObject, false, statusObject);
						} catch (PdmException e) {
							strTmp = CoreResourceHandler.getResourceString("CMIRIIRES_LinkPartModelFailed", e.getMessage());
							statusObject.addMessage(strTmp);
							// bActionSucceeded is inherited. Within this method only a failed link
							// clears it, which keeps iResult from being set to 100.
							bActionSucceeded = false;
						}
					}

					if (bActionSucceeded) {
						iResult[0] = 100;
					}

					// add the created object to the tree view of the PDM view
					pdmView = ExtensionHandler.getPdmView();
					if (pdmView != null) {
						String className = "";
						String obid = "";
						String dbName = "";
						// The tree view shows the part when one was created and the model
						// otherwise, so that the top-level entry is the object the user chose to
						// create.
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
			}
		}
	}

// ---- protected functions ---------------------------------------------------------------------
	/**
	 * Creates a PDM model in MM- framework with assignment to a predefined part.
	 *
	 * @param  	xmapPath		Xml map path to be used
	 * @param  	partIdObject	Pdm part
	 * @param  	fileName		Name of the file
	 * @param  	catiaInfos		Catia specific data for the creation of this model
	 * @param  	modelInfos		Model specific data for the creation of this model
	 * @param  	userDefInfos	User defined data for the creation of this model
	 * @param  	statusObject	Current status inside the function 
	 * @return  	The created model, or null if the creation failed
	 */
	@Override
	protected IPdmReferenceObject createModel(String xmapPath, IPdmId partIdObject, String fileName,
											IPdmNameValueSet catiaInfos, IPdmNameValueSet modelInfos, IPdmNameValueSet userDefInfos,
											PdmStatus statusObject) {
		IPdmReferenceObject modelObject = null;
		String strTmp;
		try {
			// Exceptions are not passed on. They become a message in statusObject, and the method
			// returns null.
			modelObject = PdmAdapterFunctions.createModel(xmapPath, partIdObject, fileName, catiaInfos, modelInfos, userDefInfos, statusObject);
		} catch (PdmException e) {
			strTmp = CoreResourceHandler.getResourceString("CMIRIIRES_ModelCreateFailed", e.getMessage());
			statusObject.addMessage(strTmp);
		}
		return modelObject;
	}


	/**
	*Performs the main steps before the model is created. Does nothing here.
	*@param  	xmapPath		Xml map path
	*@param  	partIdObject	Pdm part
	*@param  	fileName		Name of the file
	*@param  	catiaInfos		Catia specific data for the creation of this model
	*@param  	modelInfos		Model specific data for the creation of this model
	*@param  	statusObject	Current status inside the function
	*@exception		PdmException Exception in pdmmm made during this call of PDM
	*/
	@Override
	protected void createModelPre(String xmapPath, IPdmIdMod partIdObject, String fileName,
									IPdmNameValueSet catiaInfos, IPdmNameValueSet modelInfos, PdmStatus statusObject) throws PdmException {}


	/**
	 *  Performs the main steps after a model has been created. Does nothing here.
	 *
	 * @param  partIdObject		Pdm part
	 * @param  fileObject		Pdm Model
	 * @param  catiaInfos		CATIA specific data for the creation of this model
	 * @param  modelInfos		Model specific data for the creation of this model
	 * @param  statusObject		Current status inside the function
	 * @exception  PdmException Exception in pdmmm made during this call of PDM
	 */
	@Override
	protected void createModelPost(IPdmId partIdObject, IPdmId fileObject,
									IPdmNameValueSet catiaInfos, IPdmNameValueSet modelInfos, PdmStatus statusObject) throws PdmException {}
}
