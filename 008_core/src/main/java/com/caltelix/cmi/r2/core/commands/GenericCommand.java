/*
 * Shared helpers for commands that trade data with the CATIA client through object manager files.
 * They ask the PDM adapter through PdmAdapterFunctions and write the answers into ObjMgrObject
 * slots, often as paired slot lists whose entries match by position. The dataset and dialog
 * helpers pass PdmException on to the caller. The tree and reference lookups catch it and return
 * null instead. Those lookups first ask the adapter for the object directly, and only if that
 * yields nothing do they rebuild PdmId triples (class name, obid, database name) and look the
 * object up by id.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.PdmUserDefProperties;
import com.caltelix.cmi.r2.interfaces.generic.IPdmReferenceItem;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import java.util.Vector;

/**
 * Holds no state of its own; GenericObjMgrCommand extends it with the object manager path.
 */
public class GenericCommand
{
	// Adds PDM infos of a PDM dataset to the given object manager object.
	public void addPdmInfosForDataset(ObjMgrObject objMgrObject, PdmId idDataset, PdmId idRelatedItemRevision, PdmStatus statusObject) throws PdmException
	{
		// Starts empty and is filled in place by the adapter call, so only keys the adapter sets
		// are read below.
		IPdmNameValueSet pdmInfos = new PdmNameValueSet();

		PdmAdapterFunctions.getPdmInfosForDataset(idDataset, idRelatedItemRevision, pdmInfos, statusObject);

		String checkedOutBySessionUser = null;

		// A missing key leaves the value null, which the checks below treat the same as any value
		// other than the expected string.
		if (pdmInfos.containsName("checkedOutBySessionUser"))
		{
			checkedOutBySessionUser = pdmInfos.getValue("checkedOutBySessionUser");
		}

		// A dataset already checked out by the session user ends processing here, so no MESSAGE or
		// CAN_BE_* slots are written for it.
		if (checkedOutBySessionUser != null && checkedOutBySessionUser.equals("true"))
		{
			objMgrObject.addSlot("CHECKED_OUT_BY_SESSION_USER", "1");
			return; // return is important here, no more data to set
		}

		String message = null;

		if (pdmInfos.containsName("messageForCATIA"))
		{
			message = pdmInfos.getValue("messageForCATIA");
		}

		// An empty message counts as no message, so processing goes on to the capability flags.
		if (message != null && message.length() > 0)
		{
			objMgrObject.addSlot("MESSAGE", message);
			return;  // if we get a message, then we just have to display it and pass back no more data, so we return here
		}

		String canBeRevised = null;

		if (pdmInfos.containsName("canBeRevised"))
		{
			canBeRevised = pdmInfos.getValue("canBeRevised");
		}

		// Only the exact strings "true" and "false" produce a slot, as "1" or "0"; any other
		// value, such as "yes", leaves CAN_BE_REVISED unset.
		if (canBeRevised != null)
		{
			if (canBeRevised.equals("true"))
			{
				objMgrObject.addSlot("CAN_BE_REVISED", "1");
			}
			else if (canBeRevised.equals("false"))
			{
				objMgrObject.addSlot("CAN_BE_REVISED", "0");
			}
		}

		String canBeCheckedOut = null;

		if (pdmInfos.containsName("canBeCheckedOut"))
		{
			canBeCheckedOut = pdmInfos.getValue("canBeCheckedOut");
		}

		// Same three-way mapping as for canBeRevised: "true" to "1", "false" to "0", anything else
		// writes nothing.
		if (canBeCheckedOut != null)
		{
			if (canBeCheckedOut.equals("true"))
			{
				objMgrObject.addSlot("CAN_BE_CHECKED_OUT", "1");
			}
			else if (canBeCheckedOut.equals("false"))
			{
				objMgrObject.addSlot("CAN_BE_CHECKED_OUT", "0");
			}
		}
	}

