// Stand-in for the Teamcenter rich client API: the CME manufacturing process planner, showing a product
// structure like PSE.
package com.teamcenter.rac.cme.mpp;

import com.teamcenter.rac.psebase.AbstractBOMLineViewerApplication;

public class MPPApplication extends AbstractBOMLineViewerApplication {
	public MPPApplication() {
		super("Manufacturing Process Planner", "com.teamcenter.rac.cme.mpp.MPPPerspective");
	}
}
