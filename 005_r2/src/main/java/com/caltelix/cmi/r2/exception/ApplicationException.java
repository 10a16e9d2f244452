/*
 * Checked exception carrying only a message; ConnectionException and NotFoundException derive from
 * it.
 */
package com.caltelix.cmi.r2.exception;

public class ApplicationException extends BaseException {
	/**
	 * Serialisierungs-Konstante.
	 */
	private static final long serialVersionUID = 4184152625596781166L;
	
	public ApplicationException(String message) {
		super(message);
	}
}
