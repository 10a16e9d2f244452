package com.caltelix.cmi.r2.exception;

/**
 * Class for the soft abort exception of PDM command definitions. To be thrown if a PDM command 
 * is canceled after executing the PDM command definition.
 */
public class PdmSoftAbortException extends PdmAbortException {

    /** The series serial ID. */
    private static final long serialVersionUID = 4066837126308606278L;

    /**
     * Constructor.
     * 
     * @aParam aExceptionText exception text
     */
    public PdmSoftAbortException(String aExceptionText) {
        // This extends PdmAbortException, so a general abort handler also receives soft aborts
        // unless it catches this type first.
        super(aExceptionText);
    }

}
