package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmStatus;

import java.util.Vector;

/**
 * The Command that handles the <b>GetInfoAttributes</b> operation.
 * 
 */
public class GetInfoAttrToCatiaCommand extends GenericObjMgrCommand
{
	/**
	 * Standard constructor.
	 * 
	 * @param xmapstring the name of the rc file to use.
	 */
	public GetInfoAttrToCatiaCommand(String xmapstring)
	{
		super(xmapstring);
	}

	/**
	 * The Command entry method.
	 */
	public void run()
	{
		// read the original information sent from Catia which is always
		// still required
		ObjectManager origObjMgr = new ObjectManager();
		// Unlike the other commands, this one runs without a login check. It always writes the
		// file back, even when no ROOT object could be added.
		origObjMgr.read(objMgrFullPath);

		// retrieve required objects
		ObjMgrObject cmdObject = origObjMgr.getObject("COMMAND");

		// retrieve obids from the objmgr
		String partObid = cmdObject.getSlotValue("PART_OBID");
		String fileObid = cmdObject.getSlotValue("FILE_OBID");
		String partPartRelObid = cmdObject.getSlotValue("PART_PART_REL_OBID");
		String partModelRelObid = cmdObject.getSlotValue("PART_MODEL_REL_OBID");

		// this is our new objmgr object where we store all results
		ObjMgrObject rootObject = origObjMgr.addObject("ROOT");

		// proceed only if we have been able to create it
		if (rootObject != null)
		{
			// these vectors hold all information read via getInfoAttributes
			Vector<String> infoNames = new Vector<String>();
			// getInfoAttributes fills both vectors in parallel, so the name at index j belongs to
			// the value at index j.
			Vector<String> infoValues = new Vector<String>();

			// this status object is currently not used
			PdmStatus statusObject = new PdmStatus();

			// On a PdmException the message only goes to statusObject. ROOT is still written,
			// holding whatever attributes were appended before the failure.
			try
			{
				// this is our required part id object
				PdmId partIdObject = new PdmId("", partObid, "");

				// this is our required file id object
				PdmId fileIdObject = new PdmId("", fileObid, "");

				// this is our required part part relation id object
				PdmId partPartRelIdObject = new PdmId("", partPartRelObid, "");

				// this is our required part file relation id object
				PdmId partModelRelIdObject = new PdmId("", partModelRelObid, "");

				// obtain the information from TI
				PdmAdapterFunctions.getInfoAttributes(partIdObject, fileIdObject, partPartRelIdObject, partModelRelIdObject, infoNames, infoValues, statusObject);

				// iterate through all information set it as separate slots
				for (int j = 0; j < infoNames.size() && j < infoValues.size(); ++j)
				{
					// this is the read property
					String name = infoNames.get(j);
					// The loop stops at the shorter vector, and a pair with a null on either side
					// is dropped whole.
					String value = infoValues.get(j);

					// add both to the objmgr
					if (name != null && value != null)
					{
						// Both lists are always appended together, so ATTR_NAMES and ATTR_VALUES
						// stay index-aligned for the reader.
						rootObject.appendToSlotList("ATTR_NAMES", name);
						rootObject.appendToSlotList("ATTR_VALUES", value);
					}
				}
			}
			catch (PdmException e)
			{
				// retrieve our usual error message
				String message = CoreResourceHandler.getResourceString("CMIRIIRES_RetrieveInfoFailed", e.getMessage());

				// add it to the status object
				statusObject.addMessage(message);
			}
		}

		// store back to objmgr file
		origObjMgr.write(objMgrFullPath);		
	}
}
