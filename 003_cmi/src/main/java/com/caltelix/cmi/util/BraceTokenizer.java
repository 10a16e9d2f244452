/*
 * Splits a string into trimmed, non-blank tokens using '{' and '}' as delimiters, returned either
 * as an array or as a Vector.
 */
package com.caltelix.cmi.util;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Tokenize a string on {}. Retrieve a String[] of the tokens. The tokens are
 * trimmed.
 * 
 */
public class BraceTokenizer {

	/**
	 * Neither nesting nor position is tracked: "x{a{b}} { }" yields x, a, b. Null or empty input
	 * returns null, whereas splitBracesToVector returns an empty Vector.
	 */
	public static String[] splitBraces(String string) {

		String[] result = null;
		if (string != null && string.length() > 0) {

			StringTokenizer tokens = new StringTokenizer(string, "{}");
			Vector<String> vector = new Vector<String>();
			String token = "";
			while (tokens.hasMoreTokens()) {
				token = tokens.nextToken();
				if (!token.trim().equals("")) {
					vector.addElement(token.trim());
				}
			}
			result = (String[]) vector.toArray(new String[vector.size()]);

		}

		return result;
	}

	public static Vector<String> splitBracesToVector(String string) {

		Vector<String> vector = new Vector<String>();
		
		if (string != null && string.length() > 0) {

			StringTokenizer tokens = new StringTokenizer(string, "{}");
			String token = "";
			while (tokens.hasMoreTokens()) {
				token = tokens.nextToken();
				if (!token.trim().equals("")) {
					vector.addElement(token.trim());
				}
			}
		}

		return vector;
	}

}
