package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjMgrSlot;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmStatus;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Get attributes from PDM via PDMMM and add them to the ObjectManagerObject.
 * Nothing more is done.
 *
 */
public class V4GetInfoAttrToCatiaCommand {



	// ---- public functions --------------------------------------------------------------------
	/**
	 * Retrieves the info attributes of part, model and relations from PDM and stores them in the ROOT object.
	 * First all existing info Attributes are deleted and replaced with the current values of PDM.
	 *
	 * @param 	objMgr 			ObjectManager with all ObjMgrObjects
	 * @param  	iResult			Result of the executed function
	 * @param  	sResult			Possibly computed string
	 */

	public void run (ObjectManager objMgr, int[] iResult, String[] sResult) {

		String strTmp;

		// 100 is set before the PDM call; a PdmException below sets 120.
		iResult[0] = 100;

		// get ID's for part and model
		ObjMgrObject rootObject = objMgr.getObject("ROOT");
		if (rootObject == null) {
			iResult[0] = 120;
			return;
		}
		// These ids must be read before the slot removal below, which deletes every slot of ROOT,
		// including these ones.
		String partObid = rootObject.getSlotValue("EDESC_ID");
		String fileObid = rootObject.getSlotValue("ID");
		String partPartRelObid = rootObject.getSlotValue("NHA_ID");
		String partModelRelObid = rootObject.getSlotValue("PART_MODEL_REL_OBID");

		Vector<String> infoNames = new Vector<String>();
		Vector<String> infoValues = new Vector<String>();
		PdmStatus statusObject = new PdmStatus();

		try {
			// get attributes via PDM
			PdmId partIdObject = new PdmId("", partObid, "");
			PdmId fileIdObject = new PdmId("", fileObid, "");
			PdmId partPartRelIdObject = new PdmId("", partPartRelObid, "");
			PdmId partModelRelIdObject = new PdmId("", partModelRelObid, "");
			PdmAdapterFunctions.getInfoAttributes(partIdObject, fileIdObject, partPartRelIdObject, partModelRelIdObject, infoNames, infoValues, statusObject);

				// remove old slots
			Hashtable<String, ObjMgrSlot> oldSlots = rootObject.getSlotList();
			if (oldSlots != null) {
				Set<String> oldSlotsSet = new HashSet<String>(oldSlots.keySet());
				Iterator<String> oldSlotsIterator = oldSlotsSet.iterator();
				// Every slot of ROOT is removed, not only info attributes. Afterwards ROOT holds
				// just the values returned by PDM.
				while (oldSlotsIterator.hasNext()) {
					rootObject.removeSlot( oldSlotsIterator.next() );
				}
			}

				// add new slots to object
			for (int j = 0; j < infoNames.size() && j < infoValues.size(); j++) {
				String name = infoNames.get(j);
				String value = infoValues.get(j);
				if (name != null && value != null) {
					rootObject.addSlot(name, value);
				}
			}
		} catch (PdmException e) {
			strTmp = CoreResourceHandler.getResourceString("CMIRIIRES_RetrieveInfoFailed", e.getMessage());
			statusObject.addMessage(strTmp);
			iResult[0] = 120;
		}
	}
}
