// Stand-in for the Teamcenter rich client API: the base of a Teamcenter application with a main panel.
// initialize() puts it on the active desktop.
package com.teamcenter.rac.common;

import javax.swing.JPanel;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.treetable.TreeTableNode;

public abstract class AbstractTCApplication extends AbstractAIFUIApplication {
	public AbstractTCApplication(Object viewer, String applicationId) {
		setApplicationId(applicationId);
	}

	/** A Teamcenter application always works in a Teamcenter session. */
	@Override
	public TCSession getSession() {
		return (TCSession) super.getSession();
	}

	public void initialize() throws Exception {
		AIFDesktop desktop = AIFDesktop.getActiveDesktop();
		if (desktop != null)
			desktop.addApplication(this);
	}

	public JPanel getMainPanel() {
		return getApplicationPanel();
	}

	/** The nodes selected in the application's tree; none in this base. */
	public TreeTableNode[] getSelectedNodes() {
		return new TreeTableNode[0];
	}
}
