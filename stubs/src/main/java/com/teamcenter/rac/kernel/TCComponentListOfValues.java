// Stand-in for the Teamcenter rich client API: a list of values.
package com.teamcenter.rac.kernel;

public class TCComponentListOfValues extends TCComponent {
	protected TCComponentListOfValues(TCSession session, TCComponentType type, String uid) {
		super(session, type, uid);
	}

	public ListOfValuesInfo getListOfValues() throws TCException {
		return new ListOfValuesInfo(getTCProperty("lov_values").getStringValueArray());
	}
}
