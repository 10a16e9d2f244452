// Stand-in for the Teamcenter rich client API: conversions between property values and their texts.
package com.teamcenter.rac.kernel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class Values {
	static final String DATE_FORMAT = "dd-MMM-yyyy HH:mm";

	private Values() {
	}

	static String toText(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Date date) {
			return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(date);
		}
		if (value instanceof Double d && d == Math.rint(d) && !Double.isInfinite(d)) {
			return String.valueOf(d.longValue());
		}
		if (value instanceof List<?> list) {
			StringBuilder text = new StringBuilder();
			for (Object o : list) {
				text.append(text.length() > 0 ? "," : "").append(toText(o));
			}
			return text.toString();
		}
		return value.toString();
	}

	static Object fromText(int type, String text, TCSession session) throws TCException {
		if (text == null) {
			return null;
		}
		String t = text.trim();
		try {
			switch (type) {
			case TCPropertyDescriptor.INT:
				return t.isEmpty() ? null : Integer.valueOf((int) Double.parseDouble(t));
			case TCPropertyDescriptor.DOUBLE:
				return t.isEmpty() ? null : Double.valueOf(t);
			case TCPropertyDescriptor.LOGICAL:
				return Boolean.valueOf(t.equalsIgnoreCase("true") || t.equals("1") || t.equalsIgnoreCase("Y"));
			case TCPropertyDescriptor.DATE:
				return t.isEmpty() ? null : new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(t);
			case TCPropertyDescriptor.REFERENCE:
				return t.isEmpty() || session == null ? null : session.getStore().find(t);
			default:
				return text;
			}
		} catch (NumberFormatException | ParseException e) {
			throw new TCException("Invalid value \"" + text + "\": " + e.getMessage());
		}
	}

	static List<Object> fromTexts(int type, String[] texts, TCSession session) throws TCException {
		List<Object> list = new ArrayList<Object>();
		if (texts != null) {
			for (String text : texts) {
				list.add(fromText(type, text, session));
			}
		}
		return list;
	}

	static TCComponent[] toComponents(Object value) {
		List<TCComponent> list = new ArrayList<TCComponent>();
		if (value instanceof TCComponent c) {
			list.add(c);
		} else if (value instanceof List<?> values) {
			for (Object o : values) {
				if (o instanceof TCComponent c) {
					list.add(c);
				}
			}
		}
		return list.toArray(new TCComponent[0]);
	}

	/** A number stored as a number or as its text; the default when there is none. */
	static double number(Object value, double defaultValue) {
		if (value instanceof Number n) {
			return n.doubleValue();
		}
		String text = toText(value).trim();
		return text.isEmpty() ? defaultValue : Double.parseDouble(text);
	}

	static int typeOf(Object value) {
		if (value instanceof Integer) {
			return TCPropertyDescriptor.INT;
		}
		if (value instanceof Double) {
			return TCPropertyDescriptor.DOUBLE;
		}
		if (value instanceof Boolean) {
			return TCPropertyDescriptor.LOGICAL;
		}
		if (value instanceof Date) {
			return TCPropertyDescriptor.DATE;
		}
		if (value instanceof TCComponent) {
			return TCPropertyDescriptor.REFERENCE;
		}
		if (value instanceof List<?> list && !list.isEmpty()) {
			return typeOf(list.get(0));
		}
		return TCPropertyDescriptor.STRING;
	}
}
