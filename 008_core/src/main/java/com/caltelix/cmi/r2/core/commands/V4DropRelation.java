package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmInfoFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmStatus;

/**
 * Implements the function to remove a part instance link from the PDM system.
 */
public class V4DropRelation extends UpdateCommand {

	// -- public functions ----------------------------------------------------------------------
	/**
	 * This method drops a link between an assembly and a part or model document in the PDM system.
	 * The link is the one shown in a CATIA navigation tree between an assembly and a child part or model.
	 *
	 * The COMMAND object holds the keys of the involved objects:
	 * DOCUMENT1: the parent assembly
	 * DOCUMENT2: the child part
	 * RELATIONSHIP: the link between both
	 *
	 *@param		objMgr				ObjectManager containing all objects
	 *@param		iResult				Result of the executed function
	 *@param		sResult				Possibly computed string
	 */
	public void run (ObjectManager objMgr, int[] iResult, String[] sResult) {

		String strTmp;
		// -1- Do nothing if user is not logged in.
		if (!PdmAdapterFunctions.isLoggedIn()) return;

		// 120 is the result whenever the command stops early after the login check. If the user is
		// not logged in, iResult is left untouched.
		iResult[0] = 120;


		// -2- Get relationship from ObjMgrObjects:
		ObjMgrObject commandObj = null;
		String keyParent, keyChild, keyRelation;
		ObjMgrObject parentObj, childObj, relationObj;

		commandObj = objMgr.getObject("COMMAND");
		if (commandObj == null) return;

		// get keys for objects
		keyParent = commandObj.getSlotValue("DOCUMENT1");
		keyChild = commandObj.getSlotValue("DOCUMENT2");
		keyRelation = commandObj.getSlotValue("RELATIONSHIP");
		// Any missing or empty key ends the command, with 120 left as the result.
		if (keyParent == null || keyParent.length() == 0 || keyChild == null || keyChild.length() == 0 ||
				keyRelation == null || keyRelation.length() == 0) return;

		// get objets
		parentObj = objMgr.getObject(keyParent);
		childObj = objMgr.getObject(keyChild);
		relationObj = objMgr.getObject(keyRelation);
		if (parentObj == null || childObj == null || relationObj == null) return;

		// extract slots
		String parentObid = parentObj.getSlotValue("EDESC_ID");
		String parentDbName = parentObj.getSlotValue("DB_NAME");
		String parentClassName = parentObj.getSlotValue("CLASSNAME");

		// Parent and child are identified by their EDESC_ID slot, not by ID.
		String childObid = childObj.getSlotValue("EDESC_ID");
		String childDbName = childObj.getSlotValue("DB_NAME");
		String childClassName = childObj.getSlotValue("CLASSNAME");

		String relationObid = relationObj.getSlotValue("NHA_ID");
		String relationDbName = relationObj.getSlotValue("REL_DB_NAME");
		// The relation class name is not read from the relation object. The default part-part
		// relation name is always used.
		String relationClassName = PdmInfoFunctions.getDefaultPartPartRelationName();

		// -3- call PdmAdapter functions
		PdmId parentIdObject = new PdmId(parentClassName, parentObid, parentDbName);
		PdmId relIdObject = new PdmId(relationClassName, relationObid, relationDbName);
		PdmId childIdObject = new PdmId(childClassName, childObid, childDbName);
		PdmStatus statusObject = new PdmStatus();
		try {
			// 105 is set only when removePartInstance returns without an exception.
			PdmAdapterFunctions.removePartInstance(parentIdObject, relIdObject, childIdObject, statusObject);
			iResult[0] = 105;
		} catch (PdmException e) {
			strTmp = CoreResourceHandler.getResourceString("CMIRIIRES_RemovePartInstanceFailed", e.getMessage());
			statusObject.addMessage(strTmp);
			// On failure iResult stays 120, and the message goes to statusObject.
			bActionSucceeded = false;
		}
	}

}
