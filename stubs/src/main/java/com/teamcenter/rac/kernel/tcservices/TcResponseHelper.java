// Stand-in for the Teamcenter rich client API: the objects a service call returned.
package com.teamcenter.rac.kernel.tcservices;

import com.teamcenter.rac.kernel.TCComponent;

public class TcResponseHelper {
	private final TCComponent[] returned;

	public TcResponseHelper(TCComponent[] returned) {
		this.returned = returned;
	}

	public TCComponent[] getReturnedObjects() {
		return returned.clone();
	}
}
