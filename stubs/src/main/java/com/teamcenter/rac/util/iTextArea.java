// Stand-in for the Teamcenter rich client API: a text area over a length-limited document that can be
// marked as required.
package com.teamcenter.rac.util;

import java.awt.Color;

import javax.swing.JTextArea;

public class iTextArea extends JTextArea {
	private final boolean required;

	public iTextArea(FilterDocument document, String text, int rows, int columns, int maxLength, boolean required,
			Object unused) {
		super(document, text, rows, columns);
		this.required = required;
		if (required)
			setBackground(new Color(255, 255, 220));
	}

	public boolean isRequired() {
		return required;
	}
}
