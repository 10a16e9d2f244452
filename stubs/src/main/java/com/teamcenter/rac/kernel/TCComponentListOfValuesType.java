// Stand-in for the Teamcenter rich client API: the list-of-values type.
package com.teamcenter.rac.kernel;

public class TCComponentListOfValuesType extends TCComponentType {
	protected TCComponentListOfValuesType(TCSession session, String typeName, TCComponentType parent) {
		super(session, typeName, parent);
	}

	public static TCComponentListOfValues findLOVByName(TCSession session, String name) throws TCException {
		return session.getStore().findLov(name);
	}
}
