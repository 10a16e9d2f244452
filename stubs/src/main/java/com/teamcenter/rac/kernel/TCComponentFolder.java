// Stand-in for the Teamcenter rich client API: a folder; its contents are the "contents" relation.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

public class TCComponentFolder extends TCComponent {
	protected TCComponentFolder(TCSession session, TCComponentType type, String uid) {
		super(session, type, uid);
	}

	@Override
	public AIFComponentContext[] getChildren() throws TCException {
		return getRelated("contents");
	}
}
