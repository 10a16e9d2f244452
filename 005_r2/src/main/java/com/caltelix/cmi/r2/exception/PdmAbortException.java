package com.caltelix.cmi.r2.exception;

/**
 * Class for the abort exception of PDM command definitions. To be thrown if a PDM command 
 * is aborted by the user.
 */
public class PdmAbortException extends PdmException {

    /** The series serial ID. */
    private static final long serialVersionUID = 4184152625596781166L;

    /**
     * Constructor.
     * 
     * @aParam aExceptionText exception text
     */
    public PdmAbortException(String aExceptionText) {
        // Callers catching PdmAbortException also receive the soft and validate abort subclasses.
        super(aExceptionText);
    }
}
