package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.Activator;
import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmInfoFunctions;
import com.caltelix.cmi.r2.exception.PdmAbortException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.exception.PdmValidateAbortException;
import com.caltelix.cmi.r2.implementation.Environment;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.generic.IPdmReferenceItem;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItemExt;

/**
 * This class covers the tree traversal and object creation to export an PdmStructure containing R2
 * objects to the CATIA(R) readables format.
 * This class based on the class ReadToCatiaCommand. The class V4ReadToCatiaCommand implements the
 * specific behavior when retrieving objects from Propdm and exporting to V4 CATIA(R).
 */
public class V4ReadToCatiaCommand extends ReadToCatiaCommand
{
	/**
	 * Option to traverse and export only checked objects into XMAP catalog file
	 */
	private boolean bOnlyChecked = false;

	/**
	 * Option to traverse and export only visible objects into XMAP catalog file
	 */
	private boolean bOnlyVisible = false;

	/**
	 * Creates a new instance of V4ReadToCatiaCommand.
	 */
	public V4ReadToCatiaCommand()
	{
		super(null);
	}

	/**
	 * Executes the command to traverse the PdmStructure and export the retrieved data to
	 * the CATIA(R) readables.
	 * 
	 * @param objMgr
	 *            The actual ObjectManager containing data of created catalog items
	 * @param rootTreeObject
	 *            A PdmStructure to retrieve data.
	 * @param iResult
	 *            The result of the command.
	 * @param sResult
	 *            The error messages.
	 */
	public void run(ObjectManager objMgr, IPdmTreeItem rootTreeObject, int[] iResult, String[] sResult)
	{  
		// pre-processing
		prepareRun();
		
		// Cancellation is checked before the temp directory is created, so a cancelled command
		// only sets the result to 110 and creates nothing.
		if (Activator.CommandState.CANCEL == Activator.getV4CommandState())
		{
			iResult[0] = 110;
			return;
		}
		// The result stays 120 unless the traversal below runs: no root item, a null objMgr or a
		// missing ROOT object all leave 120.
		iResult[0] = 120;
		Environment.createV4XmapTempDir();

		PdmStatus statusObject = new PdmStatus();
		// when called from PSE or CME, take the root item from there
		if (Activator.getFromPse() || Activator.getFromCmeCc() || Activator.getFromCmeMpp())
		{
			try
			{
				// The visible-only filter is used only when the PSE/CME root was obtained. On
				// failure the error becomes a warning and the root falls back to
				// getRootObjectForRead.
				rootTreeObject = PdmAdapterFunctions.getRootItemFromPse(statusObject);
				bOnlyVisible = true;
			}
			catch (PdmException e)
			{
				statusObject.addMessage(e.getMessage());
				statusObject.setWarningStatus();
			}
		}

		if (rootTreeObject == null)
		{
			// fall back to the root object for reading
			rootTreeObject = getRootObjectForRead();
		}

		if (rootTreeObject != null)
		{
			// add structure into objectmanager
			if(objMgr == null)
			{
				return;
			}

			// An existing ROOT object is reused and its slots are overwritten; it is created only
			// when absent.
			ObjMgrObject rootObject = objMgr.getObject("ROOT");
			if (rootObject == null)
			{
				rootObject = objMgr.addObject("ROOT");
			}
			if (rootObject == null)
			{
				return;
			}
			rootObject.addSlot("EDESC_ID", "ROOT");
			rootObject.addSlot("CLASSNAME", "x0CTRtIt");

			try
			{
                // The skip flag is read once per run and used for the whole traversal.
                boolean skipItemWithoutCadFile = PdmAdapterFunctions.getSkipItemWithoutCadFile();
				boolean objectFiltered = processChildParts(rootTreeObject, objMgr, rootObject, statusObject, skipItemWithoutCadFile);
				if (objectFiltered)
				{
					String message = CoreResourceHandler.getResourceString("CMIRIIRES_FilteredItemsWithoutCatiaFiles");
					statusObject.addMessage(message);
				}
			}
			catch (PdmAbortException e){
				statusObject.addMessage(e.getMessage());
				statusObject.setWarningStatus();
			}
			catch (PdmException e){
				statusObject.addMessage(e.getMessage());
				statusObject.setWarningStatus();
			}
			// 103 means at least one warning, including an aborted or failed traversal.
			if (statusObject.getWarningStatus())
				iResult[0] = 103;
			else
				iResult[0] = 100;

			// Every message goes both to the ROOT "STATS" list and to the information output, in
			// the order recorded.
			for (int j = 0; j < statusObject.getMessages().size(); j++)
			{
				rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
				InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
			}
		}
		
		// manipulate instance names of references
		handleEmptyInstanceNames();
		
		// post-processing
		postRun();
		
	}
	

