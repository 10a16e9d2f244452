// Stand-in for the Teamcenter rich client API: a text field showing a property of a rendering.
package com.teamcenter.rac.stylesheet;

import javax.swing.JTextField;

public class PropertyTextField extends JTextField implements InterfacePropertyComponent {
	private final String property;

	public PropertyTextField(String property, String text) {
		super(text, 20);
		this.property = property;
	}

	@Override
	public String getProperty() {
		return property;
	}
}
