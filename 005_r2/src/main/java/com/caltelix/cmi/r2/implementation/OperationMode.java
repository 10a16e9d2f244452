package com.caltelix.cmi.r2.implementation;

/**
 * Stores the current R2 mode.
 */
public class OperationMode {

	/**
	 * Static state shared by all callers. Exactly one mode holds at a time, STANDARD by default.
	 */
	private static OutputMode mode = OutputMode.STANDARD;
	
	private static String modeArg = null;

	public OperationMode() {

	}
	
	/**
	 * Returns true if RII actually runs in standard mode.
	 * @return flag
	 */
	public static boolean isStandard() {
		return (mode == OutputMode.STANDARD); 
	}

	/**
	 * Only this setter clears modeArg; the other setters without an argument leave the previous
	 * one in place.
	 */
	public static void setStandard() {
		mode = OutputMode.STANDARD;
		modeArg = null;
	}

	/**
	 * Returns true if RII actually executes "save as catpart".<br>
	 * @return flag
	 */
	public static boolean isSaveAsCatPart () {
		return (mode == OutputMode.SAVEAS_CATPART);
	}
	
	/**
	 * Sets the save as catpart mode
	 */
	public static void setSaveAsCatPart() {
		mode = OutputMode.SAVEAS_CATPART;	
	}

	/**
	 * Returns true if RII actually executes "save as BOM Part".<br>
	 * @return flag
	 */
	public static boolean isSaveAsBomPart () {
		return (mode == OutputMode.SAVEAS_BOM_PART);
	}
	
	/**
	 * Sets the save as BOM Part mode
	 */
	public static void setSaveAsBomPart() {
		mode = OutputMode.SAVEAS_BOM_PART;	
	}

	/**
	 * Returns true if RII actually executes "save as catdrawing".
	 */
	public static boolean isSaveAsCatDrawing() {
		return (mode == OutputMode.SAVEAS_CATDRAWING);
	}	
	
	/**
	 * Returns true if RII actually executes "save as cgm".
	 */
	public static boolean isSaveAsCgm() {
		return (mode == OutputMode.SAVEAS_CGM);
	}	
	
	public static void setSaveAsCatDrawing() {		
		mode = OutputMode.SAVEAS_CATDRAWING;
	}

	public static void setSaveAsCgm() {		
		mode = OutputMode.SAVEAS_CGM;
	}	
	public static boolean isSaveAsCatPartV4 () {
        return (mode == OutputMode.SAVEAS_CATPART_V4);
    }
    
	public static void setSaveAsCatPartV4() {
        mode = OutputMode.SAVEAS_CATPART_V4;    
    }

    /**
     * Returns true if RII actually executes "ADD TEMP".<br>
     * @return flag
     */
    public static boolean isAddTemp () {
        return (mode == OutputMode.ADDTEMP);
    }

    /**
     * modeArg holds the parent part number in ADDTEMP mode.
     */
    public static void setAddTemp(String parentPartNumber) {
        mode = OutputMode.ADDTEMP;
        modeArg = parentPartNumber;
    }

    /**
     * Returns true if RII actually executes "USE PDM Structure".<br>
     * @return flag
     */
    public static boolean isUsePdmStructure () {
        return (mode == OutputMode.USE_PDM_STRUCTURE);
    }

    /**
     * modeArg holds the PDM structure file name in this mode.
     */
    public static void setUsePdmStructure(String pdmStructureFileName) {
        mode = OutputMode.USE_PDM_STRUCTURE;
        modeArg = pdmStructureFileName;
    }
    
    /**
     * In modes other than ADDTEMP and USE_PDM_STRUCTURE this holds whatever was last set, or null
     * after setStandard.
     */
    public static String getModeArg() {
        return modeArg;
    }

}
