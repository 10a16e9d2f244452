// Stand-in for the Teamcenter rich client API: an application that opens components (shows them).
package com.teamcenter.rac.services;

import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;

public interface IOpenService {
	boolean open(InterfaceAIFComponent component);

	boolean open(InterfaceAIFComponent[] components);
}
