// Stand-in for the Teamcenter rich client API: finds perspectives by id.
package com.teamcenter.rac.aif;

public interface IPerspectiveDefService {
	IPerspectiveDef findByPerspectiveId(String id);
}
