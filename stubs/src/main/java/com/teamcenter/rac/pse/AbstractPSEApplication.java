// Stand-in for the Teamcenter rich client API: the base of the structure manager (PSE).
package com.teamcenter.rac.pse;

import com.teamcenter.rac.psebase.AbstractBOMLineViewerApplication;

public abstract class AbstractPSEApplication extends AbstractBOMLineViewerApplication {
	protected AbstractPSEApplication(String applicationId, String perspectiveId) {
		super(applicationId, perspectiveId);
	}
}
