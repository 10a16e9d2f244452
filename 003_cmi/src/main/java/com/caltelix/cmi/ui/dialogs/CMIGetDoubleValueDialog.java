/*
 * Asks for one non-negative number in a single text field prefilled with the caller's string. OK
 * accepts only parseable values of zero or more, stores them in normalized form and closes.
 * Callers check closedWithOk() before reading getStringValue() or getDoubleValue().
 */
package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CMIGetDoubleValueDialog extends AbstractAIFDialog 
{
	private static final long serialVersionUID = -4395539916655701058L;

	private  Registry registry = null;
	/**
	 * This holds the caller's string until OK succeeds, then the value as formatted by
	 * Double.toString.
	 */
	private String value = "";
	public String getStringValue() {
		return value;
	}
	/**
	 * This parses on every call. If OK never succeeded and the initial string is not a number, it
	 * throws NumberFormatException.
	 */
	public double getDoubleValue() {
		return Double.valueOf(value).doubleValue();
	}
	
	/*
	 * Input field for the value
	 */
	private JTextField valueField = null;
	
	/**
	 * flag for closed by ok Button while closed true.
	 */
	boolean confirmed = false;
	public boolean closedWithOk() { return confirmed; }
	
	public CMIGetDoubleValueDialog(String title, String labelText, String luminance)
	{
		super(Utilities.getCurrentFrame(), true);
		setTitle(title);		
		registry = Registry.getRegistry(this);
		
		Container container = new Container();
		container.setLayout(new VerticalLayout(2, 0, 0, 0, 0));
		container.setBackground(Color.white);
		JLabel label = new JLabel(labelText);
		label.setBackground(Color.white);
		container.add("top",  label);
		
		value = luminance;
		valueField = new JTextField(value);
		container.add("unbound",  valueField);
	
		JButton okButton = new JButton(registry.getString("ok"));
		okButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae)
			{
				if (valueField != null) {
					try {
						Double myValue = Double.valueOf(valueField.getText());
						// A negative entry is silently rejected and the dialog stays open. Zero is
						// accepted, and so are "-0.0" and "NaN", because neither compares below
						// zero.
						if (myValue < 0)
							return;
						// The value is normalized, so "5" is stored as "5.0".
						value = myValue.toString();
					}
					catch (NumberFormatException nfe) {
						return;
					}
				}
				confirmed = true;
				disposeDialog();
			}
		});

		JPanel buttonPanel = new JPanel(new ButtonLayout());
		buttonPanel.setBackground(Color.white);
		buttonPanel.add("unbound.center",  okButton);
		container.add("bottom", buttonPanel);

		setContentPane(container);
	}
}
