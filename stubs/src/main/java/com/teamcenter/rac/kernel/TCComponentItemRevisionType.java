// Stand-in for the Teamcenter rich client API: an item revision type.
package com.teamcenter.rac.kernel;

public class TCComponentItemRevisionType extends TCComponentType {
	protected TCComponentItemRevisionType(TCSession session, String typeName, TCComponentType parent) {
		super(session, typeName, parent);
	}
}
