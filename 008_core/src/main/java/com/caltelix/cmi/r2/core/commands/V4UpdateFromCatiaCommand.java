package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmInfoFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.exception.PdmWarning;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

import java.util.Vector;

/**
 * This class covers the traversal of a generated ObjectManager to update the attached
 * relations in PdmStructure data which has to be updated in R2.
 */
public class V4UpdateFromCatiaCommand extends UpdateCommand
{
	/**
	 * This vector contains all of the updated objects
	 */
	Vector<String> vUpdatedObjects = new Vector<String>();
	
	/**
	 * This function commands traversal of the ObjectManager
	 * 
	 * @param objMgr
	 *			  Current ObjectManager for the workspace; this also contains all retrieved objects.
	 * @param actObj
	 *			  The ObjMgrObject of actually processed object.
	 * @param parentObj
	 *			  The ObjMgrObject representing an assembly, which contains this subassembly.
	 * @param statusObject
	 *			  The store to pick up errors and warnings during the traversal,
	 *			  can be used for the command statistic dialog (optional)
	 *
	 */
	private void processSubAssemblies(ObjectManager objMgr, ObjMgrObject actObj, ObjMgrObject parentObj, PdmStatus statusObject)
	{
		// Models listed in DOCCOMS are updated against actObj, the part that holds them.
		String[] sDocComs = actObj.getSlotListValues("DOCCOMS");
		for (int j = 0; sDocComs != null && j < sDocComs.length; j++)
		{
			String sDocComKey = sDocComs[j];
			ObjMgrObject actDocComObj = objMgr.getObject(sDocComKey);
			processGeomety(objMgr, actDocComObj, actObj, statusObject);
		}
				
		// if the actual object is a child assembly of its parent assembly
		// to create new relation to its parent
		String sMatrix = actObj.getSlotValue("MATRIX");
		// An object with a MATRIX is a relation node and is handled by processRelation. Objects
		// without one are assemblies whose SUBASSRELATIONS are descended with actObj as the new
		// parent.
		if (sMatrix != null && sMatrix.length() > 0)
		{
			processRelation(objMgr, actObj, parentObj, statusObject);
		}
		else
		{
			// call this function recursively to traverse into every leaf of the "tree hierarchy"
			String[] children = actObj.getSlotListValues("SUBASSRELATIONS");
			for (int i = 0; children != null && i < children.length; i++)
			{
				String childKey = children[i];
				ObjMgrObject actChildObject = objMgr.getObject(childKey);
				processSubAssemblies(objMgr, actChildObject, actObj, statusObject);
			}
		}
	}
	
