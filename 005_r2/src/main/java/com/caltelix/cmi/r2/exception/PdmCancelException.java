package com.caltelix.cmi.r2.exception;

/**
 * Class for the cancel exception of PDM command definitions. To be thrown if a PDM command 
 * is cancelled by the user.
 */
public class PdmCancelException extends PdmException {

    /** The series serial ID. */
    private static final long serialVersionUID = 4066837126308606278L;

    /**
     * Constructor.
     * 
     * @aParam aExceptionText exception text
     */
    public PdmCancelException(String aExceptionText) {
        // This is a sibling of PdmAbortException, not a subclass, so catching aborts does not
        // catch cancels.
        super(aExceptionText);
    }

}
