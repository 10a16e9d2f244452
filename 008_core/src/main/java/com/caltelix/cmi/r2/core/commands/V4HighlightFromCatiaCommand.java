package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

import java.util.Vector;

/**
*Highlights the CMI-LINK objects in product structure, which is used for a select in catia.
*/
public class V4HighlightFromCatiaCommand {

// ---- public functions ------------------------------------------------------------------------
	/**
	*Each time a different part will be selected in product tree view this function gets called 
	*with the necessary object data in the objMgr. So the object can be searched within a PDM System.
	 * @param		objMgr				ObjectManager containing all objects
	 * @param		iRestlt				Result of the executed function
	 * @param		sResult				Possibly computed string
	*/
	public void run (ObjectManager objMgr, int[] iRestlt, String[] sResult) {
		// 120 remains the result when the user is not logged in or no PDM view exists.
		iRestlt[0] = 120;

		if ( !PdmAdapterFunctions.isLoggedIn() ) return;

		// Clear the selection in the PDM view.
		IPdmView pdmView = ExtensionHandler.getPdmView();
		if (pdmView != null) {
			// The previous selection is cleared first, so only the items of this call end up
			// highlighted.
			pdmView.clearSelection();

			// Get part
			ObjMgrObject rootObject = objMgr.getObject("ROOT");
			if (rootObject != null) {
				String objectKey;
				ObjMgrObject itemObject;
				String[] vItemList = rootObject.getSlotListValues("ITEMLIST");

				String partObid;
				Vector<String> partObidList = new Vector<String>();
				Vector<String[]> wayToRootList = new Vector<String[]>();

				for (int iItem=0; (vItemList != null) && (iItem < vItemList.length); iItem++) {
				
					objectKey = vItemList[iItem];
					itemObject = objMgr.getObject(objectKey);
					// Item keys with no object in objMgr are skipped. Both lists grow together, so
					// index i of partObidList matches index i of wayToRootList.
					if (itemObject != null) {
						partObid = itemObject.getSlotValue("EDESC_ID");
						partObidList.add(partObid);

						String[] wayToRoot = itemObject.getSlotListValues("NHA_ID_LIST");
						wayToRootList.add(wayToRoot);

						// highlight the parts collected so far
						pdmView.highlightPartInTreeView(partObidList, wayToRootList);
					}
				}

				// 105 is set even when ITEMLIST is null or empty and nothing was highlighted.
				iRestlt[0] = 105;

			} else {
				DebugOutFunctions.addDebugInfo( CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject") );
			}
		}
	}



}
