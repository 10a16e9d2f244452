// Stand-in for the Teamcenter rich client API: a saved query; searches the PDM's objects of a class by its entries.
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TCComponentQuery extends TCComponent {
	/** Entry name to the property it compares. */
	private final Map<String, String> entries = new LinkedHashMap<String, String>();

	protected TCComponentQuery(TCSession session, TCComponentType type, String uid) {
		super(session, type, uid);
	}

	void define(String name, String description, String className, Map<String, String> entryMap) {
		values.put("query_name", name);
		values.put("object_name", name);
		values.put("query_desc", description);
		values.put("query_class", className);
		entries.clear();
		entries.putAll(entryMap);
	}

	/** Reads the entries of a clause such as: SELECT qid FROM Item WHERE "item_id" = "${Item ID=}". */
	static Map<String, String> entriesOfClause(String clause) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		Matcher m = Pattern.compile("\"([^\"]+)\"\\s*=\\s*\"\\$\\{([^=}]+)=[^}]*\\}\"").matcher(clause == null ? "" : clause);
		while (m.find()) {
			map.put(m.group(2), m.group(1));
		}
		return map;
	}

	/**
	 * Finds the objects of the query's class whose properties match the given entries; "*" in a
	 * value matches any text, case is ignored, empty values are not compared.
	 */
	public TCComponent[] execute(String[] entryNames, String[] entryValues) throws TCException {
		String className = Values.toText(values.get("query_class"));
		List<TCComponent> found = new ArrayList<TCComponent>();
		for (TCComponent c : session.getStore().all()) {
			if (!isOfClass(c, className)) {
				continue;
			}
			boolean match = true;
			for (int i = 0; i < entryNames.length && match; i++) {
				String value = entryValues[i];
				if (value == null || value.isEmpty()) {
					continue;
				}
				String property = entries.get(entryNames[i]);
				if (property == null) {
					throw new TCException("Query " + values.get("query_name") + " has no entry " + entryNames[i] + ".");
				}
				match = matches(value, propertyOf(c, property));
			}
			if (match) {
				found.add(c);
			}
		}
		return found.toArray(new TCComponent[0]);
	}

	/** The clause names the class as the database does, case aside (IMANFile for ImanFile). */
	private static boolean isOfClass(TCComponent c, String className) {
		for (TCComponentType t = c.getTypeComponent(); t != null; t = t.getParent()) {
			if (t.getTypeName().equalsIgnoreCase(className)) {
				return true;
			}
		}
		return false;
	}

	/** A clause may name a property through references, e.g. items_tag.item_id. */
	private static String propertyOf(TCComponent c, String property) throws TCException {
		int dot = property.indexOf('.');
		if (dot < 0) {
			return c.getProperty(property);
		}
		TCComponent referenced = c.getReferenceProperty(property.substring(0, dot));
		return referenced == null ? "" : propertyOf(referenced, property.substring(dot + 1));
	}

	private static boolean matches(String pattern, String text) {
		String[] parts = pattern.split("\\*", -1);
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			regex.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
		}
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text).matches();
	}
}
