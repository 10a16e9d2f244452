/*
 * Checked ApplicationException subtype that carries just a message, so callers can catch it apart
 * from NotFoundException.
 */
package com.caltelix.cmi.r2.exception;

/**
 * Verbindungsproblem zum Server.
 */
public class ConnectionException extends ApplicationException {

	/**
	 * Serialisierungs-Konstante.
	 */
	private static final long serialVersionUID = 4666651034511725794L;
	
	public ConnectionException(String message) {
		super(message);
	}
}
