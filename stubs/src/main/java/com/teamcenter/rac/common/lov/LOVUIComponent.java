// Stand-in for the Teamcenter rich client API: a combo box over the values of a list of values.
package com.teamcenter.rac.common.lov;

import javax.swing.JComboBox;

import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCException;

public class LOVUIComponent extends JComboBox<String> {
	public LOVUIComponent(TCComponentListOfValues lov) throws TCException {
		super(lov.getTCProperty("lov_values").getStringValueArray());
		setSelectedIndex(-1);
	}

	public Object getSelectedObject() {
		return getSelectedItem();
	}

	public String getText() {
		Object item = getSelectedItem();
		return item == null ? "" : item.toString();
	}

	public void setSelectedValue(String value) {
		setSelectedItem(value);
	}
}
