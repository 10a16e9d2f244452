package com.caltelix.cmi.r2.exception;

/**
 * Operation kann nicht ausgefuehrt werden. Im Unterschied zur ApplicationException
 * ist dieser Fehler nicht durch eine allgemeine Beschreibung abgedeckt und benoetigt
 * eine detailierte Fehleraufklaerung.
 */
public class DetailedException extends BaseException {

	/**
	 * Serialisierungs-Konstante.
	 */
	private static final long serialVersionUID = 3612740286500154181L;

	/**
	 * Detail-Information.
	 */
	private String detail = null;
	
	/**
	 * The message stays the general text; detail holds the finer explanation and may be null.
	 */
	public DetailedException(String message, String detail) {
		super(message);
		this.detail = detail;
	}
	
	/**
	 * Liefert die Detail-Information.
	 */
	public String getDetail() {
		// Returns null when the exception was built with a null detail.
		return detail;
	}
}
