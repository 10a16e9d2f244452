/*
 * Checked BaseException that carries a message; the no-argument constructor passes an empty
 * message.
 */
package com.caltelix.cmi.r2.exception;

public class GenericException extends BaseException {

	/**
	 * Serialisierungs-Konstante.
	 */
	private static final long serialVersionUID = -453190621943320293L;

	public GenericException() {
		super("");
	}
	
	public GenericException(String message) {
		super(message);
	}
}
