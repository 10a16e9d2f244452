// Stand-in for the Teamcenter rich client API: the panel an application shows on the desktop.
package com.teamcenter.rac.aif;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class AbstractAIFUIApplicationPanel extends JPanel {
	public AbstractAIFUIApplicationPanel(LayoutManager layout) {
		super(layout);
	}
}
