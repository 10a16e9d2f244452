package com.caltelix.cmi.r2.exception;

/**
 * Basis für alle im R2-System auftretenden Ausnahmebedingungen, des weiteren können diese auch
 * in der API-Schnittstelle des R2-System auftreten.
 */
public class BaseException extends Exception {
	/**
	 * R2-Spezifische UID für die Serialisierung
	 */
	private static final long serialVersionUID = -1049512297273352662L;
	
	/**
	 * Checked exception, so every R2 exception must be declared or caught; the message goes
	 * unchanged to Exception.
	 */
	public BaseException(String message) {
		super(message);
	}
}
