/*
 * Builds a modal search form with one row per dataset attribute: a label plus either a text field
 * or a list-of-values combo box, prefilled from filter values, constructor arguments or session
 * defaults. Pressing OK walks the row panels, collects each widget's name and value into the two
 * parallel vectors, and sets the inherited outcome flags. Callers should check isDialogOkay before
 * reading getAttributeNames and getAttributeValues. The form content is only built when a session
 * is available.
 */
package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.common.lov.LOVUIComponent;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCComponentListOfValuesType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.Utilities;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.DatasetTypeResolver;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class CMIQueryScriptDatasetDialog extends CMIAbstractDialog
{
	private static final long serialVersionUID = 8783945995068498317L;
	/**
	 * Stays null until OK is pressed, then holds attribute names in row order, index-aligned with
	 * attributeValues.
	 */
	Vector<String> attributeNames = null;
	Vector<String> attributeValues = null;

	public CMIQueryScriptDatasetDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
	}

	/**
	 * filterAttributes and filterAttributeValues are parallel: the value for a name is taken from
	 * the same index where the name is found. Either vector may be null only if both are.
	 */
	public CMIQueryScriptDatasetDialog(String objectName, String fileName, final Vector<String> filterAttributes, final Vector<String> filterAttributeValues) throws TCException, PdmException
	{
		super(Utilities.getCurrentFrame(), true);
		setTitle(registry.getString("CMIQueryScriptDatasetDialog.TITLE"));

		setActionPerformed(false);
		setDialogCanceled(false);
		setDialogClosed(false);
		setDialogOkay(false);

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// A frame close is reported as closed rather than canceled, so callers can tell it apart
		// from the Cancel button.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				setVisible(false);
				setActionPerformed(true);
				setDialogCanceled(false);
				setDialogClosed(true);
				setDialogOkay(false);
			}
		});

		final TCSession session = CMIUtil.getTCSession();
		// Without a session, the dialog has only its title and no fields or buttons.
		if (session != null)
		{
			// these are the LOViews to be shown as tags in combo boxes
			TCComponentListOfValues userIdLOV = null;
			TCComponentListOfValues groupsLOV = null;
			TCComponentListOfValues datasetTypesLOV = null;

			// these are the attribute names that are searched
			String[] attrNames = { "owning_user.user_id", "owning_group.name", "object_name",
					"rev_chain_anchor.id", "rev_chain_anchor.rev", "object_type", "object_desc",
					"CMIFileName" };

			// these are the types of the attributes
			int[] attrTypes = { 2008, 2008, 2008, 2008, 2008, 2008, 2008, 2008 };

			// these are the names that are shown as labels in the dialog
			final String[] attrLabels = { "Owning User", "Owning Group", "Name",
					"Dataset ID", "Revision", "Dataset Type", "Description", "Filename" };

			// these are the default values for the dialog
			String[] defaultValues = { session.getUser().getUserId(), session.getGroup()
					.getFullName(), "", "", "", "", "", "" };

			// query default lovs from database
			userIdLOV = TCComponentListOfValuesType.findLOVByName(session, "User Ids");
			// A lookup that yields null is carried through as a null LOV and an empty uid below.
			groupsLOV = TCComponentListOfValuesType.findLOVByName(session, "Group Names");
			datasetTypesLOV = TCComponentListOfValuesType.findLOVByName(session,
					"Type names for Dataset");

			// Index-aligned with attrNames; null entries mark free-text attributes.
			TCComponentListOfValues[] attrLOVs = { userIdLOV, groupsLOV, null, null, null,
					datasetTypesLOV, null, null };

			// An empty uid is what later picks a text field over a combo box, so an LOV that
			// cannot be found turns that row into free text.
			final String lov_uid_userIdLOV = (userIdLOV != null ? userIdLOV.getUid() : "");
			final String lov_uid_groupsLOV = (groupsLOV != null ? groupsLOV.getUid() : "");
			final String lov_uid_datasetTypesLOV = (datasetTypesLOV != null ? datasetTypesLOV.getUid() : "");
			String[] attUids = { lov_uid_userIdLOV, lov_uid_groupsLOV, "", "", "", lov_uid_datasetTypesLOV, "",
					"" };

			final JPanel fieldPanel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.insets = new Insets(2, 2, 2, 2);

			// All the arrays are indexed by k, and each row is placed at grid row k. The OK
			// handler relies on each row panel holding the value widget as its second child.
			for (int k = 0; k < attrNames.length; k++)
			{
				String attrName = attrNames[k];
				int attrType = attrTypes[k];
				String attrLabel = attrLabels[k];
				String filterAttributeValue = null;
				if (filterAttributes != null)
				{
					// Matching is on the exact attribute name, e.g. filter names ["object_desc"]
					// with values ["pump"] prefill Description with "pump".
					int pos = filterAttributes.indexOf(attrName);
					if (pos != -1)
					{
						filterAttributeValue = filterAttributeValues.elementAt(pos);
					}
				}
				String defaultValue = defaultValues[k];
				TCComponentListOfValues attrLOV = attrLOVs[k];
				String attrUid = attUids[k];

				JPanel singlePanel = new JPanel(new HorizontalLayout());
				singlePanel.add("unbound", new JLabel(attrLabel));

				// Every entry in attrTypes is 2008, so every attribute gets a row; any other type
				// would add no row.
				if (attrType == 2008)
				{
					if (attrUid.equals(""))
					{
						final JTextField valueField = new JTextField(20);
						// Precedence is filter value, then constructor argument, then default.
						// E.g. objectName "A" with no filter gives "A", and a filter value "B"
						// gives "B".
						if (attrName.equals("object_name"))
						{
							valueField.setText(objectName);
						}
						else if (attrName.equals("CMIFileName"))
						{
							valueField.setText(fileName);
						}
						if (filterAttributeValue != null)
						{
							valueField.setText(filterAttributeValue);
						}
						else if (valueField.getText().length() == 0)
						{
							valueField.setText(defaultValue);
						}
						// The OK handler reports this name as the attribute name.
						valueField.setName(attrName);
						singlePanel.add("unbound.bind.center.center", valueField);
						gbc.fill = GridBagConstraints.HORIZONTAL;
						gbc.gridx = 0;
						gbc.gridy = k;
						fieldPanel.add(singlePanel, gbc);
					}
					else
					{
						final LOVUIComponent comboBox = new LOVUIComponent(attrLOV);
						comboBox.setName(attrName);
						// The type row is fixed to the script dataset type and disabled, ignoring
						// any filter or default value.
						if (attrName.equals("object_type"))
						{
							String typeId = DatasetTypeResolver.getScriptDatasetType();
							comboBox.setSelectedValue(typeId);
							comboBox.setEnabled(false);
						}
						else
						{
							if (filterAttributeValue != null)
							{
								comboBox.setSelectedValue(filterAttributeValue);
							}
							else if (comboBox.getText().length() == 0)
							{
								comboBox.setSelectedValue(defaultValue);
							}
						}
						singlePanel.add("unbound.bind.center.center", comboBox);
						gbc.fill = GridBagConstraints.HORIZONTAL;
						gbc.gridx = 0;
						gbc.gridy = k;
						fieldPanel.add(singlePanel, gbc);
					}
				}
			}

			JButton okButton = new JButton(registry.getString("ok"));
			okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Fresh vectors on each press, so a repeated OK replaces the earlier result
					// instead of appending to it.
					Vector<String> tmpAttributeNames = new Vector<String>();
					Vector<String> tmpAttributeValues = new Vector<String>();

					Component[] components = fieldPanel.getComponents();
					for (int i = 0; i < components.length; i++)
					{
						// The button row is also a JPanel; its second child is the Cancel button,
						// which matches neither branch and is skipped.
						if (components[i] instanceof JPanel)
						{
							JPanel singlePanel = (JPanel) components[i];
							if (singlePanel != null)
							{
								Component component = singlePanel.getComponent(1);
								if (component != null)
								{
									if (component instanceof JTextField)
									{
										JTextField textField = (JTextField) component;
										String name = textField.getName();
										String value = textField.getText();
										// Empty text is still collected, so each text row yields a
										// name/value pair.
										if (value != null && value.length() >= 0)
										{
											tmpAttributeNames.add(name);
											tmpAttributeValues.add(value);
										}
									}
									else if (component instanceof LOVUIComponent)
									{
										LOVUIComponent lovComponent = (LOVUIComponent) component;
										Object selectedItem = ((LOVUIComponent) lovComponent).getSelectedObject();
										String name = lovComponent.getName();
										// A combo box with no selection yields no pair, so the
										// vectors can be shorter than the number of rows.
										String value = (selectedItem != null ? selectedItem.toString() : null);
										if (value != null && value.length() >= 0)
										{
											tmpAttributeNames.add(name);
											tmpAttributeValues.add(value);
										}
									}
								}
							}
						}
					}
					// Only OK assigns these; Cancel or close leaves earlier values, which are null
					// on first use.
					attributeNames = tmpAttributeNames;
					attributeValues = tmpAttributeValues;
					setVisible(false);
					setActionPerformed(true);
					setDialogCanceled(false);
					setDialogClosed(false);
					setDialogOkay(true);
				}
			});

			JButton cancelButton = new JButton(registry.getString("cancel"));
			cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setVisible(false);
					setActionPerformed(true);
					setDialogCanceled(true);
					setDialogClosed(false);
					setDialogOkay(false);
				}
			});

			JPanel singlePanel = new JPanel(new ButtonLayout());
			singlePanel.add(okButton);
			singlePanel.add(cancelButton);
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridx = 0;
			gbc.gridy = attrNames.length;
			fieldPanel.add(singlePanel, gbc);

			// The scroll pane keeps all eight rows and the buttons reachable in a small window.
			JScrollPane scrollPane = new JScrollPane(fieldPanel);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add("Center", scrollPane);
		}

	}

	public Vector<String> getAttributeNames()
	{
		return attributeNames;
	}

	public Vector<String> getAttributeValues()
	{
		return attributeValues;
	}

	/**
	 * These return the flags that the OK, Cancel and close handlers set.
	 */
	@Override
	public boolean isDialogCanceled()
	{
		return dialogCanceled;
	}

	@Override
	public boolean isDialogClosed()
	{
		return dialogClosed;
	}

	@Override
	public boolean isDialogOkay()
	{
		return dialogOkay;
	}
}
