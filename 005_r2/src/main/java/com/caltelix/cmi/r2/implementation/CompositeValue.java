/*
 * Wraps a string framed as START_MARKER, body, END_MARKER and tail. The parsing constructor splits
 * such a string and leaves all fields null when it is not framed; the two-argument constructor
 * builds the framed string from its parts.
 */
package com.caltelix.cmi.r2.implementation;

public class CompositeValue {

	public static final String START_MARKER = "COMPOSITE_START";
	public static final String END_MARKER = "COMPOSITE_END";

	private String composite = null;
	private String body = null;
	private String tail = null;

	
	/** Prüfung ob die Übergebene Zeichenkette ein Composite-Wert ist 
	 */
	public static boolean isComposite(String val) {
		if (val != null) {
			return val.startsWith(START_MARKER);
		}
		return false;
	}
	
	/**
	 * These static helpers return null for input that is not a composite, since parsing then sets
	 * no field.
	 */
	public static String extractBody(String val) {
		return (new CompositeValue(val)).getBody();
	}
	
	public static String extractTail(String val) {
		return (new CompositeValue(val)).getTail();
	}

	/** Erzeugen und Parse eines Composite Werts 
	 */
	public CompositeValue(String val) {

		if (val != null && val.startsWith(START_MARKER)) {
			// compute marker positions
			int endmarker_pos = val.lastIndexOf(END_MARKER);
			if (endmarker_pos != -1) {
				composite = val;
				body = val.substring(START_MARKER.length(), endmarker_pos);
				tail = val.substring(endmarker_pos + END_MARKER.length());
			}
		}
	}

	/** Creates a Composite Value 
	 */
	public CompositeValue(String newBody, String newTail) {
		this.body = newBody;
		this.tail = newTail;
		this.composite = START_MARKER + newBody + END_MARKER + newTail;
	}

	public String getComposite() {
		return this.composite;
	}
	
	public String getBody() {
		return this.body;
	}

	public String getTail() {
		return this.tail;
	}

}
