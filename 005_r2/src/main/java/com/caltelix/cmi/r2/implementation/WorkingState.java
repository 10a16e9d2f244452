/*
 * Possible values of the single global state kept by StatusManager.
 */
package com.caltelix.cmi.r2.implementation;

public enum WorkingState {
	STANDARD,
	SAVEAS_CATPART,
	SAVEAS_BOM_PART,
	SAVEAS_CATDRAWING,
	SAVEAS_CGM,  
	SAVEAS_CATPART_V4, 
	ADDTEMP,
	USE_PDM_STRUCTURE;
}
