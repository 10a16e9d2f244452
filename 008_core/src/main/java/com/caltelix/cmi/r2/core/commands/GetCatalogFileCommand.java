package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.internal.DummyPdmTreeItem;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

/**
 * This command returns the CATALOG content.
 * 
 * <ul>
 * <li> The command can be used with the xMap command GET_CATALOG_FILE</li>
 * <li> The input info is the OBID, DB_NAME of the catalog - see xMap documentation for details</li>
 * <li> The output info is the XML representation of the catalog - see xMap documentation for details</li>
 * </ul>
 *
 * @see GenericCommand
 * @see PdmAdapterFunctions
 */
public class GetCatalogFileCommand extends ReadToCatiaCommand 
{
	/**
	 * Constructor method
	 *
	 */	
	public GetCatalogFileCommand(String rFile)
	{
		super(rFile);
	}

	/** 
	 * The method retrieves the catalog information from the database
	 * and writes the information to the objmgr file.
	 * 
	 * @see GenericCommand
	 * @see GetCatalogFileCommand
	 */
	@Override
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
			
			// Both ROOT and COMMAND must exist. Otherwise the file is not rewritten and only debug
			// info is logged.
			if( rootObject != null && cmdObject != null )
			{
				PdmStatus statusObject = new PdmStatus(); 
					
				String commandString = cmdObject.getSlotValue("COMMAND");
				
				// Any other command skips retrieval. The file is still rewritten, but without
				// ACTION_SUCCESS.
				if (commandString.equals("GET_CATALOG_FILE") )
				{
					try
					{				
						// read out the obid of the representation to be extracted
						String obid = cmdObject.getSlotValue("FILE_OBID");
						String dbName = cmdObject.getSlotValue("FILE_DB_NAME");
						String className = cmdObject.getSlotValue("FILE_CLASSNAME");
						
						// PdmId takes class name, obid and database name in that order, which
						// differs from the order the slots are read.
						PdmId idObject = new PdmId(className, obid, dbName);						
						IPdmReferenceObject catalogObject = PdmAdapterFunctions.getObjectById(idObject, statusObject);
						// Wrapping the catalog as a tree item lets the inherited processGeometry
						// handle it like a node of a product structure.
						DummyPdmTreeItem catalogTreeItem = new DummyPdmTreeItem(catalogObject);
						
						// Archive the model, similar to processing of bom parts or documents;
						processGeometry(null, catalogTreeItem, origObjMgr, cmdObject, statusObject);
						// This is reached only when retrieval and processGeometry finish without a
						// PdmException. A failure leaves ACTION_SUCCESS unset.
						rootObject.addSlot("ACTION_SUCCESS", "1");
					}
					catch(PdmException e)
					{
						String message = CoreResourceHandler.getResourceString("CMIRIIRES_RetrieveCatalogFailed", e.getMessage());
						statusObject.addMessage(message);
						statusObject.setWarningStatus();						
					}
				}
				
				// Messages go both into ROOT's STATS list and to the information output.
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
