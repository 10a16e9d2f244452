/*
 * Adds no methods; it only extends the aspect service interface as its own type.
 */
package com.caltelix.cmi.r2.application.services;

import com.teamcenter.rac.services.IAspectService;

public interface ICMIService extends IAspectService{
	

	
}