	// Adds additional information for the check in/out dialog
	public void addAdditionalInfoForCheckInOutDialog(ObjMgrObject objMgrObject, PdmId idDataset, PdmId idRelatedItemRevision, PdmStatus statusObject) throws PdmException
	{
		// create a NameValueSet to return some additional information to the client
		String[] additionalAttributeNames = objMgrObject.getSlotListValues("ADDITIONAL_ATTRIBUTES");
		// Names and values are parallel lists matched by index. If either is absent or their
		// lengths differ, no pairs are sent and the adapter starts from an empty set.
		String[] additionalAttributeValues = objMgrObject.getSlotListValues("ADDITIONAL_VALUES");

		IPdmNameValueSet additionalAttributes  = new PdmNameValueSet();

		if (additionalAttributeNames != null && additionalAttributeValues != null &&
		        additionalAttributeNames.length == additionalAttributeValues.length)
		{
			for (int j=0; j < additionalAttributeNames.length; j++)
			{
				String name  = additionalAttributeNames[j];
				String value = additionalAttributeValues[j];

				// Pairs with a null entry are skipped: names [A, B] with values [x, null] send
				// only A=x.
				if (name != null && value != null)
				{
					additionalAttributes.set(name, value);
				}
			}
		}

		// The adapter works on the set passed in, and whatever it holds afterwards is written back
		// to the slots.
		PdmAdapterFunctions.getCheckInOutDlgAdditionalInfo(idDataset, idRelatedItemRevision, additionalAttributes, statusObject);

		if (additionalAttributes != null)
		{
			Vector<String> names = additionalAttributes.getNames();

			if (names != null)
			{
				// Both lists are cleared before rebuilding, so the adapter's result replaces the
				// client's input instead of being appended to it.
				objMgrObject.removeSlot("ADDITIONAL_ATTRIBUTES");
				objMgrObject.removeSlot("ADDITIONAL_VALUES");

				for (int j=0; j < names.size(); j++)
				{
					String name  = names.elementAt(j);

					if (name != null)
					{
						String value = additionalAttributes.getValue(name);

						// A null value becomes an empty string, so both lists still get an entry
						// and stay aligned by index.
						if (value == null)
						{
							value = "";
						}

						objMgrObject.appendToSlotList("ADDITIONAL_ATTRIBUTES", name);
						objMgrObject.appendToSlotList("ADDITIONAL_VALUES", value);
					}
				}
			}
		}
	}

	// Returns the instance object for a tree item.
	IPdmInstanceObject getInstObjForTreeItem(IPdmTreeItem treeItem)
	{
		// Messages collected in this local status object are not passed to the caller.
		PdmStatus statusObject = new PdmStatus();

		try
		{
			IPdmInstanceObject perfObj = PdmAdapterFunctions.getInstanceForTreeItem(treeItem, statusObject);

			if (perfObj != null)
			{
				// if we successfully got the instance object directly we return immediately
				return perfObj;
			}
		}
		catch(PdmException e)
		{
			// do nothing here, fall back to the lookup by ids
		}

		// Fallback: rebuild the parent, relation and child ids from the tree item. An item without
		// a parent uses empty strings for the parent id.
		IPdmTreeItem parent = treeItem.getParent();

		String parentObid = "";
		String parentClassName = "";
		String parentDbName = "";

		if (parent != null)
		{
			parentObid      = parent.getObid();
			parentClassName = parent.getClassName();
			parentDbName    = parent.getDbName();
		}

		String childObid = treeItem.getObid();
		String childClassName = treeItem.getClassName();
		String childDbName = treeItem.getDbName();

		String relObid = treeItem.getRelObid();
		String relClassName = treeItem.getRelClassName();
		String relDbName = treeItem.getRelDbName();

		try
		{
			PdmId parentIdObject = new PdmId(parentClassName, parentObid, parentDbName);

			PdmId relIdObject = new PdmId(relClassName, relObid, relDbName);

			PdmId childIdObject = new PdmId(childClassName, childObid, childDbName);

			return PdmAdapterFunctions.getInstanceById(parentIdObject, relIdObject, childIdObject, statusObject);
		}
		catch(PdmException e)
		{
			// A failed lookup by id is reported as null instead of being thrown.
			return null;
		}
	}

	// Returns the object for a reference item.
	IPdmReferenceObject getRefObjForTreeItem(IPdmReferenceItem referenceItem)
	{
		PdmStatus statusObject = new PdmStatus();

		try
		{
			IPdmReferenceObject perfObj = PdmAdapterFunctions.getObjectForReferenceItem(referenceItem, statusObject);

			if (perfObj != null)
			{
				// if we successfully got the ref object directly we return immediately
				return perfObj;
			}
		}
		catch(PdmException e)
		{
			// do nothing here, fall back to the lookup by id
		}

		// The fallback needs an obid. A null or empty obid returns null without a lookup by id.
		String obid = referenceItem.getObid();
		String className = referenceItem.getClassName();
		String dbName = referenceItem.getDbName();

		if (obid == null || obid.length() == 0)
		{
			return null;
		}

		try
		{
			PdmId idObject = new PdmId(className, obid, dbName);

			return PdmAdapterFunctions.getObjectById(idObject, statusObject);
		}
		catch(PdmException e)
		{
			return null;
		}
	}

