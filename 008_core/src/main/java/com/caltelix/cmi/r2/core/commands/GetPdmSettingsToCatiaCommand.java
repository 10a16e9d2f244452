package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.pdm.PdmInfoFunctions;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;

/**
 * This command object prepares an ObjMgr file with settings needed by CATIA to manage CMI.
 * 
 * @see com.caltelix.cmi.r2.implementation.ObjectManager
 */
public class GetPdmSettingsToCatiaCommand extends GenericObjMgrCommand {
	
	public GetPdmSettingsToCatiaCommand(String xmapstring) {
		super(xmapstring);
	}

	/**
	 * This command does not require a PDM login, since the values come from settings, and it
	 * always sets ACTION_SUCCESS.
	 */
	public void run() {
		
		//this is the command to write settings back to CATIA
		
		ObjectManager	origObjMgr = new ObjectManager();
		origObjMgr.read(objMgrFullPath);
		ObjMgrObject rootObject = origObjMgr.getObject("ROOT");		
		
		rootObject.addSlot("CATPART_DATA_MODEL", "LEGACY_DATA_MODEL");
		rootObject.addSlot("PRDSUPPORT", "1");
		
		//CMI Design Tables Property
		if (PdmInfoFunctions.workWithDesignTables()) {
			rootObject.addSlot("CMI_DESIGN_TABLES", "ON");
		}
		else {
			rootObject.addSlot("CMI_DESIGN_TABLES", "OFF");
		}
		
		//read the possible paper file formats from settings
		String drawingFileFormats = PdmInfoFunctions.getDrawingFileFormats();
		// DRAWING_FILE_FORMATS is written only when the setting is not empty.
		if (drawingFileFormats != null && drawingFileFormats.length() > 0) {
			rootObject.addSlot("DRAWING_FILE_FORMATS", drawingFileFormats);
		}
		//no hash in CMI ...
		rootObject.addSlot("USE_HASH", "0");
		//always
		rootObject.addSlot("ALT_REP_LIST_SET", "1");
		//get list from settings ...
		String[] altRepList = PdmInfoFunctions.getAlternateRepresentationNames();
		// The first name is never sent, so ALT_REP_LIST stays unset for a list of one entry or
		// none, while ALT_REP_LIST_SET is still 1; for example {A, B, C} sends B and C.
		if (altRepList != null && altRepList.length > 1) {
			//first entry is skipped
			for (int i = 1; i < altRepList.length; i++) {
				rootObject.appendToSlotList("ALT_REP_LIST", altRepList[i]);
			}
		}
		
		//always success on read ...
		rootObject.addSlot("ACTION_SUCCESS", "1");
		
		origObjMgr.write(objMgrFullPath);

	}
}
