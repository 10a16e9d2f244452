// Stand-in for the Teamcenter rich client API: the base of a rich client perspective (its views are laid out
// by the plug-ins' perspective extensions, so the initial layout only hides the editor area).
package com.teamcenter.rac.aifrcp.perspective;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public abstract class AbstractRACPerspective implements IPerspectiveFactory {
	public AbstractRACPerspective() {
	}

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
	}
}
