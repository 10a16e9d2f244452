// Stand-in for the Teamcenter rich client API: a check box for a logical property; its value reads
// "true" or "false".
package com.teamcenter.rac.stylesheet;

import javax.swing.JCheckBox;

public class PropertyCheckbox extends JCheckBox {
	public PropertyCheckbox() {
		super();
	}

	public Object getEditableValue() {
		return Boolean.toString(isSelected());
	}

	public void setUIFValue(boolean value) {
		setSelected(value);
	}
}
