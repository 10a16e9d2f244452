package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;

/**
	CustomizeExportNamesCommand provides the CATIA client with the possibility to
	perform a customization of export names.
 */
public class CustomizeExportNamesCommand extends UpdateCommand
{	
	/**
	 * CustomizeExportNamesCommand constructor used to create an CustomizeExportNamesCommand object and set the 
	 * path to the objmgr xmap file
	 * @param customizeExportNamesFile The path to the objmgr xmap file that specifies the customize export names command
	 */
	public CustomizeExportNamesCommand(String customizeExportNamesFile)
	{
		super(customizeExportNamesFile);
	}
	
	/**
	 * The run method takes care of executing the commands. It parses
	 * the COMMAND object to get the name of the command to execute
	 */
	public void run() 
	{		
		//only act if the user is logged-in
		if(PdmAdapterFunctions.isLoggedIn())
		{		
			// When no user is logged in, the xmap file is left untouched and no status or debug
			// output is produced.
			ObjectManager origObjMgr = new ObjectManager();
			origObjMgr.read(objMgrFullPath);
					
			// we identify the ROOT object in the object manager
			ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
			//the COMMAND object is in the objmgr file
			ObjMgrObject commandObject = origObjMgr.getObject("COMMAND");
				
			// ROOT and COMMAND must both exist. Otherwise only a debug message is written and the
			// file is not rewritten.
			if (rootObject != null && commandObject != null)
			{		
				PdmStatus statusObject = new PdmStatus();
			
				//see which method the CATIA client wants us to execute
				String command = commandObject.getSlotValue("COMMAND");
			
				// A missing or unknown COMMAND value matches no branch. Collected messages are
				// still copied and the file is still written, but ACTION_SUCCESS is never set.
				if(command != null &&
				   command.equals("GETNAMINGSCHEMA"))
				{
					//the CATIA client calls us to let us get the naming schema from the PDM adapter 
					String rootPartNumber = rootObject.getSlotValue("PARTNUMBER"); 
					
					String rootObid = rootObject.getSlotValue("OBID");
					
					String rootClassName = rootObject.getSlotValue("CLASSNAME");
					
					String rootDbName = rootObject.getSlotValue("DB_NAME");
					
					// The id is built from the slot values as read, so a missing slot is passed on
					// as null.
					IPdmId rootPdmId = new PdmId(rootClassName, rootObid, rootDbName);
					
					String mappingObid = rootObject.getSlotValue("MAPPING_OBID");
					
					String mappingClassName = rootObject.getSlotValue("MAPPING_CLASSNAME");
					
					String mappingDbName = rootObject.getSlotValue("MAPPING_DB_NAME");
					
					IPdmId mappingPdmId = new PdmId(mappingClassName, mappingObid, mappingDbName);
					
					try
					{					
						String receivedNamingSchema = PdmAdapterFunctions.getExportNamingSchema(rootPartNumber, rootPdmId, mappingPdmId, statusObject);
						
						// ACTION_SUCCESS is set even when no schema comes back. In that case the
						// client sees success but ROOT has no RESULT slot.
						if(receivedNamingSchema != null)
						{
							//we store the naming schema and pass it back to the CATIA client
							ObjMgrObject resultObject = origObjMgr.addObject();
							
							// RESULT on ROOT holds the generated name of the new object. The
							// client follows that name to reach NAMING_SCHEMA.
							rootObject.addSlot("RESULT", resultObject.getName());
							
							resultObject.addSlot("NAMING_SCHEMA", receivedNamingSchema);
						}
						
						//mark that the command was executed successfully so the CATIA client knows what to do afterwards
						rootObject.addSlot("ACTION_SUCCESS", "1");				
					}
					catch(PdmException e)
					{
						// After a PdmException, ACTION_SUCCESS stays unset. The message reaches
						// the client only through the STATS copy below.
						statusObject.addMessage(e.getMessage());	
					}
				}
				else if(command != null &&
						command.equals("GETEXPORTREFNAMES"))
				{
					//the CATIA client calls us to let us calculate the reference names from the PDM adapter
					try
					{
						String namingSchema = rootObject.getSlotValue("NAMING_SCHEMA");
							
						// Only slots present on ROOT are forwarded. A missing CAT_ or EXT_ slot
						// leaves its key out of the set instead of sending null. For example,
						// CAT_REVISION becomes CatRevision.
						IPdmNameValueSet properties = new PdmNameValueSet();
							
						String catPartNumber = rootObject.getSlotValue("CAT_PARTNUMBER");
							
						if(catPartNumber != null)
						{
							properties.set("CatPartNumber", catPartNumber);
						}
							
						String catFileName = rootObject.getSlotValue("CAT_FILENAME");
							
						if(catFileName != null)
						{
							properties.set("CatFileName", catFileName);
						}
							
						String catNomenclature = rootObject.getSlotValue("CAT_NOMENCLATURE");
							
						if(catNomenclature != null)
						{
							properties.set("CatNomenclature", catNomenclature);
						}
								
						String catRevision = rootObject.getSlotValue("CAT_REVISION");
							
						if(catRevision != null)
						{
							properties.set("CatRevision", catRevision);
						}
							
						String catDefinition = rootObject.getSlotValue("CAT_DEFINITION");
							
						if(catDefinition != null)
						{
							properties.set("CatDefinition", catDefinition);
						}
							
						String catDescription = rootObject.getSlotValue("CAT_DESCRIPTION");
							
						if(catDescription != null)
						{
							properties.set("CatDescription", catDescription);
						}
							
						String extPartNumber = rootObject.getSlotValue("EXT_PARTNUMBER");
							
						if(extPartNumber != null)
						{
							properties.set("ExtPartNumber", extPartNumber);
						}
							
						String extFileName = rootObject.getSlotValue("EXT_FILENAME");
							
						if(extFileName != null)
						{
							properties.set("ExtFileName", extFileName);
						}
							
						String extNomenclature = rootObject.getSlotValue("EXT_NOMENCLATURE");
							
						if(extNomenclature != null)
						{
							properties.set("ExtNomenclature", extNomenclature);
						}
							
						String extRevision = rootObject.getSlotValue("EXT_REVISION");
							
						if(extRevision != null)
						{
							properties.set("ExtRevision", extRevision);
						}
							
						String extDefinition = rootObject.getSlotValue("EXT_DEFINITION");
							
						if(extDefinition != null)
						{
							properties.set("ExtDefinition", extDefinition);
						}
							
						String extDescription = rootObject.getSlotValue("EXT_DESCRIPTION");
							
						if(extDescription != null)
						{
							properties.set("ExtDescription", extDescription);
						}
							
						String obid = rootObject.getSlotValue("OBID");
												
						String className = rootObject.getSlotValue("CLASSNAME");
						
						String dbName = rootObject.getSlotValue("DB_NAME");
						
						IPdmId pdmId = new PdmId(className, obid, dbName);
							
						IPdmNameValueSet receivedReferenceProperties = PdmAdapterFunctions.getExportReferenceProperties(namingSchema, pdmId, properties, statusObject);
							
						if(receivedReferenceProperties != null)
						{
							//we store the results and pass them back to the CATIA client
							ObjMgrObject resultObject = origObjMgr.addObject();
							
							rootObject.addSlot("RESULT", resultObject.getName());
							
							// Only names the adapter actually returned are copied, each under its
							// upper-case slot name. Missing names produce no slot.
							if(receivedReferenceProperties.containsName("PartNumber"))
							{
								resultObject.addSlot("PARTNUMBER", receivedReferenceProperties.getValue("PartNumber"));
							}
								
							if(receivedReferenceProperties.containsName("FileName"))
							{
								resultObject.addSlot("FILENAME", receivedReferenceProperties.getValue("FileName"));
							}
							
							if(receivedReferenceProperties.containsName("Nomenclature"))
							{
								resultObject.addSlot("NOMENCLATURE", receivedReferenceProperties.getValue("Nomenclature"));
							}
							
							if(receivedReferenceProperties.containsName("Revision"))
							{
								resultObject.addSlot("REVISION", receivedReferenceProperties.getValue("Revision"));
							}
							
							if(receivedReferenceProperties.containsName("Definition"))
							{
								resultObject.addSlot("DEFINITION", receivedReferenceProperties.getValue("Definition"));
							}
							
							if(receivedReferenceProperties.containsName("Description"))
							{
								resultObject.addSlot("DESCRIPTION", receivedReferenceProperties.getValue("Description"));
							}								
						}
						
						//mark that the command was executed successfully so the CATIA client knows what to do afterwards
						rootObject.addSlot("ACTION_SUCCESS", "1");				
					}
					catch(PdmException e)
					{
						statusObject.addMessage(e.getMessage());	
					}
				}
				else if(command != null &&
						command.equals("GETEXPORTINSTNAMES"))
				{
					//the CATIA client calls us to let us calculate the instance names from the PDM adapter
					try
					{
						String namingSchema = rootObject.getSlotValue("NAMING_SCHEMA");
						
						IPdmNameValueSet properties = new PdmNameValueSet();
						
						String relObid = rootObject.getSlotValue("RELOBID");
						
						if(relObid != null)
						{
							properties.set("RelObid", relObid);
						}
						
						String matrixIndex = rootObject.getSlotValue("MATRIX_INDEX");
						
						if(matrixIndex != null)
						{
							properties.set("MatrixIndex", matrixIndex);
						}
								
						String catInstanceName = rootObject.getSlotValue("CAT_INSTANCENAME");
						
						if(catInstanceName != null)
						{
							properties.set("CatInstanceName", catInstanceName);
						}
								
						String extInstanceName = rootObject.getSlotValue("EXT_INSTANCENAME");
						
						if(extInstanceName != null)
						{
							properties.set("ExtInstanceName", extInstanceName);
						}
						
						IPdmNameValueSet receivedInstanceProperties = PdmAdapterFunctions.getExportInstanceProperties(namingSchema, properties, statusObject);
						
						if(receivedInstanceProperties != null)
						{
							//we store the results and pass them back to the CATIA client
							ObjMgrObject resultObject = origObjMgr.addObject();
							
							rootObject.addSlot("RESULT", resultObject.getName());
							
							// This checks for a null value rather than using containsName. A name
							// that is present but has a null value yields no INSTANCENAME slot.
							if(receivedInstanceProperties.getValue("InstanceName") != null)
							{
								resultObject.addSlot("INSTANCENAME", receivedInstanceProperties.getValue("InstanceName"));
							}
						}			
						
						//mark that the command was executed successfully so the CATIA client knows what to do afterwards
						rootObject.addSlot("ACTION_SUCCESS", "1");				
					}
					catch(PdmException e)
					{
						statusObject.addMessage(e.getMessage());	
					}
				}
				
				
				//add all messages from adapter to response structure to display it in CATIA
				for(int j = 0; j < statusObject.getMessages().size(); j++)
				{
					rootObject.appendToSlotList("STATS", (String)statusObject.getMessages().elementAt(j));
					// is also added to Info Log
					InformationFunctions.addMessage((String)statusObject.getMessages().elementAt(j));
				}
				
				//we store the file
				origObjMgr.write(objMgrFullPath);
			}
			else
			{
				// If we cant find the ROOT or COMMAND object then we don't know what to do so we generate a debug message
				DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			}
		}
	}
}
