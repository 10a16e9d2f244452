/*
 * Lets the user pick an item type from the CMICreateItemItemTypeList preference. The combo box
 * shows display names from PdmCreationHelper.getTypeName2, but selectedItemType holds the raw
 * preference value at the same index. The constructor preselects the given type, or the first
 * entry if it is not found. OK, Cancel and closing set actionPerformed and canceled, and the
 * caller then reads getSelectedItemType.
 */
package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;
import com.teamcenter.rac.util.combobox.iComboBox;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.PdmCreationHelper;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import org.apache.log4j.Logger;

public class CMISelectItemTypeDialog extends AbstractAIFDialog
{

	private static final long serialVersionUID = -431871156052697480L;
	private final Logger logger = Logger.getLogger(getClass());
	private Registry registry = Registry.getRegistry(this.getClass());
	protected ArrayList<String> itemTypes = new ArrayList<String>();
	protected HashMap<String, JComponent> components = new HashMap<String, JComponent>();
	private boolean actionPerformed;
	private boolean canceled;
	/**
	 * Always holds a configured type once built, even if the user never touches the combo box or
	 * cancels, so check isCanceled first.
	 */
	String selectedItemType;

	public String getTitle()
	{
		return registry.getString("CMISelectItemTypeDialog.TITLE");
	}

	public boolean isActionPerformed()
	{
		return actionPerformed;
	}

	public boolean isCanceled()
	{
		return canceled;
	}

	public String getSelectedItemType()
	{
		return selectedItemType;
	}

	/**
	 * Konstruktor
	 * 
	 * @param type
	 *            Selektierter Itemtyp
	 * @throws TCException
	 */
	public CMISelectItemTypeDialog(String type) throws TCException, PdmException
	{
		super(Utilities.getCurrentFrame(), true);
		getContentPane().setLayout(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().setBackground(Color.white);

		// windowClosing
		addWindowListener(new WindowAdapter()
		{
			// Closing the window counts as a cancel here.
			public void windowClosing(WindowEvent e)
			{
				setVisible(false);
				actionPerformed = true;
				canceled = true;
			}
		});

		// Label
		String warningLabelText = registry.getString("CMISelectItemTypeDialog.LABEL");
		JLabel warningLabel = new JLabel();

		warningLabel.setText(warningLabelText);
		getContentPane().add("top.bind", warningLabel);

		// An unset or empty preference throws PdmException, so no dialog is ever built without
		// choices.
		String[] configTypes = CmiPreferences.getStringArrayPreference("CMICreateItemItemTypeList");
		
		if (configTypes != null && configTypes.length != 0)
		{

			// Labels are index-aligned with configTypes, so a combo index maps straight back to a
			// preference value.
			String[] comboLabels = new String[configTypes.length];
			for (int i = 0; i < configTypes.length; i++)
				comboLabels[i] = PdmCreationHelper.getTypeName2(configTypes[i]);

			
			int selectionIndex=0;
			selectedItemType = configTypes[0];
			iComboBox comboBox = new iComboBox(comboLabels);
			
			// Exact match against the raw values. E.g. with types [A, B, C], type "B" selects
			// index 1; type "X" or null keeps index 0.
			for(int i=0; i<configTypes.length; i++)
			if(configTypes[i].equals(type))
			{
				selectionIndex=i;
				selectedItemType = configTypes[i];
				break;
			}
			
			comboBox.setSelectedIndex(selectionIndex);

			comboBox.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						
						int index = ((iComboBox) e.getSource()).getSelectedIndex();
						// Maps the combo index back to the raw type, not the shown label.
						String TypeName = configTypes[index];
						selectedItemType = TypeName; 
												
					}
				});

			JPanel firstPanel = new JPanel(new HorizontalLayout());
			firstPanel.setBackground(Color.white);
			firstPanel.setBorder(new EtchedBorder());
			JLabel typeLabel = new JLabel();
			typeLabel.setText(registry.getString("ItemType.LABEL"));
			firstPanel.add("left.nobind", typeLabel);
			firstPanel.add("left.nobind", comboBox);

			getContentPane().add("top.bind", firstPanel);

			JButton okButton = new JButton(registry.getString("ok"));
			okButton.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					// OK keeps whatever selectedItemType holds at that moment.
					setVisible(false);
					actionPerformed = true;
					canceled = false;

				}
			});

			JButton cancelButton = new JButton(registry.getString("cancel"));
			cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setVisible(false);
					actionPerformed = true;
					canceled = true;
				}
			});

			JPanel buttonPanel = new JPanel(new ButtonLayout());
			buttonPanel.setBackground(Color.white);
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
			JPanel secondPanel = new JPanel(new VerticalLayout());
			secondPanel.setBackground(Color.white);
			secondPanel.add("bottom.center", buttonPanel);
			getContentPane().add("bottom.bind", secondPanel);

			getContentPane().add("bottom.bind", secondPanel);
		}
		else
		{
			// The log gets fixed English text; the exception carries the registry's
			// TcVariableNotSet pattern with the preference name filled in by MessageFormat.
			String msg = "Teamcenter configuration variable \"CMICreateItemItemTypeList\" not set.";
			LogUtil.warn(logger, msg);
			msg=MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICreateItemItemTypeList");
			throw new PdmException(msg);
		}
	}
}
