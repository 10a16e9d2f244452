package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.Environment;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmAdapter;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

/**
 * The Command that handles the <b>GetMappingFiles</b> operation.
 * 
 */
public class GetMappingFileCommand extends GenericObjMgrCommand
{
	/**
	 * Standard constructor.
	 * 
	 * @param xmapstring the path where the xmap files are located on disk
	 */
	public GetMappingFileCommand(String xmapstring)
	{
		super(xmapstring);
	}

	/**
	 * The Command entry method.
	 */
	public void run()
	{
		// we must be logged in
		if (PdmAdapterFunctions.isLoggedIn() == true)
		{
			// our result is also an objmgr object
			ObjectManager origObjMgr = new ObjectManager();
			// The file is read here and written back to objMgrFullPath, but only when both ROOT
			// and COMMAND exist.
			origObjMgr.read(objMgrFullPath);
			
			// retrieve required objects
			ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
			// COMMAND's own COMMAND slot must be GET_MAPPING_FILE and ORIGINAL_PARTNUMBER must be
			// set; otherwise only the messages are written.
			ObjMgrObject commandObject = origObjMgr.getObject("COMMAND");
			
			// check if we could find the root object
			if (rootObject != null && commandObject != null)
			{
				// this status object is used in case of an error message
				PdmStatus statusObject = new PdmStatus();
				
				// the part number to look up the mapping file for
				String originalPartNumber = rootObject.getSlotValue("ORIGINAL_PARTNUMBER");
				
				// this is the command string
				String command = commandObject.getSlotValue("COMMAND");
				
				// this is a mapping file pdm operation
				if (command.equals("GET_MAPPING_FILE") && originalPartNumber != null)
				{
					// A PdmException message is stored as it is, without a resource text, and is
					// then copied to STATS and to the operator below.
					try
					{
						// this is our required file
						IPdmReferenceObject idDataset = PdmAdapterFunctions.getMappingDataset(originalPartNumber, statusObject);

						// process only if we found it
						if (idDataset != null)
						{
							// this is the local file name
							String fileName = Environment.getXmapFullPath();
							// The separator comes from the running system, so the local path
							// matches the platform.
							String separator = System.getProperty("file.separator");
							
							// add with separator
							if (fileName.endsWith(separator) == false)
							{
								// The separator is appended only when missing. For example, a
								// directory "/x/xmap" becomes "/x/xmap/" before the file name is
								// added.
								fileName = fileName + separator;
							}
							
							// expand with filename
							fileName = fileName + idDataset.getCatiaFileName();
							
							// this is our PDMAPI adapter object
							IPdmAdapter adapter = PdmAdapterFunctions.getPdmAdapter();
							
							// this is its external location
							if (adapter != null)
							{
								// try to download it - here the file is completely downloaded as partial file download is likely
								// not to make any sense with mapping files
								String externalLocation = adapter.downloadFileWithOverwrite(idDataset, fileName, true, statusObject);

								// retrieve the required information proceed only
								// if we could actually download
								if (externalLocation != null)
								{
									// this is our file object
									ObjMgrObject resultObject = origObjMgr.addObject();
									
									// do not set MAPPING_FILE when it did not succeed because this would give
									// the impression as if it would have succeeded when it doesn't
									rootObject.addSlot("MAPPING_FILE", resultObject.getName());
									
									// properties of resultObject
									resultObject.addSlot("OBID", idDataset.getObid());
									// ACTION_SUCCESS is then "1". A missing dataset gives "3", and
									// a missing adapter or a download returning null leaves it
									// unset.
									resultObject.addSlot("DB_NAME", idDataset.getDbName());
									resultObject.addSlot("CLASSNAME", idDataset.getClassName());
									resultObject.addSlot("EXTERNAL_LOCATION", externalLocation);
									
									// this is a success, set root node attribute
									rootObject.addSlot("ACTION_SUCCESS", "1");
								}
							}
						}
						// get mapping file succeeded but it returned null pointer
						else
						{
							// this is a warning, do not write MAPPING_FILE
							rootObject.addSlot("ACTION_SUCCESS", "3");
						}
					}
					catch (PdmException e)
					{
						// add the status information
						statusObject.addMessage(e.getMessage());
					}
				}
				
		        // add messages
		        for (int j = 0; j < statusObject.getMessages().size(); ++j)
		        {
		            // add to the root object
		            rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
		            
		            // to operator
		            InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
		        }
				
				// store back to objmgr file
				origObjMgr.write(objMgrFullPath);
			}
			else
			{
				// we cannot do much more here
				DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			}
		}		
	}
}
