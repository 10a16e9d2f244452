package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmInfoFunctions;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;

import java.util.HashSet;

/**
 * The command that handles the <b>GetInstanceInfos</b> operation.
 * 
 */
public class GetInstanceInfoCommand extends ReadToCatiaCommand
{
	public GetInstanceInfoCommand(String rcFile)
	{
		super(rcFile);
	}

	/**
	 * The Command entry method.
	 */
    @Override
    public void run() 
    {
		// we must be logged in
		if (PdmAdapterFunctions.isLoggedIn() == true)
		{
			// our result is also an objmgr object
			ObjectManager origObjMgr = new ObjectManager();
			// Only an OPERATION of RECONNECT2 walks the NEXT_OP chain and sets ACTION_SUCCESS. Any
			// other operation still gets the message handling and the write back.
			origObjMgr.read(objMgrFullPath);

			// retrieve required objects
			ObjMgrObject rootObject = origObjMgr.getObject("ROOT");

			// check if we could find the root object
			if (rootObject != null)
			{
			    // the current object, starting with the root object
                ObjMgrObject objMgrObject = rootObject;

				// this status object is used in case of an error message
				PdmStatus statusObject = new PdmStatus();
				
				// is this a RECONNECT2 command
				String commandString = objMgrObject.getSlotValue("OPERATION");
				
				// it is a RECONNECT2 operation
				// reconnect the objects
				if (commandString.equals("RECONNECT2") == true)
				{
					// this is our check set
					HashSet<String> foundParentChildList = new HashSet<String>();
					
					// get through all objects
				    while (objMgrObject.getSlotValue("NEXT_OP") != null)
				    {
				        // The current object is advanced before anything else can fail, so an
				        // exception for one object is logged and the walk continues from it.
				        try
				        {
    				        // this is our next object
    				        String nextOp = objMgrObject.getSlotValue("NEXT_OP");
    				        
    				        // set it as new current object
				            objMgrObject = origObjMgr.getObject(nextOp);
				            
				            // these are the information of the next object
				            String instanceName = objMgrObject.getSlotValue("INSTANCENAME");
				            
				            // if this is an archive bom child then there must be a slot
				            // entry for this
				            String archiveBomChild = objMgrObject.getSlotValue("ARCHIVE_BOM_CHILD");
				            
				            // determine that our object is indeed an archive bom child
				            boolean bIsArchiveBomChild = false;
				            // An empty ARCHIVE_BOM_CHILD slot counts as absent; any non-empty
				            // value marks an archive bom child.
				            if (archiveBomChild != null && archiveBomChild.length() > 0)
				            {
				                bIsArchiveBomChild = true;
				            }
				            
				            // these are the child object information
				            String className = objMgrObject.getSlotValue("CLASSNAME");
                            String obid = objMgrObject.getSlotValue("OBID");
                            String dbName = objMgrObject.getSlotValue("DB_NAME");
				            
				            // these are the parent object information
                            String parentClassName = objMgrObject.getSlotValue("PARENT_CLASSNAME");
                            String parentObid = objMgrObject.getSlotValue("PARENT_OBID");
                            String parentDbName = objMgrObject.getSlotValue("PARENT_DB_NAME");

                            // foundParentChildList lives for the whole walk, so each lookup sees
                            // the entries gathered for earlier objects.
                            PdmId parentIdObject = new PdmId(parentClassName, parentObid, parentDbName);
                            PdmId childIdObject = new PdmId(className, obid, dbName);

                            // now we can retrieve the object from TI
                            IPdmInstanceObject instanceObject = PdmAdapterFunctions.getInstanceByInstanceName(parentIdObject, instanceName, bIsArchiveBomChild, childIdObject, foundParentChildList, statusObject);
                            
                            // it might happen that our instanceObject no longer exists
                            // hence we treat this as we would not have found geometry
                            if (instanceObject != null)
                            {
                                // create the basic object
                                ObjMgrObject newInfosObject = origObjMgr.addObject();
                                // The INFOS slot on the chain object holds the name of the new
                                // object, which is how the relation data is found from the chain.
                                objMgrObject.addSlot("INFOS", newInfosObject.getName());

                                // create the relevant geopos information
                                if (PdmInfoFunctions.isPartClass(instanceObject.getClassName()) == true)
                                {
                                    // check if we have a multi-quantity relationship
                                    String relClassName = instanceObject.getRelClassName();
                                    // This only decides which slots are written; the number of
                                    // passes stays as set below.
                                    boolean bIsMultiQuantity = PdmInfoFunctions.isMultiQuantityRelationClass(relClassName);
                                    
                                    // a single quantity is processed in either case
                                    int iQuantity = 1;
                                    // iQuantity is 1 on both paths, so the loop runs exactly once
                                    // and a multi-quantity relation gets matrix index 0 only.
                                    if (!bIsMultiQuantity)
                                    {
                                        iQuantity = 1;
                                    }
                                    
                                    // process for the relevant quantities
                                    for (int i = 0; i < iQuantity; ++i)
                                    {
                                        // add separate slots
                                        if (bIsMultiQuantity == true)
                                        {
            	                            newInfosObject.addSlot("RELATION_OBID", instanceObject.getRelObid());
            	                            newInfosObject.addSlot("RELATION_DB_NAME", instanceObject.getRelDbName());
                                            // For i = 0 this yields "0".
                                            String iString = Integer.valueOf(i).toString();
            	                            newInfosObject.addSlot("RELATION_MATRIX_INDEX", iString);
            	                            newInfosObject.addSlot("RELATION_MATRIX", instanceObject.getMatrix(i));
            	                            newInfosObject.addSlot("RELATION_UNIT", instanceObject.getUnit());
            	                            // Only multi-quantity relations get
            	                            // RELATION_MATRIX_INDEX and RELATION_USE_HASH; the
            	                            // single-quantity branch writes neither.
            	                            newInfosObject.addSlot("RELATION_USE_HASH", "0");
                                        }
                                        // add separate slots
                                        else
                                        {
                                            // A single-quantity relation takes its one matrix from
                                            // getMatrix() without an index.
                                            newInfosObject.addSlot("RELATION_OBID", instanceObject.getRelObid());
                                            newInfosObject.addSlot("RELATION_DB_NAME", instanceObject.getRelDbName());
                                            newInfosObject.addSlot("RELATION_MATRIX", instanceObject.getMatrix());
                                            newInfosObject.addSlot("RELATION_UNIT", instanceObject.getUnit());
                                        }
                                    }
                                }
                                // node obid will be NO_GEOPOS
                                else
                                {
                                    // create the basic object
	                                newInfosObject.addSlot("RELATION_OBID", "NO_GEOPOS");
                                }
                            }
				        }
				        // we must catch each and every exception here to prevent
				        // partial geopositioning because a single object could
				        // not be reconnected
				        catch (Exception ex)
				        {
                            // retrieve our usual error message
                            String message = CoreResourceHandler.getResourceString("CMIRIIRES_RetrieveObjectInfoFailed", ex.getMessage());

                            // add it to the status object
                            statusObject.addMessage(message);
				        }
				    }

				    // indicate success
					rootObject.addSlot("ACTION_SUCCESS", "1");
				}

                // add iterated messages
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
