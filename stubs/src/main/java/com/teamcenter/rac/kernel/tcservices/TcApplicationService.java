// Stand-in for the Teamcenter rich client API: tells the server which application the client runs.
package com.teamcenter.rac.kernel.tcservices;

import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

public class TcApplicationService {
	private TcApplicationService() {
	}

	/** The stand-in server keeps no per-application state. */
	public static void initApplication(TCSession session, int application) throws TCException {
	}
}
