// Stand-in for the Teamcenter rich client API: Explorer.
package com.teamcenter.rac.explorer;

public class ExplorerApplication extends AbstractExplorerApplication {
	public ExplorerApplication() {
		super();
	}
}
