/*
 * Declares a Teamcenter rich-client perspective and exposes its identifier as a constant.
 */
package com.caltelix.cmi.r2.application.perspectives;

import com.teamcenter.rac.aifrcp.perspective.AbstractRACPerspective;

public class CMIPerspective extends AbstractRACPerspective {
	
	public static final String PERSPECTIVE_ID = "com.caltelix.cmi.r2.application.perspectives.CMIPerspective";
}
