// Stand-in for the Teamcenter rich client API: finds types by name.
package com.teamcenter.rac.kernel;

public class TCTypeService {
	private final TCSession session;

	public TCTypeService() {
		this(TCSession.getCurrent());
	}

	TCTypeService(TCSession session) {
		this.session = session;
	}

	public TCComponentType getTypeComponent(String name) throws TCException {
		return session.getStore().findType(name);
	}

	/** The name of the type when it exists, else null. */
	public String findType(String name) throws TCException {
		TCComponentType type = session.getStore().findType(name);
		return type == null ? null : type.getTypeName();
	}
}
