package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

import java.util.Vector;

/**
 * This command returns information about a collection of CATALOGs - description, name, modification date etc.
 * 
 * <ul>
 * <li> The command can be used with the xMap commands GET_CATALOG_LIST_BROWSE and GET_CATALOG_LIST_EDIT</li>
 * <li> The input parameter is an Object Manager file with a Slot 'ROOT' of a Class 'ROOT'</li> 
 * <li> The 'NEXT_ITEM' Slot of the ROOT Object in the Object Manager File is set to the first entry 
 * in the returned list of Catalogs</li>
 * <li> The information about the Catalogs is written as a list of Object Manager Objects.</li>
 * </ul>
 *
 * @see GenericObjMgrCommand
 * @see PdmAdapterFunctions
 */
public class GetCatalogInfoCommand extends GenericObjMgrCommand
{
	
	/** 
	 * Constructor method
	 * 
	 * @see GenericObjMgrCommand
	 */
	public GetCatalogInfoCommand(String rFile)
	{
		super(rFile);		
	}

	/** 
	 * The method retrieves the catalog information from the database
	 * and writes the information to the objmgr file.
	 * 
	 * @see GenericObjMgrCommand
	 * @see GetCatalogInfoCommand
	 */	
	public void run() 
	{
		if( PdmAdapterFunctions.isLoggedIn())
		{
			String ROOT_ID = "ROOT";
			String COMMAND_ID = "COMMAND";
			ObjectManager origObjMgr = new ObjectManager();
			origObjMgr.read(objMgrFullPath);
			ObjMgrObject rootObject = origObjMgr.getObject(ROOT_ID);
			ObjMgrObject cmdObject = origObjMgr.getObject(COMMAND_ID);			
			
			if( rootObject != null && cmdObject != null )
			{
				PdmStatus statusObject = new PdmStatus(); 
					
				String commandString = cmdObject.getSlotValue("COMMAND");
				
				// Only these two commands do any work. Any other value skips the query, but the
				// file is still rewritten, with no ACTION_SUCCESS.
				boolean bIsBrowseCommand = ( commandString.equals("GET_CATALOG_LIST_BROWSE"));
				boolean bIsEditCommand = ( commandString.equals("GET_CATALOG_LIST_EDIT"));
				
				if (bIsBrowseCommand || bIsEditCommand)
				{
					try
					{
						String mode = "BROWSE";
						if( bIsEditCommand)
						{
							mode = "EDIT";
						}
						
						Vector<IPdmReferenceObject> catalogList = PdmAdapterFunctions.queryCatalogs(mode, statusObject);
						// The list starts at ROOT, and each kept catalog is linked from the
						// previous one through NEXT_ITEM. For example ROOT -> obj1 -> obj2; the
						// last object has no NEXT_ITEM.
						ObjMgrObject actObject = rootObject;
						ObjMgrObject nextObject = null;
						for( int i=0;catalogList != null && i<catalogList.size();i++)
						{
							IPdmReferenceObject actCatiaObject = catalogList.get(i);		
							if( actCatiaObject != null)
							{
								boolean bIsChangeable = actCatiaObject.isChangeable();
								// In edit mode, catalogs that are not changeable are skipped.
								// Browse mode keeps every non-null entry.
								if( bIsEditCommand == false || bIsChangeable )
								{
									nextObject = origObjMgr.addObject();
									actObject.addSlot("NEXT_ITEM",nextObject.getName());
									actObject = nextObject;
									// save all the information of this model object
									actObject.addSlot("OBID", actCatiaObject.getObid());
									actObject.addSlot("DB_NAME", actCatiaObject.getDbName());
									actObject.addSlot("CLASSNAME", actCatiaObject.getClassName());
									actObject.addSlot("MODIFICATION_DATE_GMT", actCatiaObject.getCatiaLastUpdate());
									// FILE_VERSION_ID carries the same last-update value as
									// MODIFICATION_DATE_GMT.
									actObject.addSlot("FILE_VERSION_ID", actCatiaObject.getCatiaLastUpdate());
									actObject.addSlot("FILENAME", actCatiaObject.getCatiaFileName());
									actObject.addSlot("DISPLAYNAME", actCatiaObject.getDisplayName());
									actObject.addSlot("CHANGEABLE", Utility.getBoolString(bIsChangeable));									
									
									actObject.addSlot("REVISION", actCatiaObject.getCatiaRevision());
								}
							}
						}
						// This is reached only if the query and listing complete. After a
						// PdmException, the objects already added stay in the written file, but
						// ACTION_SUCCESS is not set.
						rootObject.addSlot("ACTION_SUCCESS", "1");
					}
					catch( PdmException e)
					{
						String message = CoreResourceHandler.getResourceString("CMIRIIRES_RetrieveCatalogFailed", e.getMessage());
						statusObject.addMessage(message);
						statusObject.setWarningStatus();
					}
				}
				
				for( int j=0;j<statusObject.getMessages().size();j++)
				{
					rootObject.appendToSlotList("STATS", (String)statusObject.getMessages().elementAt(j));
					InformationFunctions.addMessage((String)statusObject.getMessages().elementAt(j));
				}
				origObjMgr.write(objMgrFullPath);
			}
			else
			{
				DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			}
		}
	}
}
