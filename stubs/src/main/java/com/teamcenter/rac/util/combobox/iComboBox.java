// Stand-in for the Teamcenter rich client API: a combo box over a list of texts.
package com.teamcenter.rac.util.combobox;

import javax.swing.JComboBox;

public class iComboBox extends JComboBox<Object> {
	public iComboBox(Object[] items) {
		super(items);
	}

	public Object getSelectedObject() {
		return getSelectedItem();
	}
}
