package com.caltelix.cmi.r2.exception;

/**
 * Report Warning from Executing toCATIA command
 */
public class PdmWarning extends PdmException {

    private static final long serialVersionUID = -135126190317035982L;

    /**
     * Initialise Warning
     * @param exceptionText Information of the warning
     */
    public PdmWarning(String exceptionText) {
        // Although named a warning, this is a checked PdmException that callers must catch or
        // declare.
        super(exceptionText);
    }
}
