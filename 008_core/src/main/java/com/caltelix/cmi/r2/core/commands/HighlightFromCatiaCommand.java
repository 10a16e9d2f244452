/*
 * Mirrors a CATIA selection in the PDM tree view. When logged in and with a view available, it
 * clears the view's selection and highlights each model listed in ROOT's ITEMLIST with one call
 * per item. It then gathers PRODUCT_ITEMLIST entries into two parallel lists for a single
 * part-highlighting call. ACTION_SUCCESS is set and the file written back only when ROOT exists.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

import java.util.Vector;

public class HighlightFromCatiaCommand extends GenericObjMgrCommand {

	public HighlightFromCatiaCommand(String highlightFile) {
		super(highlightFile);
	}

	//highlighting items from CATIA in the PDM view
	public void run() {
			
		// Without a login or a PDM view the file is neither read nor written, so the caller gets
		// no ACTION_SUCCESS.
		if (PdmAdapterFunctions.isLoggedIn()) {

        	//get the view
        	IPdmView pdmView = ExtensionHandler.getPdmView();

        	//check
        	if (pdmView != null) {
        		
            	//we first deselect all items ...
            	pdmView.clearSelection();

        		//some initialization
		    	ObjectManager origObjMgr = new ObjectManager();
		    	// The selection has already been cleared at this point, so a script without ROOT
		    	// still leaves the view with nothing selected.
		    	origObjMgr.read(objMgrFullPath);
		    	ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
		    	
				if (rootObject != null) {
					//get list of model items to highlight
					String[] vItemList = rootObject.getSlotListValues("ITEMLIST");
					for (int iItem = 0; (vItemList != null && iItem < vItemList.length); iItem++) {
						String objectKey = vItemList[iItem];
						ObjMgrObject itemObject = origObjMgr.getObject(objectKey);						
						if (itemObject != null) {
							String modelObid = itemObject.getSlotValue("ID");
							String partObid = itemObject.getSlotValue("EDESC_ID");
							String[] wayToRootList = itemObject.getSlotListValues("NHA_ID_LIST");
							String modelRelation = itemObject.getSlotValue("DOCREL_ID");
							// Model items are highlighted one at a time; keys that resolve to no
							// object are skipped silently.
							pdmView.highlightModelInTreeView(modelObid, partObid, wayToRootList, modelRelation);
						}
					}
					//product items
					String[] vProductItemList = rootObject.getSlotListValues("PRODUCT_ITEMLIST");
					// partObidList and wayToRootList are parallel: index i of both comes from the
					// same product item, and unresolved keys are skipped in both, keeping them
					// aligned.
					Vector<String> partObidList = new Vector<String>();
					Vector<String[]> wayToRootList = new Vector<String[]>();
					for (int iProductItem = 0; (vProductItemList != null && iProductItem < vProductItemList.length); iProductItem++) {
						String objectKey = vProductItemList[iProductItem];
						ObjMgrObject productItemObject = origObjMgr.getObject(objectKey);						
						if (productItemObject != null) {
							String partObid = productItemObject.getSlotValue("EDESC_ID");
							String[] wayToRoot = productItemObject.getSlotListValues("NHA_ID_LIST");
							partObidList.add(partObid);
							wayToRootList.add(wayToRoot);
						}
					}
					// The part highlight call is made only when at least one product item
					// resolved.
					if (partObidList.size() > 0) {
						pdmView.highlightPartInTreeView(partObidList, wayToRootList);	
					}
				//and write us back
	        	rootObject.addSlot("ACTION_SUCCESS", "1");    		
	        	origObjMgr.write(objMgrFullPath);		    				
				}
               else {
						//ERROR
						//no root object / corrupt script
	        		    DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
				}
			}
		}

	}
}
