/*
 * Reads an object-manager file from the inherited objMgrFullPath, walks a chain of objects that
 * starts at ROOT and follows each object's NEXT_OP slot, and validates each object whose OPERATION
 * names one of seven V5 validation operations. Every visited object's slots are split into parent
 * and own name/value sets and handed to PdmAdapterFunctions.validateV5Operation, with one
 * PdmStatus shared by the whole walk to gather messages. Objects that pass get VALIDATE_SUCCESS,
 * ROOT gets ACTION_SUCCESS and a STATS list of all messages, and the changed data is written back
 * to the same path.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjMgrSlot;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;

import java.util.Hashtable;
import java.util.Set;

public class ValidateV5NodesCommand extends GenericObjMgrCommand {

	public ValidateV5NodesCommand(final String validateFile) {
		super(validateFile);
	}

	/**
	 * The steps must stay in this order: read, walk and mark, copy messages, then write, because
	 * slots added after write() would not reach the file.
	 */
	public void run() {
		final ObjectManager origObjMgr = new ObjectManager();
		origObjMgr.read(objMgrFullPath);
		final ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
		final PdmStatus statusObject = new PdmStatus();

		if (rootObject != null) {
			String nextKey = rootObject.getSlotValue("NEXT_OP");
			ObjMgrObject actObject = null;
			if (nextKey != null) {
				actObject = origObjMgr.getObject(nextKey);
			}

			// The walk ends when an object has no NEXT_OP slot or its key resolves to no object.
			while (actObject != null) {

				processValidationForObject(actObject, statusObject);

				nextKey = actObject.getSlotValue("NEXT_OP");
				if (nextKey != null) {
					actObject = origObjMgr.getObject(nextKey);
				} else {
					actObject = null;
				}
			}
			// Set once the chain has been walked, whatever the individual validation results were.
			rootObject.addSlot("ACTION_SUCCESS", "1");
		}

		// Messages come from every validated object, including the text of caught PdmExceptions,
		// and go both to ROOT's STATS list and to the information output.
		for (int j = 0; j < statusObject.getMessages().size(); j++) {
			rootObject.appendToSlotList("STATS",
					statusObject.getMessages().elementAt(j));

			InformationFunctions.addMessage(statusObject.getMessages().elementAt(j));
		}

		origObjMgr.write(objMgrFullPath);
	}

	private void processValidationForObject(final ObjMgrObject validateObject,
			final PdmStatus statusObject) {
		final Hashtable<String, ObjMgrSlot> slots = validateObject.getSlotList();
		final String operation = validateObject.getSlotValue("OPERATION");

		if (operation != null && operation.length() != 0) {
			PdmNameValueSet objInfos = new PdmNameValueSet();
			PdmNameValueSet parentObjInfos = new PdmNameValueSet();

			// Slots named PARENT_ lose that prefix and describe the parent, for example
			// PARENT_ID=42 becomes ID=42 in parentObjInfos; all other slots, OPERATION included,
			// go to objInfos.
			final Set<String> slotsSet = slots.keySet();
			for (final String key : slotsSet) {
				final ObjMgrSlot slot = slots.get(key);
				final String name = slot.getName();
				final String value = slot.getValue();
				if (name != null && value != null) {
					final String parentUnderline = "PARENT_";
					if (name.startsWith(parentUnderline)) {
						final String newParentName = name.substring(parentUnderline.length());
						parentObjInfos.set(newParentName, value);
					} else {
						objInfos.set(name, value);
					}
				}
			}

			// Any other non-empty operation is left untouched and gets no VALIDATE_SUCCESS slot.
			if (operation.equals("ValUseV5Obj")
					|| operation.equals("ValCreateV5Obj")
					|| operation.equals("ValPrepareV5Obj")
					|| operation.equals("ValDropV5ObjInst")
					|| operation.equals("ValAttachV5ObjInst")
					|| operation.equals("ValUpdateV5Obj")
					|| operation.equals("ValUpdateV5ObjInst")) {
				try {
					PdmAdapterFunctions.validateV5Operation(operation,
							parentObjInfos,
							objInfos,
							statusObject);
					// Reached only when validateV5Operation returns without throwing.
					validateObject.addSlot("VALIDATE_SUCCESS", "1");
				} catch (PdmException e) {
					final String message = e.getMessage();
					// An exception with a null or empty message leaves no trace in the status
					// messages.
					if (message != null && message.length() > 0) {
						statusObject.addMessage(e.getMessage());
					}
				}
			}
		}

		return;
	}
}
