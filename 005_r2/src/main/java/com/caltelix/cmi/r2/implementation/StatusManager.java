/*
 * Holds one process-wide working state in static fields, with a query and a setter for each
 * WorkingState value. The ADDTEMP and USE_PDM_STRUCTURE setters also record an object manager file
 * path. setStandardWorkingState clears that path, and the save-as setters leave it unchanged.
 */
package com.caltelix.cmi.r2.implementation;

public class StatusManager {

	private static WorkingState workingState = WorkingState.STANDARD;

	// Full path to ObjectManager file if state changes from STANDARD to another state
	private static String workingObjMgrFileFullPath = null;

	public static boolean standardWorkingState() {
		return workingState == WorkingState.STANDARD;
	}

	public static void setStandardWorkingState() {
		workingState = WorkingState.STANDARD;
		// Returning to STANDARD is the only call that clears the stored path.
		workingObjMgrFileFullPath = null;
	}
	
	public static boolean saveAsCatPartWorkingState() {
		return workingState == WorkingState.SAVEAS_CATPART;
	}

	public static void setSaveAsCatPartWorkingState() {
		// The path is not touched, so after ADDTEMP a switch to this state still leaves the
		// earlier path readable through getWorkingObjMgrFileFullPath.
		workingState = WorkingState.SAVEAS_CATPART;
	}
	
	public static boolean saveAsBomPartWorkingState() {
		return workingState == WorkingState.SAVEAS_BOM_PART;
	}	

	public static void setSaveAsBomPartWorkingState() {
		workingState = WorkingState.SAVEAS_BOM_PART;
	}	
	
	public static boolean saveAsCatDrawingWorkingState() {
		return workingState == WorkingState.SAVEAS_CATDRAWING;
	}

	public static boolean saveAsCgmWorkingState() {
		return workingState == WorkingState.SAVEAS_CGM;
	}
	
	public static void setSaveAsCatDrawingWorkingState() {
		workingState = WorkingState.SAVEAS_CATDRAWING;
	}

	public static void setSaveAsCgmWorkingState() {
		workingState = WorkingState.SAVEAS_CGM;
	}
	
	public static boolean saveAsCatPartV4WorkingState() {
		return workingState == WorkingState.SAVEAS_CATPART_V4;
	}

	public static void setSaveAsCatPartV4WorkingState() {
		workingState = WorkingState.SAVEAS_CATPART_V4;
	}
		
	public static boolean addTempWorkingState() {
		return workingState == WorkingState.ADDTEMP;
	}

	public static void setAddTempWorkingState(String addTempFileFullPath) {
		workingState = WorkingState.ADDTEMP;
		workingObjMgrFileFullPath = addTempFileFullPath;
	}
	
	public static boolean usePdmStructureWorkingState() {
		return workingState == WorkingState.USE_PDM_STRUCTURE;
	}
	
	public static void setUsePdmStructureWorkingState(String usePdmStructureFileFullPath) {
		workingState = WorkingState.USE_PDM_STRUCTURE;
		workingObjMgrFileFullPath = usePdmStructureFileFullPath;
	}
	
	/**
	 * Null at startup and after setStandardWorkingState, until a setter that takes a path is
	 * called.
	 */
	public static String getWorkingObjMgrFileFullPath() {
		return workingObjMgrFileFullPath;
	}
}
