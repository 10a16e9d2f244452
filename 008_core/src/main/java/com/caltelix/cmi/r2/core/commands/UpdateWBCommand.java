/*
 * Replays tree-view changes described in the object-manager file onto the PDM view, but only when
 * the user is logged in and a view is available. First, each object named in the root's TOP_LEVEL
 * list is added as a top-level node, identified by its class, OBID and database name. Then a chain
 * of operation objects is followed, starting at the root's NEXT_OP slot, where each object names
 * the next one. For each object, a parent–relation–child link is added or removed according to its
 * OPERATION slot. The file is read but not written back.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

public class UpdateWBCommand extends GenericObjMgrCommand
{
	public UpdateWBCommand(String validateFile)
	{
		super(validateFile);
	}

	public void run()
	{
		if (PdmAdapterFunctions.isLoggedIn())
		{
			ObjectManager origObjMgr = new ObjectManager();
			origObjMgr.read(objMgrFullPath);
			IPdmView pdmView = ExtensionHandler.getPdmView();
			if (pdmView != null)
			{
				ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
				if (rootObject != null)
				{	
					String topLevelList[] =
						rootObject.getSlotListValues("TOP_LEVEL");
					for (int i = 0; topLevelList != null && i < topLevelList.length; i++)
					{
						ObjMgrObject actObject =
							origObjMgr.getObject(topLevelList[i]);
						// A TOP_LEVEL name with no matching object is skipped, and the rest of the
						// list is still processed.
						if (actObject == null)
							continue;
						String actObid = actObject.getSlotValue("OBID");
						String actClassName = actObject.getSlotValue("CLASSNAME");
						String actDbName = actObject.getSlotValue("DB_NAME");
						PdmId idObject = new PdmId(actClassName, actObid, actDbName);
						pdmView.addTopLevelObjectToTreeView(idObject);
					}				
					String nextKey = rootObject.getSlotValue("NEXT_OP"); 
					// The walk ends when NEXT_OP is missing or empty, or when it names an object
					// that does not exist.
					while (nextKey != null && nextKey.length() > 0)
					{
						ObjMgrObject actNextObject =
							origObjMgr.getObject(nextKey);
						if (actNextObject != null)
						{
							String actParentObid = actNextObject.getSlotValue("PARENT_OBID");
							String actParentClassName = actNextObject.getSlotValue("PARENT_CLASSNAME");
							String actParentDbName = actNextObject.getSlotValue("PARENT_DB_NAME");
							String actRelObid = actNextObject.getSlotValue("REL_OBID");
							String actRelClassName = actNextObject.getSlotValue("REL_CLASSNAME");
							String actRelDbName = actNextObject.getSlotValue("REL_DB_NAME");
							// The child's OBID and DB_NAME come from the unprefixed slots, while
							// its class comes from CHILD_CLASSNAME.
							String actChildObid = actNextObject.getSlotValue("OBID");
							String actChildClassName = actNextObject.getSlotValue("CHILD_CLASSNAME");
							String actChildDbName = actNextObject.getSlotValue("DB_NAME");
							String operationString = actNextObject.getSlotValue("OPERATION");
							PdmId parentIdObject = new PdmId(actParentClassName, actParentObid, actParentDbName);
							PdmId relIdObject = new PdmId(actRelClassName, actRelObid, actRelDbName);
							PdmId childIdObject = new PdmId(actChildClassName, actChildObid, actChildDbName);
							// Only INSTANTIATE_IN_MP and REMOVE_IN_MP change the view. Any other
							// value, or a missing one, is only logged, and the chain continues.
							if (operationString != null && operationString.equals("INSTANTIATE_IN_MP"))
							{
								pdmView.addChildObjectToTreeView(parentIdObject, relIdObject, childIdObject);
							}
							else if (operationString != null && operationString.equals("REMOVE_IN_MP"))
							{
								pdmView.removeChildObjectFromTreeView(parentIdObject, relIdObject, childIdObject);
							}
							else
							{
								DebugOutFunctions.addDebugInfo("unhandled operation: "+operationString);
							}
							nextKey = actNextObject.getSlotValue("NEXT_OP");
						}
						else
						{
							// A NEXT_OP name with no matching object stops the walk.
							nextKey = null;
						}
					}
				}
			}
		}
	}

}
