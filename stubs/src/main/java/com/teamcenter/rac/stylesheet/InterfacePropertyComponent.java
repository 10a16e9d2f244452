// Stand-in for the Teamcenter rich client API: a component that shows one property of a rendering.
package com.teamcenter.rac.stylesheet;

public interface InterfacePropertyComponent {
	/** the name of the property shown */
	String getProperty();
}
