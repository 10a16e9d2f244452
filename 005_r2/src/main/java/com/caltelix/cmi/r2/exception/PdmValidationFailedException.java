package com.caltelix.cmi.r2.exception;

/**
 * Exception signalling that the validation of a PDM command failed.
 */
public class PdmValidationFailedException extends PdmException {

	private static final long serialVersionUID = -453190621943320293L;

	public PdmValidationFailedException() {
		// The no-argument form gives an empty message rather than a null one.
		super("");
	}

	/**
	 * Constructor.
	 * 
	 * @param exceptionText
	 *            exception text
	 */
	public PdmValidationFailedException(String exceptionText) {
		super(exceptionText);
	}
}
