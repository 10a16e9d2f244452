// Stand-in for the Teamcenter rich client API: a perspective that can be opened on components.
package com.teamcenter.rac.aif;

import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;

public interface IPerspectiveDef {
	void openPerspective(InterfaceAIFComponent[] components);
}
