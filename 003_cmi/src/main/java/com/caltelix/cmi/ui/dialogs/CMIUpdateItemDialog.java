/*
 * Shows a dialog for editing an item's attributes described by a ComplexItemSpec, laid out by an
 * ItemCreatePanel. The constructor builds the panel's basic and main parts, adds Ok and Cancel
 * buttons and a message area, then loads the spec's property maps and clears the dirty state. Each
 * exit path hides the dialog and records its outcome in the inherited result flags. Ok first has
 * the panel collect its values through updatePropertyMaps(false).
 */
package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.ui.container.ItemCreatePanel;
import com.caltelix.cmi.util.complex.ComplexItemSpec;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The Class CMIUpdateItemDialog.
 */
public class CMIUpdateItemDialog extends CMIAbstractUpdateDialog 
{
	private static final long serialVersionUID = -7839549776811961303L;

	/** The item type name. */
	String itemTypeName;
	
	/** The content panel. */
	ItemCreatePanel contentPanel;
	
	/**
	 * Creates a new instance of CMIUpdateItemDialog<br>
	 * Creates new local fields and methods<br>
	 * Sets default widget actions and adds buttons to content panel.
	 * 
	 * @param formData form data to be applied to the current panel
	 * 
	 * @throws TCException
	 * @throws PdmException 
	 */
	public CMIUpdateItemDialog(ComplexItemSpec formData) throws TCException, PdmException {
		super(Utilities.getCurrentFrame(), true);
		
		// The item type keys the layout prefix, the message area and the title label.
		this.itemTypeName = formData.itemType;
		
		this.contentPanel = new ItemCreatePanel(formData, false);
		this.contentPanel.setLayout(new VerticalLayout(2, 0, 0, 0, 0));
		this.contentPanel.setBackground(Color.white);
		
		// All flags start false. Close, Cancel and Ok each set actionPerformed plus exactly one of
		// closed, canceled or okay.
		setActionPerformed(false);
		setDialogCanceled(false);
		setDialogClosed(false);
		setDialogOkay(false);
		
        // The window listener takes over from the default close and marks the exit as closed
        // rather than canceled.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				setVisible(false);
				setActionPerformed(true);
				setDialogCanceled(false);
				setDialogClosed(true);
				setDialogOkay(false);
			}
		});
		
        this.contentPanel.buildBasicItemPanel(false);
        // The main panel is built under the create-dialog prefix, so item type X gives
        // CMICreateItemDialog_X_, while the message area uses CMIUpdateItemDialog_.
        this.contentPanel.buildMainPanel("CMICreateItemDialog_" + itemTypeName + "_", null, false);
		
		Container mainContainer = new Container();
		mainContainer.setLayout(new VerticalLayout(2, 0, 0, 0, 0));
		mainContainer.setBackground(Color.white);
		mainContainer.add("unbound.bind", this.contentPanel);
		
		JButton ok = new JButton(registry.getString("ok"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// The panel's field values are collected before the dialog reports okay; Cancel
				// and close skip this step.
				contentPanel.updatePropertyMaps(false);
                
				setVisible(false);
				setActionPerformed(true);
				setDialogCanceled(false);
				setDialogClosed(false);
				setDialogOkay(true);
			}
		});
		
		JButton cancel = new JButton(registry.getString("cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				setVisible(false);
				setActionPerformed(true);
				setDialogCanceled(true);
				setDialogClosed(false);
				setDialogOkay(false);
			}
		});
		
		JPanel buttonWrapperPanel = new JPanel(new HorizontalLayout());
		buttonWrapperPanel.setBackground(Color.white);
		
		JPanel buttonPanel = new JPanel(new ButtonLayout());
		buttonPanel.setBackground(Color.white);
		buttonPanel.add("unbound.nobind", ok);
		buttonPanel.add("unbound.nobind", cancel);
		buttonWrapperPanel.add("unbound.center", buttonPanel);
		
		mainContainer.add("bottom.center", buttonWrapperPanel);
		
		JPanel messageAndButtonPanel = new JPanel(new VerticalLayout());
		messageAndButtonPanel.setBackground(Color.white);
		// The message area is built from the update-dialog prefix and the item type, and is given
		// the content panel.
		addMessageArea(messageAndButtonPanel, "CMIUpdateItemDialog_", getItemTypeName(), this.contentPanel);
		messageAndButtonPanel.add("bottom", buttonWrapperPanel);
		
		mainContainer.add("bottom", messageAndButtonPanel);
		
		this.setContentPane(mainContainer);
		
		// Property maps are loaded last, after the content pane is set. The dirty flag is then
		// cleared so the loaded values are not treated as user changes.
		this.contentPanel.loadPropertyMaps(formData);
		this.contentPanel.setDirty(false);
	}
	
	/**
	 * @return The title of this dialog
	 */
	@Override
	public String getTitle()
	{
		StringBuilder buffer = new StringBuilder();
		String messagePattern = registry.getString("CMIUpdateItemDialog.TITLE");
		// The item type's registry label, looked up under the type name plus .LABEL, is the first
		// argument of the title pattern.
		buffer.append(MessageFormat.format(messagePattern, registry.getString(getItemTypeName() + ".LABEL")));
		return buffer.toString();
	}
	
	/**
	 * Gets the item type name.
	 *
	 * @return the item type name
	 */
	private String getItemTypeName() {
		return itemTypeName;
	}
}
