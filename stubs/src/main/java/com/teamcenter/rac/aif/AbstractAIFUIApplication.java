// Stand-in for the Teamcenter rich client API: an application with a panel on the desktop.
package com.teamcenter.rac.aif;

import javax.swing.JPanel;

import com.teamcenter.rac.views.AbstractRACView;

public abstract class AbstractAIFUIApplication extends AbstractAIFApplication {
	private JPanel applicationPanel;
	private String applicationId;
	private AbstractRACView applicationView;
	private boolean shuttingDown;
	/** the perspective that shows this application, if any */
	protected String perspectiveId;

	public JPanel getApplicationPanel() {
		return applicationPanel;
	}

	public void setApplicationPanel(JPanel panel) {
		applicationPanel = panel;
	}

	public boolean isApplicationPanelSet() {
		return applicationPanel != null;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String id) {
		applicationId = id;
	}

	/** The workbench view that shows the application's panel; null when none does. */
	public AbstractRACView getApplicationView() {
		return applicationView;
	}

	public void setApplicationView(AbstractRACView view) {
		applicationView = view;
	}

	public String getPerspectiveId() {
		return perspectiveId;
	}

	/** The platform sets it for an application registered with a perspective. */
	public void setPerspectiveId(String id) {
		perspectiveId = id;
	}

	public boolean isShuttingDown() {
		return shuttingDown;
	}

	void shutDown() {
		shuttingDown = true;
	}

	@Override
	public String toString() {
		return applicationId != null ? applicationId : getClass().getSimpleName();
	}
}
