/*
 * Records, for each object listed in ROOT's ITEMLIST, which PDM objects it depends on, or which
 * depend on it when the COMMAND object's COMMAND slot is REQUEST_QUERY_DEPENDED_BY. For each item,
 * run builds a PdmId and queries the related objects. It then attaches, through the item's
 * MODEL_INFO slot, a new object holding a count and numbered slots for each related object. Both
 * the ROOT and COMMAND objects must exist; otherwise only a debug message is produced. Finally
 * ROOT gets ACTION_SUCCESS and the file is written back to the path it was read from.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

import java.util.Vector;

/**
 * This commands requests the dependencies to a specific CATIA document.
 * 
 * <ul>
 * <li> The input parameter is an Object Manager file with a Slot 'ROOT' of a Class 'ROOT'</li> 
 * <li> The files of the ROOT Slot 'ITEMLIST' are checked to find out their dependencies</li>
 * <li> The Command results are added to the Slot 'MODEL_INFO' which references Objects of the Class 'MODEL_INFO'</li>
 * </ul>
 *
 * @see GenericObjMgrCommand
 * @see PdmAdapterFunctions
 */

public class GetDependencyInfoCommand extends GenericObjMgrCommand
{
	
	/**
	 * Constructor method
	 *  
	 * @see GenericObjMgrCommand
	 */
	public GetDependencyInfoCommand(String rFile)
	{
		super(rFile);		
	}

	/**
	 * The method reads the dependencies from the database
	 * and updates the information in the objmgr file.
	 * 
	 * @see GenericObjMgrCommand
	 * @see GetDependencyInfoCommand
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

				String[] itemList = rootObject.getSlotListValues("ITEMLIST");
				
				for( int i=0;itemList != null && itemList.length>i;i++)
				{
					String itemKey = (String) itemList[i];					
					// Keys that name no object are skipped without a message.
					ObjMgrObject itemObject = origObjMgr.getObject(itemKey);
					if( itemObject != null)
					{
						// The item's identifier comes from its ID slot, while related objects are
						// written under SOURCE_OBID_ names.
						String obid = itemObject.getSlotValue("ID");
						String className = itemObject.getSlotValue("CLASSNAME");
						String dbName = itemObject.getSlotValue("DB_NAME");
						
						IPdmReferenceObject catiaItemObject = null;
						Vector<IPdmReferenceObject> catiaItemList = null;
						
						try
						{
							PdmId idObject = new PdmId(className, obid,dbName );
							// Any command other than REQUEST_QUERY_DEPENDED_BY, including a
							// missing one, selects the dependent-objects query.
							if( commandString != null && commandString.equals("REQUEST_QUERY_DEPENDED_BY"))
							{
								catiaItemList = PdmAdapterFunctions.getDependedByObjects(idObject, statusObject);
							}
							else
							{
								catiaItemList = PdmAdapterFunctions.getDependentObjects(idObject, statusObject);
							}
							// The MODEL_INFO object is created right after the query succeeds,
							// even when it returns nothing; SOURCE_NUMBER appears only for a
							// non-empty result.
							ObjMgrObject infoObject = origObjMgr.addObject();
							if( infoObject != null)
							{
								itemObject.addSlot("MODEL_INFO", infoObject.getName());
								if( catiaItemList != null && catiaItemList.size()>0)
								{
									String sourceNumber = Integer.valueOf(catiaItemList.size()).toString();
									infoObject.addSlot("SOURCE_NUMBER", sourceNumber);
								}
								for( int j=0;catiaItemList != null && j<catiaItemList.size();j++)
								{
									catiaItemObject = (IPdmReferenceObject) catiaItemList.get(j);
									if( catiaItemObject != null)
									{
										// Slot suffixes are one-based list positions, so the third
										// entry writes SOURCE_OBID_3; a null entry leaves a gap in
										// the numbering while SOURCE_NUMBER still counts it.
										infoObject.addSlot("SOURCE_OBID_"+(j+1), catiaItemObject.getObid());
										infoObject.addSlot("SOURCE_DBNAME_"+(j+1), catiaItemObject.getDbName());
										if( catiaItemObject.isBomPart())
										{
											// For a BOM part, the document name comes from its
											// PART_MODEL file, and SOURCE_DOC_n is written only
											// when exactly one such file is found.
											Vector<IPdmInstanceObject> modelList = PdmAdapterFunctions.expandFiles(catiaItemObject, "PART_MODEL", statusObject);
											if( modelList != null && modelList.size()==1 )
											{
												IPdmReferenceObject modelObject = (IPdmReferenceObject)modelList.get(0);
												if( modelObject != null)
												{
													infoObject.addSlot("SOURCE_DOC_"+(j+1), modelObject.getCatiaFileName());
												}
												
											}
										}
										else
										{
											infoObject.addSlot("SOURCE_DOC_"+(j+1), catiaItemObject.getCatiaFileName());
										}
										infoObject.addSlot("SOURCE_CLASSNAME_"+(j+1), catiaItemObject.getClassName());
									}
									
								}
							}
						}
						catch( PdmException e)
						{
							// An exception ends the current item only, and any slots already
							// written for it stay in the file.
							String message = CoreResourceHandler.getResourceString("CMIRIIRES_RetrieveDependencyFailed", e.getMessage());
							statusObject.addMessage(message);
						}
					}
							
				}
				rootObject.addSlot("ACTION_SUCCESS", "1");
				origObjMgr.write(objMgrFullPath);
			}
			else
			{
				DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			}
		}
	}

    
}
