// Stand-in for the Teamcenter rich client API: the type that attaches naming rules to properties.
package com.teamcenter.rac.kernel;

public class TCComponentNameFieldType extends TCComponentType {
	protected TCComponentNameFieldType(TCSession session, String typeName, TCComponentType parent) {
		super(session, typeName, parent);
	}

	/** The naming rule attached to a property of a type (or of one of its parents), null if none. */
	public NameFieldInfo askAttachedRule(String typeName, String propertyName) throws TCException {
		TCComponentNameRule rule = session.getStore().findNameRule(typeName, propertyName);
		return rule == null ? null : new NameFieldInfo(rule);
	}
}
