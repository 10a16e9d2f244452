// Stand-in for the Teamcenter rich client API: a true/false choice for a logical property.
package com.teamcenter.rac.stylesheet;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PropertyLogicalPanel extends JPanel {
	private final JRadioButton yes = new JRadioButton("True");
	private final JRadioButton no = new JRadioButton("False", true);

	public PropertyLogicalPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		ButtonGroup group = new ButtonGroup();
		group.add(yes);
		group.add(no);
		add(yes);
		add(no);
	}

	public boolean getValue() {
		return yes.isSelected();
	}

	public void setValue(boolean value) {
		(value ? yes : no).setSelected(true);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		yes.setEnabled(enabled);
		no.setEnabled(enabled);
	}
}
