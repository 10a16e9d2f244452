// Stand-in for the Teamcenter rich client API: the structure manager (PSE).
package com.teamcenter.rac.pse;

public class PSEApplication extends AbstractPSEApplication {
	public PSEApplication() {
		super("Structure Manager", "com.teamcenter.rac.pse.PSEPerspective");
	}
}
