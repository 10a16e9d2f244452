package com.caltelix.cmi.r2.exception;

/**
 * Operation wurde durch den Anwender (z.B. Klick auf Cancel-Button) abgebrochen.
 */
public class CancelledException extends BaseException {

	private static final long serialVersionUID = 4066837126308606278L;

	/**
	 * Not an ApplicationException, so a user abort is not caught together with application
	 * failures.
	 */
	public CancelledException(String message) {
		super(message);
	}
}
