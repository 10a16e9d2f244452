// Stand-in for the Teamcenter rich client API: a text field that can be marked as required and limits its
// length.
package com.teamcenter.rac.util;

import java.awt.Color;

import javax.swing.JTextField;

public class iTextField extends JTextField {
	private boolean required;

	public iTextField() {
		super();
	}

	public iTextField(int columns, int maxLength, boolean required) {
		super(new FilterDocument(maxLength, null), "", columns);
		setRequired(required);
	}

	public void setRequired(boolean required) {
		this.required = required;
		setBackground(required ? new Color(255, 255, 220) : Color.white);
	}

	public boolean isRequired() {
		return required;
	}
}
