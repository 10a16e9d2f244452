// Stand-in for the Teamcenter rich client API: a component of the PDM shown in the desktop.
package com.teamcenter.rac.aif.kernel;

import com.teamcenter.rac.kernel.TCException;

public interface InterfaceAIFComponent {
	String getProperty(String name) throws TCException;

	String getType();

	String getUid();
}
