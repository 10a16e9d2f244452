// Stand-in for the Teamcenter rich client API: display texts of property names and keys.
package com.teamcenter.rac.kernel;

public class TCTextService {
	private final PdmStore store;

	TCTextService(PdmStore store) {
		this.store = store;
	}

	/** The text the data file gives the key; the key itself when it gives none. */
	public String getTextValue(String key) throws TCException {
		String text = key == null ? null : store.texts.get(key);
		return text != null ? text : key;
	}
}
