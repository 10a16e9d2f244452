package com.caltelix.cmi.r2.exception;

/**
 * Class for the abort exception of PDM command definitions. To be thrown if a PDM command 
 * is canceld after executing the PDM PDMPreCheck and PDMPreValidate.
 */
public class PdmValidateAbortException extends PdmAbortException {

    /** The series serial ID. */
    private static final long serialVersionUID = 4666651034511725794L;

    /**
     * Constructor.
     * 
     * @aParam aExceptionText exception text
     */
    public PdmValidateAbortException(String aExceptionText) {
        // A catch for this type must come before one for PdmAbortException, or the compiler
        // rejects it as already caught.
        super(aExceptionText);
    }

}
