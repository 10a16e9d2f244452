package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.aif.kernel.AIFComponentEvent;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponentEventListener;
import com.teamcenter.rac.common.TCTypeRenderer;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.stylesheet.AutomaticRendering;
import com.teamcenter.rac.stylesheet.InterfacePropertyComponent;
import com.teamcenter.rac.stylesheet.PropertyBeanContainer;
import com.teamcenter.rac.stylesheet.PropertyTextField;
import com.teamcenter.rac.stylesheet.RenderingLoader;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.Header;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.InterfaceSignalOnClose;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Separator;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.util.CMILogUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Create a CMIPropertiesFormPanel object that has properties of a given object.
 * 
 */
public class CMIEditPropertiesFormPanel extends JPanel implements InterfaceAIFComponentEventListener, InterfaceSignalOnClose
{
	private static final long serialVersionUID = 636704755574421115L;

	private Logger logger = Logger.getLogger(this.getClass());

	private AbstractRendering abstractRenderingPanel;
	private JButton okButton;
	private JButton cancelButton;

	private JPanel topPanel;
	private JPanel buttonPanel;
	private Separator buttonPanelSeparator;
	private boolean showButtonPanel;

	private TCComponentForm tcComponentForm;
	private CMIEditPropertiesDialog editPropertiesDialog;
	private Registry registry;

	/**
	 * @param editPropertiesDialogHelp
	 *            dialog containing this panel
	 * @param tcComponentFormHelp
	 *            form whose properties are shown
	 */
	public CMIEditPropertiesFormPanel(CMIEditPropertiesDialog editPropertiesDialogHelp, TCComponentForm tcComponentFormHelp) throws PdmException
	{
		super(new VerticalLayout(2, 5, 5, 5, 5));
		CMILogUtil.logDebugString(logger, "Construct CMIEditPropertiesFormPanel.");

		okButton = null;
		cancelButton = null;
		showButtonPanel = false;

		tcComponentForm = tcComponentFormHelp;
		editPropertiesDialog = editPropertiesDialogHelp;

		registry = Registry.getRegistry(this);

		initializeCMIPropertiesFormPanel();
	}

	/**
	 * Component events are ignored.
	 * 
	 * @param aaifevent
	 *            the events
	 */
	public void processComponentEvents(AIFComponentEvent[] aaifevent)
	{
	}

	/**
	 * Nothing to do when the panel is closed.
	 */
	public void closeSignaled()
	{
	}

	private void initializeCMIPropertiesFormPanel() throws PdmException
	{
		try
		{
			boolean okToModify = false;

			setBackground(Color.white);

			// The containing dialog is switched to modal before any content is built.
			if (editPropertiesDialog != null)
			{
				setModal(true);
			}

			// Top header icon
			Header header = new Header(TCTypeRenderer.getIcon(tcComponentForm, false), tcComponentForm.getType());
			topPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
			topPanel.setOpaque(false);
			topPanel.add("unbound.bind", header);
			add("top", topPanel);
			add("top.bind", new Separator());

			// properties panel
			abstractRenderingPanel = RenderingLoader.load(tcComponentForm, Boolean.TRUE, editPropertiesDialog);
			add("unbound.bind.left.top", abstractRenderingPanel);

			// button panel
			buttonPanel = new JPanel(new ButtonLayout());
			buttonPanel.setOpaque(false);
			// The button panel and its separator stay hidden unless a containing dialog is given;
			// they are shown together further down.
			buttonPanel.setVisible(false);
			add("bottom.nobind.right.top", buttonPanel);

			buttonPanelSeparator = new Separator();
			buttonPanelSeparator.setVisible(false);
			add("bottom.bind", buttonPanelSeparator);

			// disable property panel
			okToModify = tcComponentForm.okToModify();
			// Users without modify rights see the same rendering, but read-only.
			if (!okToModify)
			{
				abstractRenderingPanel.setRenderingReadOnly();
			}

			if (editPropertiesDialog != null)
			{
				showButtonPanel = true;
				okButton = new JButton(registry.getString("ok"));
				okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
				okButton.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						// OK only saves and closes when every required field is filled. Otherwise
						// isObjectSavable has already shown the message, and the dialog stays
						// open.
						if (isObjectSavable())
						{
							save();
							editPropertiesDialog.disposeDialog();
						}
					}
				});

