package com.caltelix.cmi.r2.exception;

/**
 * Objekt nicht in der Datenbank gefunden.
 */
public class NotFoundException extends ApplicationException {

	/**
	 * Serialisierungs-Konstante.
	 */
	private static final long serialVersionUID = 4066837126308606278L;
	
	/**
	 * Subclass of ApplicationException, so handlers for that type also see objects missing from
	 * the database.
	 */
	public NotFoundException(String message) {
		super(message);
	}
}
