// Stand-in for the Teamcenter rich client API: the selection of the current application.
package com.teamcenter.rac.services;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

public interface ISelectionMediatorService {
	AIFComponentContext[] getTargetContexts();
}
