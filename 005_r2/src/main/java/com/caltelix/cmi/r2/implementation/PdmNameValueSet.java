package com.caltelix.cmi.r2.implementation;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/** Liste von Schlüssel-Wert-Paaren, mit Objektcharakter.
 */
public class PdmNameValueSet extends Hashtable<String, String>
		implements IPdmNameValueSet {

	/** Serialisierungs-Konstante. */
	private static final long serialVersionUID = 1L;

	/** String mit Marker in Menge von Strings extrahieren.
	 * Diese Menge wird als String der Form "{w0}{w1}...{wn}" interpretiert.
	 * Eventuelle Leerzeichen in der übergebenen Zeichenfolgeoder innerhalb der Bezeichner
	 * werden ignoriert 
	 * 
	 * @param name   Bezeichnung dieses Attributs.
	 * @return       Liste von Strings.
	 */
	public String[] getValueArray(String name) {

		// A missing name yields "", which gives an empty array. Example: "{a} { b c }{}" gives
		// ["a", "b c", ""]. Outer spaces are trimmed, inner ones are kept, and text outside braces
		// is dropped.
		String result = getValue(name);

		ArrayList<String> list = new ArrayList<String>();
		StringTokenizer tokenizer = new StringTokenizer(result, "{}", true);
		Vector<String> tokenVector = new Vector<String>();
		String token = "";
		//  Spaces entfernen
		while (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();

			if (!token.trim().equals("")) {
				tokenVector.addElement(token.trim());
			}
		}
		//  Tokens an Klammer-Konstrukten splitten
		String value = null;
		for (int i = 0; i < tokenVector.size(); i++) {

			if (tokenVector.elementAt(i).equals("{")) {
				// A "{" starts a new value and discards any unclosed one, so "{x{y}}" yields only
				// "y".
				value = new String("");

			} else if (tokenVector.elementAt(i).equals("}")) {

				// A "}" without an open "{" is ignored.
				if (value != null) {
					list.add(value);
					value = null;
				}
			} else if (value != null) {
				value = tokenVector.elementAt(i);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/** Abbildung des Attributs in String implementieren.
	 * Diese Menge wird als String der Form "{w0}{w1}...{wn}" interpretiert.
	 * Eventuelle Leerzeichen in der uebergebenen Zeichenfolge
	 * oder innerhalb der Bezeichner werden ignoriert 
	 * @param name       Bezeichnung des Attributs.
	 * @param valueList  Liste mit den Bezeichnern.
	 */
	public void setArray(String name, String valueList[]) {

		// Null or empty names are never stored. Example: ["a", " b"] is stored as " {a} {b}", and
		// a null list stores "". Every element must be non-null.
		if ((name == null) || (name.length() == 0)) {
			return;
		}
		String string = "";
		int i = 0;
		
		while (((valueList != null) && (i < valueList.length))) {
			String token = valueList[i].trim();
			string += " {" + token + "}";
			i++;
		}
		set(name, string);
	}

	/**
	 * Prueft, ob dieses Attribut existiert.
	 * 
	 * @param name 	Name des Attributs.
	 * @return 		true falls dieses Attribut existiert, false falls nicht
	 */
	public boolean containsName(String name) {

		if ((name == null) || (name.length() == 0)) {
			return false;
		}
		return containsKey(name);
	}

	/**
	 * Abrufen des Attributs implementieren.
	 * 
	 * @param name      Bezeichnung des Attributs.
	 * @return          Attributs-Wert.
	 */
	public String getValue(String name) {

		// Missing names, empty names and empty values all give "", never null.
		if ((name == null) || (name.length() == 0)) {
			return "";
		}
		String result = "";

		if (containsKey(name)) {
			result = get(name);

			if (result == null) {
				result = "";
			}
		}
		return result;
	}

	/**
	 * Setze den Wert fuer ein Attribut
	 * @param name        Bezeichnung des Attribut.
	 * @param value       Wert des Attributs.
	 */
	public void set(String name, String value) {

		// Hashtable rejects null, so a null value is stored as "" and getValue cannot tell it from
		// an empty one.
		if ((name == null) || (name.length() == 0)) {
			return;
		}
		if (value != null) {
			put(name, value);
		} else {
			put(name, "");
		}
	}
	
	@Override
	public Vector<String> getNames() {
		// Returns a copy of the keys in Hashtable iteration order, which is unspecified. Later
		// changes to the set do not affect it.
		Vector<String> result = new Vector<String> ();
		Enumeration<String> e = keys();
		while (e.hasMoreElements()) {
			result.add((String) e.nextElement());
		}
		return result;
	}
}
