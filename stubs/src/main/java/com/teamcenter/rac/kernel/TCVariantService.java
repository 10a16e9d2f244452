// Stand-in for the Teamcenter rich client API: the variant options set on a BOM window (the data defines none).
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A stored option set (SOS) is a component per BOM window holding option values by option and
 * path; the stand-in's structure has no variant conditions, so applying it changes no line.
 */
public class TCVariantService {
	public static class SosEntry {
		public String option;
		public String path;

		SosEntry(String option, String path) {
			this.option = option;
			this.path = path;
		}
	}

	public static class SosEntryValue {
		/** 0: not set, 3: set by a rule, otherwise set by the user. */
		public int howSet;
		public String stringValue;

		SosEntryValue(int howSet, String stringValue) {
			this.howSet = howSet;
			this.stringValue = stringValue;
		}
	}

	private final TCSession session;
	private final Map<TCComponentBOMWindow, TCComponent> sets = new LinkedHashMap<TCComponentBOMWindow, TCComponent>();

	TCVariantService(TCSession session) {
		this.session = session;
	}

	public synchronized TCComponent getSos(TCComponentBOMLine line) throws TCException {
		TCComponent sos = sets.get(line.window());
		if (sos == null) {
			sos = session.getStore().create("VariantRule", "object_name", "SOS of " + line.window());
			sets.put(line.window(), sos);
		}
		return sos;
	}

	@SuppressWarnings("unchecked")
	private Map<String, SosEntryValue> entries(TCComponent sos) {
		Object map = sos.values.get("sos_entries");
		if (!(map instanceof Map)) {
			map = new LinkedHashMap<String, SosEntryValue>();
			sos.values.put("sos_entries", map);
		}
		return (Map<String, SosEntryValue>) map;
	}

	public SosEntry[] getSosEntries(TCComponent sos) throws TCException {
		List<SosEntry> list = new ArrayList<SosEntry>();
		for (String key : entries(sos).keySet()) {
			String[] parts = key.split("\n", 2);
			list.add(new SosEntry(parts[0], parts[1]));
		}
		return list.toArray(new SosEntry[0]);
	}

	public SosEntryValue sosAskEntryDisplay(TCComponent sos, String option, String path) throws TCException {
		SosEntryValue value = entries(sos).get(option + "\n" + path);
		return value != null ? value : new SosEntryValue(0, null);
	}

	public void sosSetEntryString(TCComponent sos, String option, String path, String value, int howSet) throws TCException {
		entries(sos).put(option + "\n" + path, new SosEntryValue(howSet, value));
	}

	public void sosUnsetEntry(TCComponent sos, String option, String path) throws TCException {
		entries(sos).remove(option + "\n" + path);
	}

	public void applySos(TCComponent sos, boolean apply) throws TCException {
	}
}