	/**
	 * This function processes the models, which are children of the given actual object
	 * The adding occurs into an ObjectManager
	 * 
	 * @param treeObject
	 *            A pdm object tree item like a part, element, item, wp, doc.
	 * @param objMgr
	 *            This ObjectManager contains all retrieved objects.
	 * @param obj
	 *            The ObjMgrObject of the parent object (e.g. part).
	 * @param statusObject
	 *            The container to pick up errors and warnings during the traversal,
	 *            can be used for the command statistic dialog (optional)
	 *
	 * @throws PdmValidateAbortException
	 */
	@Override
	protected void processModels(IPdmTreeItem treeObject,
			ObjectManager objMgr, ObjMgrObject obj, PdmStatus statusObject)
			throws PdmValidateAbortException
	{
		IPdmTreeItem[] models = null;
		
		try
		{
			// A failure to read model children is only recorded. The warning status is not set, so
			// by itself it does not turn the result into 103.
			models = treeObject.getModelChildren();
		}
		catch (PdmException e)
		{
			statusObject.addMessage(e.getMessage());
			return;
		}

		for (int i = 0; models != null && i < models.length; i++)
		{
			// processRootChild filters only the direct children of the root; deeper models skip
			// that check.
			IPdmTreeItem fileObj = models[i];
			// check selected nodes
			if (fileObj == null  || (treeObject.isRootObject() && !processRootChild(fileObj)))
			{
				continue;
			}

			// check supported CATxxxxx class
			if (!PdmInfoFunctions.isV4ModelClass(fileObj.getClassName()))
			{
				// Models whose class is not a V4 model class are skipped without a message.
				continue;
			}

			// check checked flag at this model
			if (!isObjectChecked(fileObj)) {
				continue;
			}

			IPdmReferenceObject refObj = getRefObjForTreeItem(fileObj);
			if (refObj == null)
			{
				// Without a reference object no DOCCOMS entry is created for the model.
				continue;
			}
			
			// The DOCCOMS entry is added before processGeometry fills it, so it stays listed even
			// if processGeometry throws.
			ObjMgrObject doccomObj = objMgr.addObject();
			obj.appendToSlotList("DOCCOMS", doccomObj.getName());
			processGeometry(fileObj, objMgr, doccomObj, statusObject);
		}
	}

	/**
	 * This function processes a geometry item item. The scope for this function
	 * are actual objects like parts, geometric sets and so on. The result
	 * will be an added ObjectManager object.
	 *
	 * @param fileObj
	 *			  A geometry-related pdmTreeObject containing the required
	 *			  geometry related information. The geometry related information
	 *			  is contained in the dataset for example as a file name.
	 * @param objMgr
	 *			  This ObjectManager contains all retrieved objects.
	 * @param doccomObj
	 *			  The ObjMgrObject which represents the actual used relation in the catalogue.
	 * @param statusObject
	 *            The container to pick up errors and warnings during the traversal,
	 *            can be used for the command statistic dialog (optional)
	 *
	 * @throws PdmValidateAbortException
	 */
	protected void processGeometry(IPdmTreeItem fileObj, ObjectManager objMgr,
			ObjMgrObject doccomObj, PdmStatus statusObject) throws PdmValidateAbortException
	{
		if (fileObj == null)
		{
			return;
		}

		// Models with no parent or directly under the root are always downloaded, regardless of
		// other state.
		boolean bForceSendModel = false;
		IPdmTreeItem parentObj = fileObj.getParent();
		if (parentObj == null || parentObj != null && parentObj.isRootObject())
		{
			bForceSendModel = true;
		}
		
		// PATH and EXTERNAL_LOCATION both get the "/"-separated CATIA location, not
		// getExternalLocation. Both are null when the CATIA directory is unset or no reference
		// object exists.
		String externalLocation = getV4ExternalLocation(fileObj, statusObject);
		downloadFile(fileObj, bForceSendModel, objMgr, doccomObj, statusObject);
		
		// The instance object is preferred, so its reference data is used when present; its
		// relation data also fills the DOCREL slots below.
		IPdmInstanceObject instFileObj = getInstObjForTreeItem(fileObj);
		IPdmReferenceObject refObj = instFileObj;
		if (refObj == null)
		{
			refObj = getRefObjForTreeItem(fileObj);
		}
		doccomObj.addSlot("PATH", externalLocation);
		doccomObj.addSlot("EXTERNAL_LOCATION", externalLocation);
		String description = getPartNumber(refObj);
		if (description == null || description.length() == 0)
		{
			// Without a part number, the description falls back to a path derived from the
			// external location's file name.
			description = Utility.getRelativePathFromFileName(
				Utility.getFileNameFromPath(externalLocation));
		}
		doccomObj.addSlot("DESCRIPTION", description);

		doccomObj.addSlot("ID", refObj.getObid());
		doccomObj.addSlot("CLASSNAME", refObj.getClassName());
		doccomObj.addSlot("DB_NAME", refObj.getDbName());
		doccomObj.addSlot("CHANGEABLE", Utility.getBoolString(
			refObj.isChangeable()));
		doccomObj.addSlot("SWAP", Utility.getBoolString(
			refObj.isSwapFlagSet()));
		doccomObj.addSlot("ACTIVE", Utility.getBoolString(
			refObj.isActiveFlagSet()));
		doccomObj.addSlot("DRAW", Utility.getBoolString(
			refObj.isDrawFlagSet()));

		// V4UpdateFromCatiaCommand reads this value back from FILE_VERSION_ID and sends it as
		// TC_FileReadId.
		doccomObj.addSlot("FILE_VERSION_ID", refObj.getCatiaLastUpdate());
		
		// Relation slots are written only for instances; plain references get none.
		if (instFileObj != null)
		{
			doccomObj.addSlot("DOCREL_DESC", getInstanceName(instFileObj));
			doccomObj.addSlot("DOCREL_ID", instFileObj.getRelObid());
			doccomObj.addSlot("REL_DB_NAME", instFileObj.getRelDbName());
			doccomObj.addSlot("MATRIX", instFileObj.getMatrix());
		}
		
	}

