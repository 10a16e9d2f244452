// Stand-in for the Teamcenter rich client API: a panel told when its application or dialog closes.
package com.teamcenter.rac.util;

public interface InterfaceSignalOnClose {
	void closeSignaled();
}
