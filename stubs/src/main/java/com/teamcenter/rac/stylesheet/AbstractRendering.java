// Stand-in for the Teamcenter rich client API: a panel that shows the properties of a component and saves
// what the user changes.
package com.teamcenter.rac.stylesheet;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class AbstractRendering extends JPanel {
	protected AbstractRendering(LayoutManager layout) {
		super(layout);
	}

	public abstract void saveRendering();

	public abstract void setRenderingReadOnly();
}
