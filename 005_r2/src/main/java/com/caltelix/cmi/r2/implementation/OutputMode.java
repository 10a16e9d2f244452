package com.caltelix.cmi.r2.implementation;

/**
 * Modes of the current R2 operation.
 */
public enum OutputMode {
	/**
	 * OperationMode holds exactly one of these at a time; STANDARD is its default.
	 */
	STANDARD, 
	SAVEAS_CATPART, 
	SAVEAS_BOM_PART, 
	SAVEAS_CATDRAWING,
    SAVEAS_CGM,
    SAVEAS_CATPART_V4, 
    ADDTEMP,
    USE_PDM_STRUCTURE; 
}
