/*
 * Adds no methods; it only extends the aspect UI service interface as its own type.
 */
package com.caltelix.cmi.r2.application.services;

import com.teamcenter.rac.services.IAspectUIService;

public interface ICMIUIService extends IAspectUIService{
	

}