	/**
	 * This function processes R2 changes for associated relations in the structure.
	 * 
	 * @param objMgr
	 *			  Current ObjectManager for the workspace; this also contains all retrieved objects.
	 * @param actObj
	 *			  The ObjMgrObject of actually processed object.
	 * @param parentObj
	 *            The ObjMgrObject representing an assembly, which contains this subassembly.
	 * @param statusObject
	 *			  The store to pick up errors and warnings during the traversal,
	 *			  can be used for the command statistic dialog (optional)
	 */
	private void processRelation(ObjectManager objMgr, ObjMgrObject actObj, ObjMgrObject parentObj, PdmStatus statusObject)
	{
		// When not logged in nothing happens, including the descent into the child below.
		if (PdmAdapterFunctions.isLoggedIn())
		{
			// get all necessary properties
			String relClassName = actObj.getSlotValue("REL_CLASSNAME");
			String relObid = actObj.getSlotValue("ASS_ITEM_ID");
			String relDbName = actObj.getSlotValue("REL_DB_NAME");
				
			String parentClassName = parentObj.getSlotValue("CLASSNAME");
			String parentObid = parentObj.getSlotValue("EDESC_ID");
			String parentDbName = parentObj.getSlotValue("DB_NAME");
				
			// A relation node holds a single child key here. A missing child ends traversal of
			// this branch. The child is later processed with the same parentObj; its own models
			// are updated against the child, the part that holds them.
			String childKey = actObj.getSlotValue("SUBASSRELATIONS");
			ObjMgrObject childObject = objMgr.getObject(childKey);
			if (childObject == null)
				return;
			
			String childClassName = childObject.getSlotValue("CLASSNAME");
			String childObid = childObject.getSlotValue("EDESC_ID");
			String childDbName = childObject.getSlotValue("DB_NAME");
				
			// create relation object and get information from origin ObjectManager
			PdmNameValueSet catiaProperties = new PdmNameValueSet();
			// Properties are collected in any case but used only when the matrix is updated.
			getRelationPropertiesFromObject(actObj, catiaProperties);

			// if the entry UPDASS is 1 -> this relation was dragged so update the matrix
			// if UPDASS = 0 -> this relation was not part of the reference changes so dont update it
			String updMatrixSlot = actObj.getSlotValue("UPDASS");
			// Only UPDASS "1" with a nonempty parent EDESC_ID triggers the matrix update.
			if (parentObid != null && parentObid.length() > 0  && updMatrixSlot != null && updMatrixSlot.equals("1"))
			{
				try
				{
					PdmId relIdObject = new PdmId(relClassName, relObid, relDbName);
					PdmId parentIdObject = new PdmId(parentClassName, parentObid, parentDbName);
					// ... and change the relation matrix in propdm
					PdmAdapterFunctions.updateRelationObject(relIdObject, parentIdObject, catiaProperties, statusObject);
					// refresh the relation data in the view
					IPdmView pdmView = ExtensionHandler.getPdmView();
					if (pdmView != null)
					{			
						PdmId childIdObject = new PdmId(childClassName, childObid, childDbName);
						pdmView.updateRelationData(parentIdObject, relIdObject, childIdObject);
					}
				}
				catch (PdmWarning w)
				{
					// A warning leaves bActionSucceeded untouched, so the run can still report
					// 100. Other PdmExceptions make it report 102.
					statusObject.setWarningStatus();
					statusObject.addMessage(w.getMessage());
				}
				catch (PdmException e)
				{
					String message = CoreResourceHandler.getResourceString("CMIRIIRES_MatrixUpdateFailed", e.getMessage());
					statusObject.addMessage(message);
					bActionSucceeded = false;
				}
			}
				
			// call recursively for all children
			processSubAssemblies(objMgr, childObject, parentObj, statusObject);
		}
	}

	
	/**
	 * This function processes update of a geometry, whether it has "was active" flag set
	 * 
	 * @param objMgr
	 *			  Current ObjectManager for the workspace; this also contains all retrieved objects.
	 * @param actObj
	 *			  The ObjMgrObject of actually processed object.
	 * @param parentObj
	 *			  The ObjMgrObject representing an assembly, which contains this subassembly.
	 * @param statusObject
	 *			  The store to pick up errors and warnings during the traversal,
	 *			  can be used for the command statistic dialog (optional)
	 */
	private void processGeomety(ObjectManager objMgr, ObjMgrObject actObj,
		ObjMgrObject parentObj, PdmStatus statusObject) 
	{
		// Only a "was_active" value of exactly "1" triggers a model update.
		String wasActive = actObj.getSlotValue("was_active");
		if (wasActive != null && wasActive.equals("1")) {
			IPdmView pdmView = ExtensionHandler.getPdmView();
			try
			{
				IPdmReferenceObject modelObject = updateModel(objMgr, parentObj, actObj, statusObject);
				// updateModel throws instead of returning null, so the obid is recorded only after
				// a successful update.
				vUpdatedObjects.add(modelObject.getObid());

				if (pdmView != null)
				{
					PdmId modelIdObject = new PdmId(modelObject.getClassName(), modelObject.getObid(), modelObject.getDbName());
					pdmView.updateObjectData(modelIdObject, null);
				}
			}
			catch (PdmException e)
			{
				String message = CoreResourceHandler.getResourceString("CMIRIIRES_ModelUpdateFailed", e.getMessage());
				statusObject.addMessage(message);
				bActionSucceeded = false;
			}
		}
	}

	/**
	 * Only nonempty slots are copied. The matrix is converted to millimetres only when UNIT is
	 * set, yet CatiaUnit is "1.0" whenever a matrix is sent. Trimming happens after conversion.
	 */
	@Override
	protected void getRelationPropertiesFromObject(ObjMgrObject obj, PdmNameValueSet catiaProperties)
	{
		String instanceName = obj.getSlotValue("INSTANCE_NAME");
		if (instanceName != null && instanceName.length() > 0)
		{
			catiaProperties.set("CatiaInstanceName", instanceName);
		}
		
		String matrixIndex = obj.getSlotValue("MATRIX_INDEX");
		if (matrixIndex != null && matrixIndex.length() > 0)
		{
			catiaProperties.set("MatrixIndex", matrixIndex);
		}
		
		String matrixString = obj.getSlotValue("MATRIX");
		if (matrixString != null && matrixString.length() > 0)
		{
			String matrixUnit = obj.getSlotValue("UNIT");
			if(matrixUnit != null && matrixUnit.length() > 0)
			{
				matrixString = Utility.convertMatrixToMM(matrixString, matrixUnit);
			}
			catiaProperties.set("CatiaMatrix", matrixString.trim());
			catiaProperties.set("CatiaUnit", "1.0"); //matrix is in MM not in DMU
		}
		
		String archiveBomChildString = obj.getSlotValue("ARCHIVE_BOM_CHILD");
		if (archiveBomChildString != null && archiveBomChildString.length() > 0)
		{
			catiaProperties.set("CatiaArchiveBomChild", archiveBomChildString.trim());
		}
	}
	
