/*
 * Shows a dialog for editing the attributes of a dataset described by the given form data, laid
 * out by a DatasetPanel. The constructor builds the panel, adds the buttons and a message area,
 * fills the panel from the form data and then clears its dirty state. The Ok, Cancel and
 * window-close handlers each hide the dialog and record how it ended in four flags inherited from
 * the base dialog, and those flags are the dialog's result. On Ok the panel's default values are
 * updated and the remember-attributes setting is written to the property cache under the dataset
 * type.
 */
package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.ui.container.DatasetPanel;
import com.caltelix.cmi.util.PropertyCache;
import com.caltelix.cmi.util.complex.ComplexTypeData;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The Class CMIUpdateDatasetDialog.
 */
public class CMIUpdateDatasetDialog extends CMIAbstractUpdateDialog {

	private static final long serialVersionUID = -8616847219062500406L;

	/** The dataset type name. */
	String datasetTypeName;
	
	/** The content panel. */
	DatasetPanel contentPanel;
	
	/**
	 * Creates a new instance of CMIUpdateDatasetDialog<br>
	 * Creates a content panel {@link DatasetPanel} and fills it with the given data<br>
	 * Sets default widget actions<br>
	 * Adds content panel to buttons and messages area.
	 *
	 * @param formData the form data to be applied to the content panel
	 * @param componentItem the component item
	 * @param skipKbQuestion flag passed to the basic dataset panel
	 * @throws TCException 
	 * @throws PdmException 
	 */
	public CMIUpdateDatasetDialog(ComplexTypeData formData, final TCComponentItemRevision componentItem, boolean skipKbQuestion) throws TCException, PdmException 
	{
		super(Utilities.getCurrentFrame(), true);
		
		// The type name keys the layout prefix, the message-area lookup and the title label.
		this.datasetTypeName = formData.typeName;
		
		this.contentPanel = new DatasetPanel(formData);
		this.contentPanel.setLayout(new VerticalLayout(2, 0, 0, 0, 0));
		this.contentPanel.setBackground(Color.white);
		
		// All four result flags start false. Each exit path below sets actionPerformed and exactly
		// one of canceled, closed or okay, so after any exit exactly one of those three is true.
		setActionPerformed(false);
		setDialogCanceled(false);
		setDialogClosed(false);
		setDialogOkay(false);
		
        // With the default close disabled, only the listener below reacts to closing the window.
        // It marks the exit as closed, which stays distinct from Cancel because only dialogClosed
        // is set.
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
		
		// The layout is built under the create-dialog prefix, so type X gives
		// CMICreateDatasetDialog_X_, while the message area further down uses the
		// CMIUpdateDatasetDialog_ prefix.
		this.contentPanel.addBasicDatasetPanel(componentItem, skipKbQuestion, false);
        this.contentPanel.buildLayout("CMICreateDatasetDialog_" + datasetTypeName + "_");
		
		Container mainContainer = new Container();
		mainContainer.setLayout(new VerticalLayout(2, 0, 0, 0, 0));
		mainContainer.setBackground(Color.white);
		mainContainer.add("unbound.bind", this.contentPanel);
		
		JPanel customButtonPanel = new JPanel(new HorizontalLayout());
		customButtonPanel.setBackground(Color.white);
		final JCheckBox rememberCheckBox = new JCheckBox(registry.getString("RememberAttributes.LABEL"));
		rememberCheckBox.setBackground(Color.white);
		// The checkbox's initial state is the cached flag stored under the panel's dataset type.
		rememberCheckBox.setSelected( PropertyCache.isFlagSet( contentPanel.getDatasetType() ));
		customButtonPanel.add("left", rememberCheckBox);
		
		JButton ok = new JButton(registry.getString("ok"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
                // Default values are pushed from the edited fields first, so they are updated even
                // if saving the flag below fails.
                contentPanel.updateDefaultValues();
                // The checkbox state is saved back under the flag it was read from.
                try {
                    PropertyCache.putString(contentPanel.getDatasetType(), rememberCheckBox.isSelected() ? "true" : "false");
                } catch (TCException ex) {
                    // A failed save only shows a warning, and the dialog still ends as okay.
                    MessageBox.post(ex.getDetailsMessage(), "Warning", MessageBox.WARNING);
                }
                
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
		
		JPanel buttonPanel = new JPanel(new HorizontalLayout());
        buttonPanel.setBackground(Color.white);
		
		JPanel buttonPanelCentered = new JPanel(new ButtonLayout());
		buttonPanelCentered.setBackground(Color.white);
		buttonPanelCentered.add("unbound.nobind", ok);
		buttonPanelCentered.add("unbound.nobind", cancel);
		buttonPanel.add("unbound.center", buttonPanelCentered);
		
		JPanel messageAndButtonPanel = new JPanel(new VerticalLayout());
		messageAndButtonPanel.setBackground(Color.white);
		// The message area is built from the update-dialog prefix plus the type name and is given
		// the content panel.
		addMessageArea(messageAndButtonPanel, "CMIUpdateDatasetDialog_", getDatasetTypeName(), this.contentPanel);
		messageAndButtonPanel.add("bottom", buttonPanel);
		
		mainContainer.add("bottom", messageAndButtonPanel);
		mainContainer.add("bottom.bind", buttonPanel);
		
		this.setContentPane(mainContainer);
		
		// Form data is applied only after the content pane is in place. The dirty flag is then
		// cleared so the loaded values do not count as edits.
		this.contentPanel.applyFormData(formData);
		
		this.contentPanel.setDirty(false);
	}
	
	/**
	 * @return The title of this dialog
	 */
	@Override
	public String getTitle()
	{
		// The registry label for the type is the first MessageFormat argument of the title
		// pattern; for type X the key X.LABEL is looked up.
		StringBuilder buffer = new StringBuilder();
		String dataSetLabel = getDatasetTypeName() + ".LABEL";
		String messagePattern = registry.getString("CMIUpdateDatasetDialog.TITLE");
		buffer.append(MessageFormat.format(messagePattern, registry.getString(dataSetLabel)));
		return buffer.toString();
	}

	/**
	 * Gets the dataset type name.
	 *
	 * @return the dataset type name
	 */
	private String getDatasetTypeName() {
		return datasetTypeName;
	}
}