	/**
	 * Each non-empty CATIA property appends its name to STANDARD_ATTRS and its value to
	 * STANDARD_VALS in the same step, which keeps the lists aligned. Null or empty values are
	 * skipped, so a reference with only a revision and a description yields two entries.
	 */
	protected void setStdPropertiesToCmiObject(IPdmReferenceObject refObject, ObjMgrObject object)
	{
		String catiaRevision = refObject.getCatiaRevision();

		if (catiaRevision != null && catiaRevision.length() > 0)
		{
			object.appendToSlotList("STANDARD_ATTRS", "CATIARevision");
			object.appendToSlotList("STANDARD_VALS", catiaRevision);
		}

		String catiaNomenclature = refObject.getCatiaNomenclature();

		if (catiaNomenclature != null && catiaNomenclature.length() > 0)
		{
			object.appendToSlotList("STANDARD_ATTRS", "CATIANomenclature");
			object.appendToSlotList("STANDARD_VALS", catiaNomenclature);
		}

		String catiaDefinition = refObject.getCatiaDefinition();

		if (catiaDefinition != null && catiaDefinition.length() > 0)
		{
			object.appendToSlotList("STANDARD_ATTRS", "CATIADefinition");
			object.appendToSlotList("STANDARD_VALS", catiaDefinition);
		}

		String catieDescription = refObject.getCatiaDescription();

		if (catieDescription != null && catieDescription.length() > 0)
		{
			object.appendToSlotList("STANDARD_ATTRS", "CATIADescription");
			object.appendToSlotList("STANDARD_VALS", catieDescription);
		}
	}

	/**
	 * Appends one entry per user-defined property to three parallel lists: name, display label and
	 * value. A null refObject or a null name list adds nothing, and display and value are appended
	 * without any filtering.
	 */
	protected void setUserDefPropertiesToCmiObject(IPdmReferenceObject refObject, ObjMgrObject object)
	{
		if (refObject != null)
		{
			PdmUserDefProperties userDefinedProperties = new PdmUserDefProperties();

			refObject.getUserDefinedProperties(userDefinedProperties);

			Vector<String> userDefNames = userDefinedProperties.getNames();

			for (int i=0; userDefNames != null && i < userDefNames.size(); i++)
			{
				String name    = userDefNames.get(i);
				String display = userDefinedProperties.getDisplay(name);
				String value   = userDefinedProperties.getValue(name);

				object.appendToSlotList("USER_DEF_PROPS",    name);
				object.appendToSlotList("USER_DEF_DISPLAYS", display);
				object.appendToSlotList("USER_DEF_VALS",     value);
			}
		}
	}

	/**
	 * Same parallel-list pattern for parametric attributes, written to PARAM_ATTRS and PARAM_VALS.
	 * A null refObject adds nothing.
	 */
	protected void setParamAttributesToCmiObject(IPdmReferenceObject refObject, ObjMgrObject object)
	{
		if (refObject != null)
		{
			PdmNameValueSet paramAttributes = new PdmNameValueSet();

			refObject.getParamAttributes(paramAttributes);

			Vector<String> paramAttributeNames = paramAttributes.getNames();

			for (int i=0; paramAttributeNames != null && i < paramAttributeNames.size(); i++)
			{
				String name = paramAttributeNames.get(i);
				String value = paramAttributes.getValue(name);

				object.appendToSlotList("PARAM_ATTRS", name);
				object.appendToSlotList("PARAM_VALS", value);
			}
		}
	}

	// gets the CATIA version information from the COMMAND section of the
	// object manager if available. Adds these information to the given catiaInfos
	protected void getCatiaVersionInfos(ObjectManager objMgr, PdmNameValueSet catiaInfos)
	{
		String catiaRelease     = null;
		String catiaServicePack = null;
		String catiaHotfix      = null;

		// A missing object manager, COMMAND object or slot, or an empty slot value, leaves that
		// key out of catiaInfos rather than adding an empty value.
		if (objMgr != null)
		{
			ObjMgrObject cmdObject = objMgr.getObject("COMMAND");

			if (cmdObject != null)
			{
				catiaRelease 	 = cmdObject.getSlotValue("CATIA_RELEASE");
				catiaServicePack = cmdObject.getSlotValue("CATIA_SERVICE_PACK");
				catiaHotfix      = cmdObject.getSlotValue("CATIA_HOTFIX");
			}
		}

		if (catiaRelease != null && catiaRelease.length() > 0)
		{
			catiaInfos.put("CATIA_RELEASE", catiaRelease);
		}

		if (catiaServicePack != null && catiaServicePack.length() > 0)
		{
			catiaInfos.put("CATIA_SERVICE_PACK", catiaServicePack);
		}

		if (catiaHotfix != null && catiaHotfix.length() > 0)
		{
			catiaInfos.put("CATIA_HOTFIX", catiaHotfix);
		}
	}
}
