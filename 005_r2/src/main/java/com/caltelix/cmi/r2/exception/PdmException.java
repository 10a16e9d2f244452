package com.caltelix.cmi.r2.exception;

/**
 * Exception for PDM adapter connection.
 * 
 * 
 */
public class PdmException extends Exception {

    /** The series serial ID. */
    private static final long serialVersionUID = -1049512297273352662L;

    /**
     * Constructor.
     * 
     * @aParam aExceptionText exception text
     */
    public PdmException(String aExceptionText) {
        // This is the checked base type for every PDM exception in this package.
        super(aExceptionText);
    }

}
