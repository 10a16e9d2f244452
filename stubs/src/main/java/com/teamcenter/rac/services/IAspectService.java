// Stand-in for the Teamcenter rich client API: the logic service an application publishes.
package com.teamcenter.rac.services;

public interface IAspectService {
}
