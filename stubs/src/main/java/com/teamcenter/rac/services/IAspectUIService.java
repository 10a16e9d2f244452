// Stand-in for the Teamcenter rich client API: the UI service an application publishes for its perspective
// and view; it opens the components it is given.
package com.teamcenter.rac.services;

public interface IAspectUIService extends IOpenService {
}
