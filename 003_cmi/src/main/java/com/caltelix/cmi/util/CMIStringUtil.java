package com.caltelix.cmi.util;

import java.util.StringTokenizer;
import java.util.Vector;

/** 
 * Some Utilities for handling Strings
 */	
public class CMIStringUtil {

	/** Tokenizes a SlotList value (example: {value1} {value2} {value3}) and the
	 * result is put into a string array
	 * @param arrayString the string value of form {value1} {value2} {value3}
     * @return value the array of tokenized SlotListAttributes or null if the
     *         given string is null or empty.
	 */
	public static String[] getStringArrayForSlotList(String arrayString) {
		String[] stringArray = null;
		// Null or empty input gives null, but whitespace-only input gives an empty array.
		if (arrayString != null && arrayString.length() > 0) {
			// Braces act only as delimiters, so "{a b} {c}" gives "a b" and "c". Text outside
			// braces is kept too: "x{a}" gives "x" and "a". Whitespace between groups is dropped
			// by the check below.
			StringTokenizer st = new StringTokenizer(arrayString, "{}");
			Vector<String> typesVector = new Vector<String>();
			String token = "";
			while (st.hasMoreTokens()) {
				token = st.nextToken();
				if (!token.trim().equals("")) {
					typesVector.addElement(token.trim());
				}
			}
			stringArray = typesVector.toArray(new String[typesVector.size()]);
		}
        return stringArray;
    }

	/** Tokenizes a SlotList value (example: {value1} {value2} {value3}) and the
	 * result is put into a string vector
	 * @param arrayString the string value of form {value1} {value2} {value3}
     * @return value the vector of tokenized SlotListAttributes, empty if there
     *         were no tokens found to read.
	 */
	public static Vector<String> getStringVectorForSlotList(String arrayString) {
		// Unlike the array variant, null or empty input gives an empty vector, never null.
		Vector<String> typesVector = new Vector<String>();
		if (arrayString != null && arrayString.length() > 0) {
			StringTokenizer st = new StringTokenizer(arrayString, "{}");
			String token = "";
			while (st.hasMoreTokens()) {
				token = st.nextToken();
				if (!token.trim().equals(""))
					typesVector.addElement(token.trim());
			}
		}
        return typesVector;
    }
}
