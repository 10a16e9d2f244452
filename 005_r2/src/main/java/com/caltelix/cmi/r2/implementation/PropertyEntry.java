package com.caltelix.cmi.r2.implementation;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Simple wrapper for one parameter in one ConfigSection.
 * Long values are cut off when written, keeping a closing '}' if present.
 */

public class PropertyEntry {

	private static final String TRUNCATE_MARK = "Cuted by RII"; 
	/**
	 * Values longer than 59900 characters (MAX_LENGTH - 100) are cut when written.
	 */
	private static final int MAX_LENGTH = 60000;
	
	private String name = null;
	private String value = null;

	protected PropertyEntry(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String val) {
		this.value = val;
	}

	/**
	 * A callback to write the entry to a file.
	 * Values longer than {MAX_LENGTH} - 100 will be truncated.
	 * @param bw BufferedWriter the entry should be written to
	 * @throws IOException
	 */
	protected void writeTo(BufferedWriter bw) throws IOException {
		if (value == null) {
			// Entries with a null value are not written at all.
			return;
		}
		// Newlines become @EOL@ so the value stays on one line.
		String val = value.replaceAll("\n", "@EOL@");
		// Example: a 70000-character value whose first '}' at or after index 59899 sits at 59950
		// keeps 59951 characters plus "{" + TRUNCATE_MARK + "}". Without such a brace, or when
		// cutting there would pass MAX_LENGTH, it keeps 59900 characters plus the mark.
		if (val.length() > MAX_LENGTH - 100) {
			// try to cut after the next '}'
			int nextBrace = val.indexOf("}", MAX_LENGTH - 100 - 1);
			if (nextBrace != -1 && nextBrace + 3 + TRUNCATE_MARK.length() <= MAX_LENGTH) {
				val = val.substring(0, nextBrace + 1) + "{"+ TRUNCATE_MARK + "}";
			} else {
				val = val.substring(0, MAX_LENGTH - 100) + TRUNCATE_MARK;
			}
		}
		bw.write("{" + name + "} " + val);
		bw.newLine();
		bw.flush();
	}
	
	public String toString() {		
		String res = super.toString();
		if (name != null) {
			res = name + "=[" + value + "]";
		}
		return res;
	}


}
