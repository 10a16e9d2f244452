/*
 * Adds master identifiers to each catalog object on the NEXT_ITEM chain that starts at ROOT, the
 * chain that GetCatalogInfoCommand writes. For every linked object, run builds a PdmId from its
 * CLASSNAME, OBID and DB_NAME slots and asks PdmAdapterFunctions.getMaster for the master. It
 * stores the master's DB name, OBID and class name in MASTER_ slots. Lookup failures become
 * messages; afterwards ROOT gets ACTION_SUCCESS and a STATS list, and the file is written back.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;

/**
 * This command retrieves the master ids for a set of CATALOGs
 *
 */

public class GetCatalogMasterIdsCommand extends ReadToCatiaCommand 
{	
	
	/**
	 * Initialize the object
	 */
	public GetCatalogMasterIdsCommand(String rcFile)
	{
		super(rcFile);
		
	}
	
	/**
	 * Retrieve the master ids
	 */
	@Override
	public void run()
	{
		if( PdmAdapterFunctions.isLoggedIn())
		{
			String ROOT_ID = "ROOT";
			ObjectManager origObjMgr = new ObjectManager();
			origObjMgr.read(objMgrFullPath);
			ObjMgrObject rootObject = origObjMgr.getObject(ROOT_ID);
			if( rootObject != null)
			{
				
				PdmStatus statusObject = new PdmStatus(); 				
				ObjMgrObject actObject = rootObject;
				
				// ROOT itself is never queried: the loop first steps to the object that NEXT_ITEM
				// names, and ends at the first object without a NEXT_ITEM slot.
				while( actObject.getSlotValue("NEXT_ITEM") != null)
				{
					try
					{
						
						String nextOp = actObject.getSlotValue("NEXT_ITEM");
						// actObject moves forward before any PDM call, so a PdmException from
						// getMaster skips only the current catalog and the loop carries on with
						// its successor.
						actObject = origObjMgr.getObject(nextOp);
						String dbName = actObject.getSlotValue("DB_NAME");
						String obid = actObject.getSlotValue("OBID");
						String className = actObject.getSlotValue("CLASSNAME");
						IPdmId revisionIdObject = new PdmId(className, obid, dbName);
						
						// get the master of the current catalog
						IPdmId masterIdObject = PdmAdapterFunctions.getMaster(revisionIdObject, statusObject);
						// A null master leaves the catalog without MASTER_ slots and adds no
						// message.
						if( masterIdObject != null)
						{
							actObject.addSlot("MASTER_DB_NAME", masterIdObject.getDbName());
							actObject.addSlot("MASTER_OBID", masterIdObject.getObid());
							actObject.addSlot("MASTER_CLASSNAME", masterIdObject.getClassName());
						}
												
						
					}
					catch( PdmException ex)
					{
						String message = CoreResourceHandler.getResourceString("CMIRIIRES_RetrieveObjectInfoFailed", ex.getMessage());
						statusObject.addMessage(message);
					}
				}
				
				rootObject.addSlot("ACTION_SUCCESS", "1");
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
