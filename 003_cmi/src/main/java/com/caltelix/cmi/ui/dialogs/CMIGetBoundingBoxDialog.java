/*
 * Shows a dialog with six text fields for the two corner points of a bounding box, prefilled from
 * the caller's box. OK parses all six numbers, writes them unscaled to the CMIUserPrefVolumeValues
 * preference, then stores a new box scaled by 1/1000 in the boundingBox field. After the dialog
 * closes, callers read closedWithOk() and getBoundingBox(). If any field fails to parse, the
 * dialog stays open and nothing changes.
 */
package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.util.BoundingBox;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class CMIGetBoundingBoxDialog extends AbstractAIFDialog 
{
	private static final long serialVersionUID = -4395539916655701058L;
	/**
	 * This registry is looked up for this class and supplies every label key used below, such as
	 * P1.TITLE, lblX1.TITLE and ok.
	 */
	private  Registry registry = Registry.getRegistry(this.getClass());
	private Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Until OK succeeds, this holds the box passed to the constructor. After that it holds the
	 * new, scaled box, so getBoundingBox returns the caller's own box if the dialog was left
	 * another way.
	 */
	private BoundingBox boundingBox = null;
	public BoundingBox getBoundingBox() {
		return boundingBox;
	}
	
	/*
	 * Input fields for x,y,z of both bounding box points
	 */
	private JTextField x1Field = null;
	private JTextField y1Field = null;
	private JTextField z1Field = null;
	private JTextField x2Field = null;
	private JTextField y2Field = null;
	private JTextField z2Field = null;
	
	/**
	 * flag for closed by ok Button while closed true.
	 */
	boolean confirmed = false;
	/**
	 * This is true only after OK has parsed all six fields. If the dialog is closed any other way,
	 * it stays false.
	 */
	public boolean closedWithOk() { return confirmed; }
	
	/** Class constructor. */
	public CMIGetBoundingBoxDialog(String title, String labelText, BoundingBox inputBoundingBox)
	{
		super(Utilities.getCurrentFrame(), true);
		setTitle(title);		
		setBackground(Color.white);
		
		Container container = new Container();
		container.setLayout(new VerticalLayout(2, 4, 4, 4, 4));
		container.add("top", new JLabel(labelText));

		// The input box must not be null, because its min and max fields are read right below.
		// They are shown as given, with no scaling, so a minX of 2.5 shows as "2.5".
		boundingBox = inputBoundingBox;

		Dimension preferredSize = new Dimension(80, 20);

		String x1 = Double.valueOf(boundingBox.minX).toString();
		x1Field = new JTextField(x1);
		x1Field.setPreferredSize(preferredSize);
		
		String y1 = Double.valueOf(boundingBox.minY).toString();
		y1Field = new JTextField(y1);
		y1Field.setPreferredSize(preferredSize);
		
		String z1 = Double.valueOf(boundingBox.minZ).toString();
		z1Field = new JTextField(z1);
		z1Field.setPreferredSize(preferredSize);
		
		String x2 = Double.valueOf(boundingBox.maxX).toString();
		x2Field = new JTextField(x2);
		x2Field.setPreferredSize(preferredSize);
		
		String y2 = Double.valueOf(boundingBox.maxY).toString();
		y2Field = new JTextField(y2);
		y2Field.setPreferredSize(preferredSize);
		
		String z2 = Double.valueOf(boundingBox.maxZ).toString();
		z2Field = new JTextField(z2);
		z2Field.setPreferredSize(preferredSize);

		// The first point panel, built from the min values, goes on the left. The second point
		// panel, built from the max values, goes on the right.
		JPanel boundingBoxPanel = new JPanel(new HorizontalLayout());
		boundingBoxPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder()));
		boundingBoxPanel.setBackground(Color.white);

		JPanel point1Panel = new JPanel(new VerticalLayout(5, 4, 4, 4, 4));
		point1Panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("P1.TITLE") ));
		point1Panel.setBackground(Color.white);

		// p1
		JPanel point1XPanel = new JPanel(new HorizontalLayout());
		point1XPanel.setBackground(Color.white);
		point1XPanel.add("left",  new JLabel(registry.getString("lblX1.TITLE")));	
		point1XPanel.add("right", x1Field);

		JPanel point1YPanel = new JPanel(new HorizontalLayout());
		point1YPanel.setBackground(Color.white);
		point1YPanel.add("left",  new JLabel(registry.getString("lblY1.TITLE")));	
		point1YPanel.add("right", y1Field);

		JPanel point1ZPanel = new JPanel(new HorizontalLayout());
		point1ZPanel.setBackground(Color.white);
		point1ZPanel.add("left",  new JLabel(registry.getString("lblZ1.TITLE")));
		point1ZPanel.add("right", z1Field);

		point1Panel.add("top", point1XPanel);
		point1Panel.add("top", point1YPanel);
		point1Panel.add("top", point1ZPanel);

		// p2
		JPanel point2Panel = new JPanel(new VerticalLayout(5, 4, 4, 4, 4));
		point2Panel.setBackground(Color.white);
		point2Panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("P2.TITLE") ));

		JPanel point2XPanel = new JPanel(new HorizontalLayout());
		point2XPanel.setBackground(Color.white);
		point2XPanel.add("left",  new JLabel(registry.getString("lblX2.TITLE")));	
		point2XPanel.add("right", x2Field);

		JPanel point2YPanel = new JPanel(new HorizontalLayout());
		point2YPanel.setBackground(Color.white);
		point2YPanel.add("left",  new JLabel(registry.getString("lblY2.TITLE")));	
		point2YPanel.add("right", y2Field);

		JPanel point2ZPanel = new JPanel(new HorizontalLayout());
		point2ZPanel.setBackground(Color.white);
		point2ZPanel.add("left",  new JLabel(registry.getString("lblZ2.TITLE")));
		point2ZPanel.add("right", z2Field);

		point2Panel.add("top", point2XPanel);
		point2Panel.add("top", point2YPanel);
		point2Panel.add("top", point2ZPanel);


		boundingBoxPanel.add("left.nobind", point1Panel);
		boundingBoxPanel.add("right", point2Panel);
		
		container.add("top", boundingBoxPanel);

		/* ok Button: stores the entered values and closes the dialog */
		JButton okButton = new JButton(registry.getString("ok"));
		okButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae)
			{
				if (x1Field != null) {
					try {
						// All six fields are parsed before anything is written. An empty field or
						// text such as "12,5" throws NumberFormatException and jumps to the catch,
						// so neither the preference nor the box changes.
						Double valueX1 = Double.valueOf(x1Field.getText());
						Double valueY1 = Double.valueOf(y1Field.getText());
						Double valueZ1 = Double.valueOf(z1Field.getText());
						Double valueX2 = Double.valueOf(x2Field.getText());
						Double valueY2 = Double.valueOf(y2Field.getText());
						Double valueZ2 = Double.valueOf(z2Field.getText());

						// The preference value is the six unscaled numbers joined by single
						// spaces, for example "1500.0 0.0 0.0 2000.0 500.0 300.0". A failed write
						// is only logged and does not stop the dialog from closing.
						try {
							// Save user preferred volume as preference
							CmiPreferences.setStringPreference(1, "CMIUserPrefVolumeValues", valueX1 + " " + valueY1 + " " + valueZ1 + " " + valueX2 + " " + valueY2 + " " + valueZ2);
						} catch (TCException tce) {
							logger.warn("setStringPreferenceValue: "+tce.getMessage());
						}

						// scale input values by 1/1000
						valueX1 = valueX1*0.001D;
						// The scaling runs after the preference write, so the preference keeps the
						// numbers as typed. For example, a typed 1500 becomes 1.5 in the box.
						valueY1 = valueY1*0.001D;
						valueZ1 = valueZ1*0.001D;
						valueX2 = valueX2*0.001D;
						valueY2 = valueY2*0.001D;
						valueZ2 = valueZ2*0.001D;
						
						// The values are passed in field order: the three coordinates of the first
						// point, then the three of the second.
						boundingBox = new BoundingBox(valueX1, valueY1, valueZ1, valueX2, valueY2, valueZ2);
					}
					catch (NumberFormatException nfe) {
						// Returning here keeps the dialog open with confirmed still false, so the
						// user can correct the input.
						logger.warn("Wrong input: "+nfe.getMessage());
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
