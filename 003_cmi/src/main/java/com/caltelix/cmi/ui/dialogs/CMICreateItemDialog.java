/*
 * Shows a modal dialog that builds an item-creation form from a ComplexItemSpec and then creates
 * the item and its forms through PdmCreationHelper. CmiPreferences.isUseXmlRenderingStylesheets()
 * picks one of two paths all through the class: which panels are built, which property maps are
 * read, which validator runs and which cache prefixes are cleared. The OK, cancel, close and
 * type-change handlers only set the inherited state flags and hide the dialog. Item creation
 * happens later, in a separate call to processOkay, which validates the form, creates the item,
 * then its forms, then writes or clears the remembered attributes in PropertyCache. The panel and
 * the dialog type sit in static fields, so the static accessors always work on the dialog
 * constructed most recently.
 */
package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.ui.container.ItemCreatePanel;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.PdmCreationHelper;
import com.caltelix.cmi.util.PropertyCache;
import com.caltelix.cmi.util.complex.ComplexItemSpec;
import com.caltelix.cmi.util.xml.XmlDocument;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * This class is a dialog for creating an item.
 * @see ItemCreatePanel
 * @see ItemTypeListener
 * @see CMIAbstractCreateDialog
 */
public class CMICreateItemDialog extends CMIAbstractCreateDialog implements ItemTypeListener {

	private static final long serialVersionUID = 4344966532443321998L;
	/**
	 * Static and overwritten by every constructor. It is the PropertyCache key for the remember
	 * flag and the prefix for cached attributes, so it must match the dialog currently shown.
	 */
	private static String dialogType;
	/**
	 * Set to true by itemTypeChanged, so a hidden dialog can be told apart from one closed through
	 * OK, cancel or the window.
	 */
	private boolean typeItemChanged;
	/**
	 * Starts empty and holds the type chosen in the panel once itemTypeChanged has run.
	 */
	private String newTypeItem = "";
	private XmlDocument xmlConfig;
	/**
	 * Static, so every static method below uses the panel of the last constructed dialog. A dialog
	 * must be constructed before any of them is called.
	 */
	static ItemCreatePanel formPanel;