	/**
	 * This method updates the file in PropDM from the Catia file
	 * 
	 * @param objMgr
	 *			  Current ObjectManager for the workspace; this also contains all retrieved objects
	 * @param parentObject
	 *			  The ObjMgrObject representing an part, which contains this model
	 * @param obj
	 *			  The ObjMgrObject of the model
	 * @param statusObject
	 *			  The store to pick up errors and warnings during the traversal,
	 *			  can be used for the command statistic dialog (optional)
	 *
	 * @return IPdmReferenceObject
	 *			  The reference object of the model updated in PropDM
	 *
	 * @throws PdmException
	 */
	@Override
	protected IPdmReferenceObject updateModel(ObjectManager objMgr,
		ObjMgrObject parentObject, ObjMgrObject obj, PdmStatus statusObject)
		throws PdmException
	{
		// Not being logged in and updateFile returning null both end in the same PdmException.
		if (PdmAdapterFunctions.isLoggedIn())
		{
			String className = obj.getSlotValue("CLASSNAME");
			String obid = obj.getSlotValue("ID");
			String dbName = obj.getSlotValue("DB_NAME");
			String path = obj.getSlotValue("EXTERNAL_LOCATION");
			String fullPath = Utility.getV4XmapFullPath(path);
			String modelInfoKey = obj.getSlotValue("MODEL_INFO");
			ObjMgrObject modelInfo = objMgr.getObject(modelInfoKey);
		
			// create convert object and get information from origin ObjectManager
			PdmNameValueSet catiaInfos = new PdmNameValueSet();
			PdmNameValueSet modelInfos = new PdmNameValueSet();
			getNameValueFromModelInfo(objMgr, modelInfo, modelInfos);

			PdmId idObject = new PdmId(className, obid, dbName);

			String origFileReadId = obj.getSlotValue("FILE_VERSION_ID");
			// A whitespace-only FILE_VERSION_ID is not sent; a nonblank one is sent untrimmed.
			if (origFileReadId != null && origFileReadId.trim().length() > 0)
			{
				catiaInfos.set("TC_FileReadId", origFileReadId);
			}

			PdmId partIdObject = null;

			if (parentObject != null)
			{
				String parentClassName = parentObject.getSlotValue("CLASSNAME");
				String parentObid = parentObject.getSlotValue("EDESC_ID");
				String parentDbName = parentObject.getSlotValue("DB_NAME");
				// A part id is passed only when the parent is a part class with an EDESC_ID;
				// otherwise updateFile receives null.
				if (parentClassName != null && parentClassName.length() > 0 && PdmInfoFunctions.isPartClass(parentClassName)
					&& parentObid != null && parentObid.length() > 0)
				{
					partIdObject = new PdmId(parentClassName, parentObid, parentDbName);
				}
			}
			// No user-defined values are passed from this command.
			PdmNameValueSet userDefInfos = new PdmNameValueSet();
			IPdmReferenceObject catiaObject = PdmAdapterFunctions.updateFile(idObject, fullPath,
				partIdObject, catiaInfos, modelInfos, userDefInfos,  statusObject);
			if (catiaObject != null)
			{
				String modTime = catiaObject.getCatiaLastUpdate();
				// Both slots take the new last-update value, so a later update sends the new
				// version as TC_FileReadId.
				obj.addSlot("MODIFICATION_DATE_GMT", modTime);
				obj.addSlot("FILE_VERSION_ID", modTime);
				return catiaObject;
			}
		}
		
		// error case:
		throw new PdmException(CoreResourceHandler.getResourceString("CMIRIIRES_UpdateModelFailed"));
	}

	/**
	 * This function manages the call from CATIA(R) to execute this action.
	 * 
	 * @param ObjMgr
	 *			  Current ObjectManager for the workspace, this also contains all retrieved objects.
	 * @param iResult
	 *			  The result code of this action
	 * @param sResult
	 *			  Not used by this action
	 */
	public void run(ObjectManager ObjMgr, int[] iResult, String[] sResult)
	{
		// Without a ROOT object, iResult is left unchanged and no messages are produced.
		ObjMgrObject rootObject = ObjMgr.getObject("ROOT");
		if (rootObject != null)
		{
			PdmStatus statusObject = new PdmStatus();
			processSubAssemblies(ObjMgr, rootObject, null, statusObject);
			
			for (int j = 0; j < statusObject.getMessages().size(); j++)
			{
				rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
				
				// put message to user interface
				InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
			}
			
			// bActionSucceeded is cleared only by failed model or matrix updates; warnings keep
			// 100.
			if (bActionSucceeded)
				iResult[0] = 100;
			else
				iResult[0] = 102;
		}
	}
}