				buttonPanel.add(okButton);
				// ok button
				if (!okToModify)
				{
					// For a read-only form only Cancel is visible, so setFocus falls back to it.
					okButton.setVisible(false);
				}
				// cancel button
				cancelButton = new JButton(registry.getString("cancel"));
				cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
				cancelButton.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						// The dialog is disposed first and then flagged as canceled.
						editPropertiesDialog.disposeDialog();
						editPropertiesDialog.setDialogCanceled();
					}
				});

				buttonPanel.add(cancelButton);

				if (showButtonPanel)
				{
					buttonPanel.setVisible(true);
					buttonPanelSeparator.setVisible(true);
				}
				// Runs after the buttons are made visible, because focus is only requested on a
				// visible button.
				setFocus();
			}

		}
		catch (Exception e)
		{
			// Every failure while building the panel, including Teamcenter calls, reaches the
			// caller as a PdmException carrying only e.toString().
			CMILogUtil.logWarnString(logger, e.toString());
			throw new PdmException(e.toString());
		}
	}

	/**
	 * Set the modality of the dialog containing this panel
	 * 
	 * @param flag
	 *            true if sets dialog to be modal, otherwise false
	 */
	public void setModal(boolean flag)
	{
		editPropertiesDialog.setModal(flag);
	}

	/**
	 * set focus
	 */
	public void setFocus()
	{
		// Prefers OK and falls back to Cancel when OK is hidden. Does nothing when no dialog was
		// given.
		if (showButtonPanel)
		{
			if (okButton != null && okButton.isVisible())
			{
				okButton.requestFocusInWindow();
			}
			else if (cancelButton != null && cancelButton.isVisible())
			{
				cancelButton.requestFocusInWindow();
			}
		}
	}

	/**
	 * Retrieves whether the object can be saved its requiered attributes are
	 * filled with valid values.
	 * 
	 * @return Returns true if all requiered attributes have coorect values
	 */
	public boolean isObjectSavable()
	{
		boolean objectIsSavable = false;
		PropertyBeanContainer beanContainer = null;

		// Only an AutomaticRendering provides a bean container. Any other rendering has no
		// required fields to check, so it is savable.
		if (abstractRenderingPanel instanceof AutomaticRendering)
		{
			beanContainer = ((AutomaticRendering) abstractRenderingPanel).getBeanContainer();
		}

		if (beanContainer == null)
		{
			return true;
		}

		List<InterfacePropertyComponent> unfilledReqFieldsList = beanContainer.getUnfilledReqFields();

		objectIsSavable = unfilledReqFieldsList.isEmpty();

		if (!unfilledReqFieldsList.isEmpty())
		{
			// Show message that lists all requiered fields not filled
			// correctly
			Vector<String> unfilledReqPropertyTextFieldsVector = convertFieldsToPropertyTextFieldsVector(unfilledReqFieldsList);
			// The registry object
			Registry registry = Registry.getRegistry(this);

			// Stays empty if the lookup fails, and the title then starts with ": ".
			String objectType = "";
			try
			{
				objectType = tcComponentForm.getTCProperty("object_type").getStringValue();
			}
			catch (Exception e)
			{
			}
			// Only unfilled PropertyTextFields are named. If all unfilled fields are of other
			// kinds, the message lists no names.
			MessageBox.post(Utilities.getParentFrame(this),
					// Requiered
					// attributes
					// not
					// valid
					// message:
					registry.getString("notValidInput.MSG") + " " + Utilities.getStringForArray(unfilledReqPropertyTextFieldsVector.toArray(), ",") + ".",
					// <Object type>:
					// Requiered
					// values
					// dialog title:
					objectType + ": " + registry.getString("notValidInput.TITLE"), MessageBox.INFORMATION);
		}
		return objectIsSavable;
	}

	/**
	 * save property panel
	 */
	public void save()
	{
		// Does not validate; callers check isObjectSavable first.
		abstractRenderingPanel.saveRendering();
	}

	/**
	 * Converts a list of unfilled property components to a vector of property names (String)
	 * @param list The list of all unfilled property components
	 * @return A String vector containing the property names of all unfilled required text fields
	 */
	private Vector<String> convertFieldsToPropertyTextFieldsVector(List<InterfacePropertyComponent> list)
	{
		Vector<String> attributeVector = new Vector<String>();
		for (int i = 0; i < list.size(); i++)
		{
			Object element = list.get(i);
			// Other component kinds are skipped, so the result can be shorter than the list, or
			// empty.
			if (element instanceof PropertyTextField)
			{
				PropertyTextField propertyTextField = (PropertyTextField) element;
				String propertyName = propertyTextField.getProperty();
				attributeVector.add(propertyName);
			}
		}

		return attributeVector;
	}
}