	/**
	 * Constructor for the CMICreateItemDialog class. Initializes the base dialog
	 * options and creates a simple panel. Adds an ItemTypeListener to the panel
	 * and returns user selections to the itemTypeChanged() method listener.
	 * @see ComplexItemSpec
	 * @param a_complexItem the create dialog specification
	 */
	public CMICreateItemDialog(final ComplexItemSpec a_complexItem) throws TCException, PdmException {
		// Modal, with the current frame as owner.
		super(Utilities.getCurrentFrame(), true); //is modal

		dialogType = a_complexItem.itemType;

		this.xmlConfig = a_complexItem.xmlDocument;

		// The second argument puts the panel into stylesheet mode, and the same preference is
		// checked again for each build step below.
		formPanel = new ItemCreatePanel(a_complexItem, CmiPreferences.isUseXmlRenderingStylesheets());

		formPanel.setLayout(new VerticalLayout());
		formPanel.setBackground(Color.white);
		// Registering this dialog means that picking a type in the panel calls itemTypeChanged,
		// which hides the dialog.
		formPanel.addItemTypeListener(this);

		// All four flags start false, so a new dialog reports no action until a button, a close or
		// a type change sets them.
		setActionPerformed(false);
		setDialogCanceled(false);
		setDialogClosed(false);
		setDialogOkay(false);

		// Closing the window does nothing by itself; the listener below hides the dialog and marks
		// it closed, not canceled.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent windowevent)
			{
				setVisible(false);
				setActionPerformed(true);
				setDialogCanceled(false);
				setDialogClosed(true);
				setDialogOkay(false);
			}
		});

		// Build order matters: the type panel first, then the naming-rule and basic panels
		// (non-stylesheet mode only), then the main panel.
		formPanel.buildItemTypePanel();

		if (!CmiPreferences.isUseXmlRenderingStylesheets()) {
			formPanel.buildNamingRulePanel();
		} else {
			// In stylesheet mode the naming-rule panel is skipped and the combo boxes are reset.
			formPanel.resetComboBoxes();
		}

		if (!CmiPreferences.isUseXmlRenderingStylesheets()) {
			formPanel.buildBasicItemPanel(true);
		}

		// The prefix joins the dialog name and the type, so for type T the keys start with
		// "CMICreateItemDialog_T_".
		formPanel.buildMainPanel("CMICreateItemDialog_" + dialogType + "_", xmlConfig, CmiPreferences.isUseXmlRenderingStylesheets());

		Container parent = new Container();
		parent.setLayout(new VerticalLayout());
		parent.setBackground(Color.white);
		parent.add("unbound.bind", formPanel);

		JPanel inner2 = new JPanel(new HorizontalLayout());
		inner2.setBackground(Color.white);
		final JCheckBox cb = new JCheckBox(registry.getString("RememberAttributes.LABEL"));
		cb.setBackground(Color.white);
		// The initial tick comes from the flag that processOkay stores under the dialog type as
		// "true" or "false".
		cb.setSelected(PropertyCache.isFlagSet(getDialogType()));
		inner2.add("left", cb);

		JPanel panelNewstuff = new JPanel(new HorizontalLayout());
		panelNewstuff.setBackground(Color.white);
		JButton newstuffButton = new JButton(registry.getString("NewstuffSetting.LABEL"));
		newstuffButton.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent event) {
						CMINewstuffSettingDialog config = new CMINewstuffSettingDialog();
						config.run();
					}
				});

		panelNewstuff.add("right", newstuffButton);

		JButton okButton = new JButton(registry.getString("ok"));
		okButton.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent actionevent)
					{
						// Copies the current field values into the panel's maps before the dialog
						// hides. processOkay reads those maps through the static getters.
						formPanel.updatePropertyMaps(CmiPreferences.isUseXmlRenderingStylesheets());
						// The checkbox state is recorded here and read back in processOkay by
						// isRememberAttributesSelected.
						setRememberAttributes(cb.isSelected());
						setVisible(false);
						setActionPerformed(true);
						setDialogCanceled(false);
						setDialogClosed(false);
						setDialogOkay(true);
					}
				});


		JButton cancelButton = new JButton(registry.getString("cancel"));
		cancelButton.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent actionevent)
					{
						// Cancel sets only the canceled flag. A window close sets the closed flag
						// instead, so callers can tell the two apart.
						setVisible(false);
						setActionPerformed(true);
						setDialogCanceled(true);
						setDialogClosed(false);
						setDialogOkay(false);
					}
				});

		JPanel panelLower = new JPanel(new HorizontalLayout());
		panelLower.setBackground(Color.white);

		// Only a value of 1 shows the checkbox. When hidden, the checkbox is cleared, so OK
		// passes false to setRememberAttributes.
		int rememberAttributes = CmiPreferences.getIntPreference("CMICreateItemDialogRememberAttributes", 0);
		int hasNewstuff = 0;

		if (rememberAttributes == 1)
		{
			// With a value of 1 the checkbox row sits before the OK and cancel buttons.
			panelLower.add("unbound", inner2);
		}
		else
		{
			cb.setSelected(false);
		}

		if (rememberAttributes == 0 && hasNewstuff == 1)
			panelLower.add("unbound", new JLabel());

		JPanel panelInner = new JPanel(new ButtonLayout());
		panelInner.setBackground(Color.white);
		panelInner.add("unbound.nobind", okButton);
		panelInner.add("unbound.nobind", cancelButton);

		panelLower.add("unbound.center", panelInner);

		// When the checkbox is shown, an empty label is added after the buttons, opposite the
		// checkbox before them.
		if (rememberAttributes == 1 && hasNewstuff == 0)
			panelLower.add("unbound", new JLabel());

		if (hasNewstuff == 1)
			panelLower.add("unbound", panelNewstuff);


		JPanel messagePanel = new JPanel(new com.teamcenter.rac.util.VerticalLayout());
		messagePanel.setBackground(Color.white);

		// The message area goes above the button row, which is added to the same panel at the
		// bottom.
		addMessageArea(messagePanel, "CMICreateItemDialog_", getDialogType(), formPanel);
		messagePanel.add("bottom", panelLower);

		parent.add("bottom", messagePanel);

		setContentPane(parent);

		// Field values are loaded only once the whole layout exists. Non-stylesheet mode loads the
		// full property maps; stylesheet mode loads only the common properties.
		if (!CmiPreferences.isUseXmlRenderingStylesheets()) {
			formPanel.loadPropertyMaps(a_complexItem);
		} else {
			formPanel.loadCommonProperties(a_complexItem);
		}
		// Cleared after loading, so the loaded values start out as not dirty.
		formPanel.setDirty(false);
	}

	@Override
	public String getTitle()
	{
		// Fills the title pattern with the registry label for the dialog type, looked up as type +
		// ".LABEL".
		return MessageFormat.format(
				registry.getString("CMICreateItemDialog.TITLE"),
				registry.getString(getDialogType() + ".LABEL")
				);
	}

	/**
	 * get the component map from ItemCreatePanel
	 * @return all components hash map according to their names
	 */
	public static HashMap<String, JComponent> getComponentMap() {
		// processOkay uses this map to find the "messagesTextArea" component by name.
		return formPanel.getComponentMap();
	}

	/**
	 * get the item property hash maps from ItemCreatePanel
	 */
	public static List<HashMap<String, Object>> getDialogValuesForCreate() {
		return formPanel.getItemPropertyMaps();
	}

	/**
	 * get the item property hash maps from ItemCreatePanel for XML rendering based stylesheet solution
	 */
	public static List<HashMap<String, Object>> getDialogValuesForCreateForXmlStylesheet() {
		// Stylesheet mode reads the revision maps in place of the item maps.
		return formPanel.getRevisionPropertyMaps();
	}

	/**
	 * get item and masterform property hash maps from ItemCreatePanel
	 */
	public static List<HashMap<String, HashMap<String, Object>>> getFormDialogValuesForCreate() {
		return formPanel.getItemFormMaps();
	}

	/**
	 * get item and masterform property hash maps from ItemCreatePanel for XML rendering based stylesheet solution
	 */
	public static List<HashMap<String, HashMap<String, Object>>> getFormDialogValuesForCreateForXmlStylesheet() {
		return formPanel.getRevisionFormMaps();
	}

	public String getNewTypeItem() {
		return newTypeItem;
	}

	public static String getDialogType() {
		return dialogType;
	}

	public boolean isTypeItemChanged() {
		return typeItemChanged;
	}

	@Override
	public void itemTypeChanged(String selectedType) {
		// Marks an action with OK, canceled and closed all false, so a type switch is
		// distinguishable. The new type is stored before the dialog hides.
		this.setActionPerformed(true);
		this.setDialogCanceled(false);
		this.setDialogClosed(false);
		this.setDialogOkay(false);
		this.setTypeItemChanged(true);
		this.setNewTypeItem(selectedType);
		this.setVisible(false);
	}

	/**
	 * Returns the created item, or null when validation fails, when a TCException is caught before the item exists, or
	 * when the adapter returns no TCComponentItem. Validation messages go to the form's message
	 * area, or to a message box if that area is missing.
	 */
	public TCComponentItem processOkay(String a_dunsType, String a_dunsId, String a_indexCode,	IPdmStatus a_status) throws PdmException, TCException {

		TCComponentItem newItem = null;
		// Collects validation messages, which are shown only when validation fails.
		PdmStatus status = new PdmStatus();
		boolean bOk = false;
		// The validator must match the mode, because each mode fills a different set of panel
		// maps.
		if (!CmiPreferences.isUseXmlRenderingStylesheets()) {
			bOk = validateInputs(status);
		} else {
			bOk = validateInputsForXmlStylesheet(status);
		}
		if (bOk)
		{
			TCComponentItem createdItem = null;
			try
			{
				if (!CmiPreferences.isUseXmlRenderingStylesheets()) {
					List<HashMap<String, Object>> maps = getDialogValuesForCreate();

					HashMap<String, Object> commonHm = null;
					HashMap<String, Object> itemHm = null;
					// The list is split only when it has exactly two maps: index 0 holds the
					// common properties and index 1 the item properties. Any other size sends both
					// as null.
					if (maps.size() == 2) {
						commonHm = maps.get(0);
						itemHm = maps.get(1);
					}

					List<TCComponent> createdComponents = PdmCreationHelper.createItemViaAdapter(a_dunsType, commonHm, itemHm, a_status);

					//-- Extract the Item to further use it adding forms
					if (createdComponents != null) {
						// Keeps the first TCComponentItem and skips revisions. If none is
						// returned, createdItem stays null and form creation below still runs with
						// null.
						if (createdComponents.size() > 0) {
							Iterator<TCComponent> iterator = createdComponents.iterator();
							while (iterator.hasNext()) {
								TCComponent component = iterator.next();
								if (component instanceof TCComponentItem) {
									createdItem = (TCComponentItem) component;
									break;
								} else {
									if (component instanceof TCComponentItemRevision) {
										continue;
									}
								}
							}
						}
					}

					// Split the same way: index 0 holds the item forms and index 1 the revision
					// forms, and both are null unless the list has exactly two entries.
					List<HashMap<String, HashMap<String, Object>>> formMaps = getFormDialogValuesForCreate();
					HashMap<String, HashMap<String, Object>> regItemForms = null;
					HashMap<String, HashMap<String, Object>> revForms = null;

					if (formMaps.size() == 2) {
						regItemForms = formMaps.get(0);
						revForms = formMaps.get(1);
					}

					PdmCreationHelper.createFormsForItem(createdItem, a_dunsId, a_indexCode, regItemForms, revForms, a_status);
				} else {
					// Same steps as the branch above, but reading the revision maps that
					// stylesheet mode fills.
					List<HashMap<String, Object>> maps = getDialogValuesForCreateForXmlStylesheet();

					HashMap<String, Object> commonHm = null;
					HashMap<String, Object> itemHm = null;
					if (maps.size() == 2) {
						commonHm = maps.get(0);
						itemHm = maps.get(1);
					}

					List<TCComponent> createdComponents = PdmCreationHelper.createItemViaAdapter(a_dunsType, commonHm, itemHm, a_status);

					//-- Extract the Item to further use it adding forms
					if (createdComponents != null) {
						if (createdComponents.size() > 0) {
							Iterator<TCComponent> iterator = createdComponents.iterator();
							while (iterator.hasNext()) {
								TCComponent component = iterator.next();
								if (component instanceof TCComponentItem) {
									createdItem = (TCComponentItem) component;
									break;
								} else {
									if (component instanceof TCComponentItemRevision) {
										continue;
									}
								}
							}
						}
					}

					List<HashMap<String, HashMap<String, Object>>> formMaps = getFormDialogValuesForCreateForXmlStylesheet();
					HashMap<String, HashMap<String, Object>> regItemForms = null;
					HashMap<String, HashMap<String, Object>> revForms = null;

					if (formMaps.size() == 2) {
						regItemForms = formMaps.get(0);
						revForms = formMaps.get(1);
					}

					PdmCreationHelper.createFormsForItem(createdItem, a_dunsId, a_indexCode, regItemForms, revForms, a_status);
				}
				// The item is returned only once its forms have been created without a
				// TCException.
				newItem = createdItem;

				String stringValue = isRememberAttributesSelected() ? "true" : "false";
				// Always written, so the checkbox opens in the same state the next time this
				// type's dialog is built.
				PropertyCache.putString(getDialogType(), stringValue);

				if (isRememberAttributesSelected()) {
					Vector<String> vPropNames = new Vector<String>();
					Vector<Object> vPropValues = new Vector<Object>();

					if (!CmiPreferences.isUseXmlRenderingStylesheets()) {
						// Fills the two vectors in parallel, names and values, and putObjects
						// stores them as pairs.
						storeAttributes(vPropNames, vPropValues);
					} else {
						storeAttributesForXmlStylesheet(vPropNames, vPropValues);
					}

					PropertyCache.putObjects(vPropNames, vPropValues);
				} else {
					// Unticking discards cached attributes. Stylesheet mode also clears the
					// revision, form-revision and form type prefixes that are derived from the
					// dialog type.
					if (!CmiPreferences.isUseXmlRenderingStylesheets()) {
						PropertyCache.removeObjectsWithPrefix(dialogType);
					} else {
						PropertyCache.removeObjectsWithPrefix(dialogType);
						PropertyCache.removeObjectsWithPrefix(CMIUtil.getRevisionType(dialogType));
						PropertyCache.removeObjectsWithPrefix(CMIUtil.getFormRevisionType(dialogType));
						PropertyCache.removeObjectsWithPrefix(CMIUtil.getFormType(dialogType));
					}
				}
			}
			catch (TCException e) {
				// The exception can come after the item already exists (for example from form
				// creation), so any item already created is still returned to the caller.
				newItem = createdItem;
				MessageBox.post(e.getDetailsMessage(), "Warning", MessageBox.WARNING );
			}
		}
		else
		{
			// On failure no item is created. The messages are joined into one string, and an empty
			// result shows nothing.
			Vector messages = status.getMessages();

			if (messages != null) {
				if (messages.size() != 0) {
					String result = "";
					result = CMIUtil.convertMessageVectorToMessageString(messages);
					if (!result.equals("")) {
						// Shows the text in the form's own message area, or in a warning box if
						// the panel has no component under that name.
						JTextArea ta = (JTextArea)getComponentMap().get( "messagesTextArea" );
						if (ta != null) {
							ta.setText(result);
						} else {
							MessageBox.post(result, "Warning", MessageBox.WARNING );
						}
					}
				}
			}
		}

		// Null after a failed validation, or when no TCComponentItem was created.
		return newItem;
	}


	/**
	 * Set the new type in item dialog
	 */
	private void setNewTypeItem(String newTypeItem) {
		this.newTypeItem = newTypeItem;
	}

	/**
	 * Set the state to typeItemChanged
	 */
	private void setTypeItemChanged(boolean typeItemChanged) {
		this.typeItemChanged = typeItemChanged;
	}

	public static void storeAttributes(Vector<String> vPropNames, Vector<Object> vPropValues) {
		// Fills the two vectors with the panel's property names and values at matching indexes.
		formPanel.applyPropertyValues(vPropNames, vPropValues);
	}

	public static void storeAttributesForXmlStylesheet(Vector<String> vPropNames, Vector<Object> vPropValues) {
		// Stylesheet mode stores only the common property values.
		formPanel.applyCommonPropertyValues(vPropNames, vPropValues);
	}

	/**
	 * Validate the entire form. Return true if form is valid, false otherwise.
	 *
	 * @return  Boolean result.
	 */
	public static boolean validateInputs(PdmStatus a_status) {
		// The panel adds its messages to a_status and returns whether the item fields are valid.
		return formPanel.isItemStatusValid(a_status);
	}

	/**
	 * Validate the entire form. Return true if form is valid, false otherwise.
	 *
	 * @return  Boolean result.
	 */
	public static boolean validateInputsForXmlStylesheet(PdmStatus a_status) {
		// Checks only the common fields that stylesheet mode uses.
		return formPanel.isCommonStatusValid(a_status);
	}
}
