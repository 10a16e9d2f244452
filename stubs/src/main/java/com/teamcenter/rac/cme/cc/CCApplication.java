// Stand-in for the Teamcenter rich client API: the CME collaboration context application, showing a product
// structure like PSE.
package com.teamcenter.rac.cme.cc;

import com.teamcenter.rac.psebase.AbstractBOMLineViewerApplication;

public class CCApplication extends AbstractBOMLineViewerApplication {
	public CCApplication() {
		super("Collaboration Context", "com.teamcenter.rac.cme.cc.CCPerspective");
	}
}