	/**
	 * This method renders the relationship of the R2 system absolute path to the CATIA(R)
	 * (V4 XMAP) path.
	 * This method is needed to fill "external_location" Slot into ObjectManager.
	 * This String information is also needed to create for example a tool directory into
	 * the output file.
	 * 
	 * @param fileObj
	 *            File which is under control of R2
	 * @param statusObject
	 *            Contains possibly information about the command steps
	 * @return String representation of CATIA(R) (V4) readable model
	 */
	@Override
	protected String getExternalLocation(IPdmReferenceItem fileObj, PdmStatus statusObject)
	{
		// The platform file separator is used here, unlike getV4ExternalLocation. Null is returned
		// when the RC directory is unset or no reference object exists. Example: directory "d" and
		// file name "m" give "d/m" on Unix.
		String fileFullPath = Environment.getV4XmapRC();
		if (fileFullPath == null || fileFullPath.length() == 0)
		{
			return null;
		}
		String separator = System.getProperty("file.separator");
		if (!fileFullPath.endsWith(separator))
		{
			fileFullPath += separator;
		}
		
		IPdmReferenceObject refObj = getRefObjForTreeItem(fileObj);
		if (refObj == null)
		{
			return null;
		}
		
		fileFullPath = fileFullPath + getFileName(refObj);
		return fileFullPath;
	}
	
	// Returns the V4 XMAP CATIA location of the model, always separated by "/"
	protected String getV4ExternalLocation(IPdmReferenceItem fileObj, PdmStatus statusObject)
	{
		String fileFullPath = Environment.getV4XmapCatia();
		if (fileFullPath == null || fileFullPath.length() == 0)
		{
			return null;
		}
		// Always "/", whatever the platform. Example: "V4" plus file name "m" gives "V4/m", and
		// "V4/" is not doubled.
		String separator = "/";
		if (!fileFullPath.endsWith(separator))
		{
			fileFullPath += separator;
		}
		
		IPdmReferenceObject refObj = getRefObjForTreeItem(fileObj);
		if (refObj == null)
		{
			return null;
		}
		
		fileFullPath = fileFullPath + getFileName(refObj);
		return fileFullPath;
	}


	
	/**
	 * Pre-processing; nothing to prepare for the V4 export.
	 */
	@Override
	protected void prepareRun()
	{
		
	}
	
	/**
	 * Post-processing; nothing to clean up for the V4 export.
	 */	
	@Override
	protected void postRun()
	{
		
	}

	/**
	 * Examines the IPdmTreeItem, whether this object is checked or not
	 * and returns true if this object is checked, returns false, if this
	 * object is not checked.
	 * 
	 * @return Returns true whether the object is checked, returns false
	 *         whether the object is not checked.
	 */
	@Override
	protected boolean isObjectChecked(IPdmTreeItem object)
	{
		// bOnlyChecked takes precedence over bOnlyVisible, otherwise STANDARD mode applies. Items
		// that are not IPdmTreeItemExt use plain isChecked, and null gives false.
		boolean retValue = false;
		if (object instanceof IPdmTreeItemExt)
		{
			IPdmTreeItemExt extObj = (IPdmTreeItemExt)object;
			if (bOnlyChecked)
			{
				retValue = (extObj != null) && extObj.isChecked(IPdmTreeItemExt.CheckMode.ONLY_CHECKED);
			}
			else if (bOnlyVisible)
			{
				retValue = (extObj != null) && extObj.isChecked(IPdmTreeItemExt.CheckMode.ONLY_VISIBLE);
			}
			else
			{
				retValue = (extObj != null) && extObj.isChecked(IPdmTreeItemExt.CheckMode.STANDARD);
			}
		}
		else
		{
			retValue = (object != null) && object.isChecked();
		}

		return retValue;
	}
}
