/*
 * Assigns a BOM type to every object on the NEXT_OP chain that starts at ROOT in an Object Manager
 * file. For each object, run gathers four name-value sets: its own attributes, its user-defined
 * properties, the attributes of the object named by its PARENT slot, and that parent's
 * user-defined properties. It asks PdmAdapterFunctions.getBomType for a type and stores it in a
 * BOM_TYPE slot. Failures become warning messages in one shared PdmStatus. After the walk, ROOT
 * gets ACTION_SUCCESS and a STATS list of those messages, and the file is written back to the path
 * it was read from.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;

/**
 * This command retrieves the bom types of articles
 * @see PdmAdapterFunctions
 * @see run()
 */
public class GetBomTypesCommand extends GenericObjMgrCommand 
{
	
	/**
	 * Initialize the object
	 */
	public GetBomTypesCommand(String xmapstring)
	{
		super(xmapstring);
	}
	
	/**
	 * Retrieve the bom types of the articles specified in the Object Manager network
	 */
	public void run()
	{
		if( PdmAdapterFunctions.isLoggedIn())
		{
			
			PdmStatus statusObject = new PdmStatus();
			ObjectManager objMgr = new ObjectManager();
			objMgr.read(objMgrFullPath);
			ObjMgrObject rootObject = objMgr.getObject("ROOT");
			if( rootObject != null)
			{
				ObjMgrObject actObject = null;
				
				String nextKey = rootObject.getSlotValue("NEXT_OP");
				if( nextKey != null)
				{
					actObject = objMgr.getObject(nextKey);
				}
				// The walk stops only when an object has no NEXT_OP slot or its key names no
				// object, so the chain must end rather than lead back to an earlier object.
				while( actObject != null)
				{
					PdmNameValueSet nvSet = new PdmNameValueSet();
					PdmNameValueSet userDefNvSet = new PdmNameValueSet();
					
					PdmNameValueSet parentNvSet = new PdmNameValueSet();
					PdmNameValueSet parentUserDefNvSet = new PdmNameValueSet();
					
					String partNumber = actObject.getSlotValue("PARTNUMBER");
					// Only non-empty values are put in a set, so a slot that is missing or blank
					// is absent from the set rather than passed as an empty string.
					if( partNumber != null && partNumber.length() > 0)
					{
						nvSet.set("PARTNUMBER", partNumber);
					}
					
					String fileName = actObject.getSlotValue("FILENAME");
					if( fileName != null && fileName.length() > 0)
					{
						nvSet.set("FILENAME", fileName);
					}
					
					String nomenclature = actObject.getSlotValue("NOMENCLATURE");
					if( nomenclature != null && nomenclature.length() > 0)
					{
						nvSet.set("NOMENCLATURE", nomenclature);
					}
					
					// procure the user defined properties
					String[] userDefProps = actObject.getSlotListValues("USER_DEF_PROPS");
					String[] userDefVals = actObject.getSlotListValues("USER_DEF_VALS");
					// Names and values are paired by index only when both lists exist and have the
					// same length; for props [A, B] and vals [1], no user-defined property is
					// passed at all.
					if( userDefProps != null && userDefVals != null && userDefProps.length == userDefVals.length )
					{
						for( int i=0;i<userDefProps.length && i<userDefVals.length;i++)
						{
							userDefNvSet.set(userDefProps[i], userDefVals[i]);
						}
					}
					
					
					String parentKey = actObject.getSlotValue("PARENT");
					
					// Parent attributes are gathered only when a PARENT key is present and names an
					// existing object. Otherwise, both parent sets are passed empty.
					ObjMgrObject parentObject = parentKey != null ? objMgr.getObject(parentKey) : null;
					if( parentObject != null)
					{
						// The parent set carries OBID, CLASSNAME and DB_NAME besides PARTNUMBER
						// and NOMENCLATURE, while the object's own set carries FILENAME instead of
						// those identifiers.
						String parentPartNumber = parentObject.getSlotValue("PARTNUMBER");
						if( parentPartNumber != null && parentPartNumber.length() > 0)
						{
							parentNvSet.set("PARTNUMBER", parentPartNumber);
						}
						
						String parentNomenclature = parentObject.getSlotValue("NOMENCLATURE");
						if( parentNomenclature != null && parentNomenclature.length() > 0)
						{
							parentNvSet.set("NOMENCLATURE", parentNomenclature);
						}
												
						String parentObid = parentObject.getSlotValue("OBID");
						if( parentObid != null && parentObid.length() > 0)
						{
							parentNvSet.set("OBID", parentObid);
						}
						
						
						String parentClassName = parentObject.getSlotValue("CLASSNAME");
						if( parentClassName != null && parentClassName.length() > 0)
						{
							parentNvSet.set("CLASSNAME", parentClassName);
						}
												
						
						String parentDbName = parentObject.getSlotValue("DB_NAME");
						if( parentDbName != null && parentDbName.length() > 0)
						{
							parentNvSet.set("DB_NAME", parentDbName);
						}
						
						
						// procure the user parentDefined properties
						String[] parentUserDefProps = parentObject.getSlotListValues("USER_DEF_PROPS");
						String[] parentUserDefVals = parentObject.getSlotListValues("USER_DEF_VALS");
						if( parentUserDefProps != null && parentUserDefVals != null && parentUserDefProps.length == parentUserDefVals.length )
						{
							for( int i=0;i<parentUserDefProps.length && i<parentUserDefVals.length;i++)
							{
								parentUserDefNvSet.set(parentUserDefProps[i], parentUserDefVals[i]);
							}
						}
						
					}
					try
					{
						// When getBomType throws, the object gets no BOM_TYPE slot, the status
						// turns to warning, and the walk continues with the next object.
						String bomType = PdmAdapterFunctions.getBomType(nvSet, userDefNvSet, parentNvSet, parentUserDefNvSet, statusObject);
						actObject.addSlot("BOM_TYPE", bomType);
					}
					catch( PdmException ex)
					{
						statusObject.addMessage(ex.getMessage());
						statusObject.setWarningStatus();
					}
					
					nextKey = actObject.getSlotValue("NEXT_OP");
					if( nextKey != null)
					{
						actObject = objMgr.getObject(nextKey);
					}
					else
					{
						actObject = null;
					}
					
				}
				
				
				// ACTION_SUCCESS is written regardless of how many objects failed; only the
				// messages, not the warning status itself, reach the file.
				rootObject.addSlot("ACTION_SUCCESS", "1");
				for( int j=0;j<statusObject.getMessages().size();j++)
				{
					rootObject.appendToSlotList("STATS", (String)statusObject.getMessages().elementAt(j));
					InformationFunctions.addMessage((String)statusObject.getMessages().elementAt(j));
				}
				objMgr.write(objMgrFullPath);
			}
			else
			{
				DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
			}
		}
	}

}
