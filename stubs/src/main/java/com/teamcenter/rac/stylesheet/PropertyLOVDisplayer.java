// Stand-in for the Teamcenter rich client API: a choice among the values of a property's list of values.
package com.teamcenter.rac.stylesheet;

import java.awt.Color;

import javax.swing.JComboBox;

import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;

public class PropertyLOVDisplayer extends JComboBox<String> implements InterfacePropertyComponent {
	private String property;

	public PropertyLOVDisplayer() {
		super();
	}

	/** Fills the choice with the values of the descriptor's list of values. */
	public void load(TCPropertyDescriptor descriptor) throws TCException {
		property = descriptor.getName();
		removeAllItems();
		if (descriptor.getLOV() != null)
			for (String value : descriptor.getLOV().getTCProperty("lov_values").getStringValueArray())
				addItem(value);
		setSelectedIndex(-1);
	}

	@Override
	public String getProperty() {
		return property;
	}

	/** The chosen value, null when none is chosen. */
	public Object getEditableValue() {
		return getSelectedItem();
	}

	public void setUIFValue(Object value) {
		setSelectedItem(value == null ? null : value.toString());
	}

	public void setMandatory(boolean mandatory) {
		setBackground(mandatory ? new Color(255, 255, 220) : Color.white);
	}
}
