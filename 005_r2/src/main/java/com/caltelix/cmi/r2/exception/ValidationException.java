package com.caltelix.cmi.r2.exception;

/**
 * Operation kann nicht ausgefuehrt werden, da die Validierung scheiterte.
 */
public class ValidationException extends BaseException {

	/**
	 * Serialisierungs-Konstante.
	 */
	private static final long serialVersionUID = -135126190317035982L;

	/**
	 * Extends BaseException directly, so catching ApplicationException does not catch it.
	 */
	public ValidationException(String message) {
		super(message);
	}
}
