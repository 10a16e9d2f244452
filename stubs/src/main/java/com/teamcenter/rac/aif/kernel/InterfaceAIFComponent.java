// Stand-in for the Teamcenter rich client API: a component of the PDM shown in the desktop.
package com.teamcenter.rac.aif.kernel;

public interface InterfaceAIFComponent {
	String getProperty(String name) throws Exception;

	String getType();

	String getUid();
}
