/*
 * Shows a modal dialog for creating an item with its revision and forms, a dataset, or both, then
 * creates them in Teamcenter from what the user entered. The constructor builds an item section
 * and/or a dataset section plus a message area and an OK/Cancel row, and keeps the panels in
 * static fields so the static accessors and validators can read them. Each button and the window
 * close set a different combination of flags before hiding the dialog, so the caller can tell OK,
 * cancel, close and an item type switch apart. After OK, the caller calls processOkay, which
 * validates, creates the components, copies a template file into the dataset and updates the
 * attribute cache in PropertyCache.
 */
package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.custom.NameCreationHooks;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.Environment;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.ui.container.DatasetPanel;
import com.caltelix.cmi.ui.container.DatasetPanelVariant;
import com.caltelix.cmi.ui.container.ItemCreatePanel;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.DatasetPaths;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.PdmCreationHelper;
import com.caltelix.cmi.util.PropertyCache;
import com.caltelix.cmi.util.complex.ComplexItemSpec;
import com.caltelix.cmi.util.complex.ComplexTypeData;
import com.caltelix.cmi.util.xml.XmlDocument;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Listens to the item panel so that switching the item type closes this dialog through
 * itemTypeChanged instead of rebuilding it in place.
 */
public class CMICreateDialog extends CMIAbstractCreateDialog implements ItemTypeListener {

	private static final long serialVersionUID = -2624249265324989088L;
	/**
	 * A registry for this class, used only for the "Item.LABEL" and "Dataset.LABEL" section
	 * titles; other strings come from the inherited registry.
	 */
	private Registry registry2 = Registry.getRegistry(this.getClass());
	/**
	 * Static so that getDialogType can build its cache key without an instance; null means that
	 * section is absent.
	 */
	private static String dialogTypeItem = null;
	private static String dialogTypeDataset = null;
	private boolean typeItemChanged;
	/**
	 * Stays "" unless itemTypeChanged has run.
	 */
	private String newTypeItem = "";
	/**
	 * Filled only by the OK button, and only when a dataset panel exists.
	 */
	private String templateDatasetObid = "";
	private XmlDocument xmlDescriptor;

	public CMICreateDialog(ComplexItemSpec itemSpec, ComplexTypeData typeData, boolean modifiableDatasets)
			throws TCException, PdmException {
		super(Utilities.getCurrentFrame(), true);
		// The static type names and panels are cleared first because getDialogType() at 144 and
		// 212 builds its key from them and the static accessors read the panels. Otherwise a value
		// left by an earlier dialog would leak into this one.
		dialogTypeItem = null;
		dialogTypeDataset = null;
		itemCreatePanel = null;
		datasetPanel = null;

		if (itemSpec != null)
			xmlDescriptor = itemSpec.xmlDocument;
			
		// Stays null without an item spec, so the titled Item section is left out of the layout
		// further down.
		Container ContainerItem = null;
		setActionPerformed(false);
		setDialogCanceled(false);
		setDialogClosed(false);
		setDialogOkay(false);

		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// Closing the window hides the dialog with the closed flag set and the cancel flag clear,
		// so the caller can tell a window close from Cancel.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				setVisible(false);
				setActionPerformed(true);
				setDialogCanceled(false);
				setDialogClosed(true);
				setDialogOkay(false);
			}
		});

		if (itemSpec != null) {
			dialogTypeItem = itemSpec.itemType;
			// The stylesheet preference decides which sub-panels are built: without stylesheets,
			// the naming rule and basic item panels are built; with them, only the combo boxes are
			// reset.
			itemCreatePanel = new ItemCreatePanel(itemSpec, CmiPreferences.isUseXmlRenderingStylesheets());
			itemCreatePanel.setLayout(new VerticalLayout());
			itemCreatePanel.setBackground(Color.white);
			itemCreatePanel.addItemTypeListener(this);
			itemCreatePanel.buildItemTypePanel();
			if (!CmiPreferences.isUseXmlRenderingStylesheets()) {
				itemCreatePanel.buildNamingRulePanel();
			}
			else {
				
				itemCreatePanel.resetComboBoxes();
			}

			if (!CmiPreferences.isUseXmlRenderingStylesheets())
				itemCreatePanel.buildBasicItemPanel(true);
			
			// The key prefix includes the item type, for example "CMICreateDialog_A_" for item
			// type "A", so each type gets its own layout keys.
			itemCreatePanel.buildMainPanel("CMICreateDialog_" + dialogTypeItem + "_", xmlDescriptor, CmiPreferences.isUseXmlRenderingStylesheets());

			ContainerItem = new JPanel();
			((JPanel) ContainerItem).setLayout(new VerticalLayout());
			ContainerItem.setBackground(Color.white);

			ContainerItem.add("unbound.bind", itemCreatePanel);
		}

		Container ContainerDataset = null;
		if (typeData != null) {
			// The dataset type name feeds getDialogType and the dataset layout key prefix.
			dialogTypeDataset = typeData.typeName;
			datasetPanel = new DatasetPanel(typeData);
			datasetPanel.setLayout(new VerticalLayout());
			datasetPanel.setBackground(Color.white);
			// The template section is created before the basic dataset panel, and buildLayout runs
			// last, once both exist.
			datasetPanel.createTemplateDatasetSection();
			datasetPanel.addBasicDatasetPanel(null, modifiableDatasets, true);
			datasetPanel.buildLayout("CMICreateDialog_" + dialogTypeDataset + "_");

			ContainerDataset = new JPanel(); 
			((JPanel) ContainerDataset).setLayout(new VerticalLayout());
			ContainerDataset.setBackground(Color.white);

			ContainerDataset.add("top.bind", datasetPanel);
		}

		JPanel rememberAttributes = new JPanel(new HorizontalLayout());
		rememberAttributes.setBackground(Color.white);
		final JCheckBox checkBox = new JCheckBox(registry.getString("RememberAttributes.LABEL"));
		checkBox.setBackground(Color.white);
		// The initial check state is read from the same PropertyCache key that processOkay writes
		// "true" or "false" under, so the last choice for this item/dataset type pair comes back.
		checkBox.setSelected(PropertyCache.isFlagSet(getDialogType()));
		rememberAttributes.add("left", checkBox);

		JPanel settingsPane = new JPanel(new HorizontalLayout());
		settingsPane.setBackground(Color.white);
		JButton settings = new JButton(registry.getString("NewstuffSetting.LABEL"));
		settings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				new CMINewstuffSettingDialog().run();
			}
		});
		settingsPane.add("right", settings);

		// The panels copy their field values into their maps before the dialog hides, because
		// processOkay and the static getters read those maps rather than the widgets.
		JButton okey = new JButton(registry.getString("ok"));
		okey.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (itemCreatePanel != null) itemCreatePanel.updatePropertyMaps(CmiPreferences.isUseXmlRenderingStylesheets());
				if (datasetPanel != null) datasetPanel.updateDefaultValues();
				if (datasetPanel != null) setTemplateDatasetObid(datasetPanel.getTemplateDatasetObid());
				// The checkbox state is stored on the dialog, and processOkay reads it back later
				// through isRememberAttributesSelected.
				setRememberAttributes(checkBox.isSelected());
				setVisible(false);
				setActionPerformed(true);
				setDialogCanceled(false);
				setDialogClosed(false);
				setDialogOkay(true);
			}
		});

		JButton cancel = new JButton(registry.getString("cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
				setActionPerformed(true);
				setDialogCanceled(true);
				setDialogClosed(false);
				setDialogOkay(false);
			}
		});

		JPanel buttons = new JPanel(new HorizontalLayout());
		buttons.setBackground(Color.white);

		// Only the value 1 shows the checkbox; any other value also clears it, so nothing is
		// remembered even if the cache flag was set.
		int showCheckBox = CmiPreferences.getIntPreference("CMICreateDialogRememberAttributes", 0);
		int showSettings = 0;
		if (showCheckBox == 1)
			buttons.add("unbound", rememberAttributes);
		else
			checkBox.setSelected(false);
		// An empty label takes a cell in the row when the settings button is shown without the
		// checkbox.
		if (showCheckBox == 0 && showSettings == 1) {
			buttons.add("unbound", new JLabel());
		}

		JPanel okcancel = new JPanel(new ButtonLayout());
		okcancel.setBackground(Color.white);
		okcancel.add("unbound.nobind", okey);
		okcancel.add("unbound.nobind", cancel);
		buttons.add("unbound.bind.center", okcancel);

		// With the checkbox shown and no settings button, an empty label is added after the
		// OK/Cancel group.
		if (showCheckBox == 1 && showSettings == 0) {
			buttons.add("unbound", new JLabel());
		}
		if (showSettings == 1)
			buttons.add("unbound", settingsPane);

		// The message area panel is created before addMessageArea. Its component map is where
		// processOkay later looks up "messagesTextArea".
		messageAreaPanel = new DatasetPanelVariant();
		messageAreaPanel.setLayout(new VerticalLayout());
		messageAreaPanel.setBackground(Color.white);
		
		JPanel bottomContainer = new JPanel(new VerticalLayout());
		bottomContainer.setBackground(Color.white);
		// The message area is keyed by the combined dialog type, so its layout can differ per
		// item/dataset pair.
		addMessageArea(bottomContainer, "CMICreateDialog_", getDialogType(), messageAreaPanel);

		bottomContainer.add("bottom.bind", buttons);

		JPanel contentJPanel = new JPanel();
		contentJPanel.setLayout(new VerticalLayout());
		if (ContainerItem != null) {
			JPanel aJPanel = new JPanel();
			aJPanel.setLayout(new VerticalLayout());
			aJPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry2.getString("Item.LABEL")));
			aJPanel.add("top.bind", ContainerItem);
			aJPanel.setBackground(Color.white);
			contentJPanel.add("top.bind", aJPanel);
		}

		if (ContainerDataset != null) {
			JPanel aJPanel = new JPanel();
			aJPanel.setLayout(new VerticalLayout());
			aJPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry2.getString("Dataset.LABEL")));
			aJPanel.add("top.bind", ContainerDataset);
			aJPanel.setBackground(Color.white);
			contentJPanel.add("unbound.bind", aJPanel);
		}

		// Only the item and dataset sections scroll; the message area and buttons stay fixed below
		// them.
		JScrollPane scrollPane = new JScrollPane(contentJPanel);
		scrollPane.setBackground(Color.white);
		JPanel cmiJPanel = new JPanel(new VerticalLayout());
		cmiJPanel.setBackground(Color.white);

		cmiJPanel.add("unbound.bind", scrollPane);
		cmiJPanel.add("bottom.bind", bottomContainer);
		setContentPane(cmiJPanel);

		// Saved or preset values are loaded only after the layout is built. setDirty(false) then
		// marks the panels as unchanged, so the prefill does not count as a user edit.
		if (itemSpec != null) {
			if (!CmiPreferences.isUseXmlRenderingStylesheets())
				itemCreatePanel.loadPropertyMaps(itemSpec);
			else {
				itemCreatePanel.loadCommonProperties(itemSpec);
			}
			
			itemCreatePanel.setDirty(false);
		}
		// The dataset panel's form values are applied from the type data in the same way, after
		// layout.
		if (typeData != null) {
			datasetPanel.applyFormData(typeData);
			datasetPanel.setDirty(false);
		}
	}

	/**
	 * Each static accessor returns a new empty map when its panel is absent, so callers never
	 * receive null.
	 */
	public static HashMap<String, JComponent> getComponentMapItem() {
		return itemCreatePanel != null ? itemCreatePanel.getComponentMap() : new HashMap<String, JComponent>();
	}

	public static HashMap<String, JComponent> getComponentMapDataset() {
		return datasetPanel != null ? datasetPanel.getComponentMap() : new HashMap<String, JComponent>();
	}

	public static HashMap<String, JComponent> getComponentMapMessageArea() {
		return messageAreaPanel != null ? messageAreaPanel.getComponentMap() : new HashMap<String, JComponent>();
	}

	/**
	 * The maps are merged in the order item, dataset, message area, so a key found in more than
	 * one map keeps the later map's component.
	 */
	public static HashMap<String, JComponent> getComponentMap() {
		HashMap<String, JComponent> cmi = getComponentMapItem();
		HashMap<String, JComponent> cmd = getComponentMapDataset();
		HashMap<String, JComponent> cme = getComponentMapMessageArea();
		HashMap<String, JComponent> dest = new HashMap<String, JComponent>();
		dest.putAll(cmi);
		dest.putAll(cmd);
		dest.putAll(cme);
		return dest;
	}

	/**
	 * processOkay uses this list only when it holds exactly two maps, passing the first and the
	 * second to createItemViaAdapter in that order.
	 */
	public static List<HashMap<String, Object>> getDialogValuesForItemCreate() {
		return itemCreatePanel != null ? itemCreatePanel.getItemPropertyMaps() : new ArrayList<HashMap<String, Object>>();
	}

	/**
	 * Revision property maps, read only in the stylesheet branch of processOkay.
	 */
	private List<HashMap<String, Object>> getItemDialogValues() {
		return itemCreatePanel != null ? itemCreatePanel.getRevisionPropertyMaps() : new ArrayList<HashMap<String, Object>>();
	}

	/**
	 * The dataset creation values whose "object_name" entry processOkay may replace before
	 * creation.
	 */
	public static HashMap<String, Object> getDialogValuesForDatasetCreate() {
		return datasetPanel != null ? datasetPanel.getDefaultValues() : new HashMap<String, Object>();
	}
	
	public static List<HashMap<String, HashMap<String, Object>>> getFormDialogValuesForItemCreate() {
		return itemCreatePanel != null ? itemCreatePanel.getItemFormMaps() : new ArrayList<HashMap<String, HashMap<String, Object>>>();
	}
	
	/**
	 * Called only from the stylesheet branch of processOkay, after an item type was given.
	 */
	private List<HashMap<String, HashMap<String, Object>>> getItemFormValues() {
		return itemCreatePanel.getRevisionFormMaps();
	}

	public String getNewTypeItem() {
		return newTypeItem;
	}
	
	public String getTemplateDatasetObid() {
		return templateDatasetObid;
	}

	protected void setTemplateDatasetObid(String templateDatasetObid) {
		this.templateDatasetObid = templateDatasetObid;
	}

	public String getTitle() {
		return registry.getString("CMICreateDialog.TITLE");
	}

	public static String getDialogTypeItem() {
		return dialogTypeItem;
	}

	public static String getDialogTypeDataset() {
		return dialogTypeDataset;
	}

	/**
	 * Builds the cache key as item type, "+", dataset type, with a missing part left empty. Item
	 * "A" with dataset "B" gives "A+B"; no item with dataset "B" gives "+B"; both absent give "+".
	 */
	public static String getDialogType() {
		String dialogType = "";
		if (dialogTypeItem != null)
			dialogType += dialogTypeItem;
		dialogType += "+";
		if (dialogTypeDataset != null)
			dialogType += dialogTypeDataset;
		return dialogType;
	}

	public boolean isTypeItemChanged() {
		return typeItemChanged;
	}

	/**
	 * Hides the dialog with the type-changed flag set and the OK, cancel and closed flags clear,
	 * so the caller can reopen a dialog for getNewTypeItem.
	 */
	@Override
	public void itemTypeChanged(String newTypeItem) {
		setActionPerformed(true);
		setDialogCanceled(false);
		setDialogClosed(false);
		setDialogOkay(false);
		setTypeItemChanged(true);
		setNewTypeItem(newTypeItem);
		setVisible(false);
	}

	/**
	 * Validates the dialog input, then creates the item, revision, forms and dataset in that
	 * order. It returns the created components in the order item, revision, dataset. It returns
	 * null when validation fails or when nothing is created without an error. A passed-in revision
	 * may be replaced by the one that is created.
	 */
	public Vector<TCComponent> processOkay(String itemType, TCComponentItemRevision revision, String datasetType,
			String templateObid, String itemFormType, String revisionFormType, IPdmStatus pdmStatus) throws PdmException, IOException {
		Vector<TCComponent> vectorCreatedComponents = null;
		PdmStatus status = new PdmStatus();
		boolean ok = true;
		boolean ok1 = true;

		if (itemType != null) {
			
			if (!CmiPreferences.isUseXmlRenderingStylesheets())
				ok = validateItemInputs(status);
			else {
				ok = validateItemAttributes(status);
			}
		}

		// Dataset validation runs even when the item check failed, and both checks write to the
		// same status, so all problems are reported together.
		ok1 = validateDatasetInputs(status);

		// An empty template obid counts as an unfilled required Template Dataset field.
		if (templateObid.equals("")) {
			status.addMessage(MessageFormat.format(registry.getString("RequiredAttributeNotFilled"), registry.getString("TemplateDataset.LABEL")));
			ok1 = false;
		}
		
		if (ok && ok1) {
			TCComponentItem item = null;
			try {
				if (itemType != null) {
					if (!CmiPreferences.isUseXmlRenderingStylesheets()) {
						// In this branch the passed-in revision is dropped; only a revision
						// returned by the helper is kept.
						revision = null;
						List<HashMap<String, Object>> listOfHashmaps = getDialogValuesForItemCreate();
						HashMap<String, Object> hmOfPdmAdapterItemPropertyNameValue = null;
						HashMap<String, Object> hmOfCmiItemPropertyNameValue = null;
						// If the list does not hold exactly two maps, both maps are passed as
						// null.
						if (listOfHashmaps.size()==2) {
							hmOfPdmAdapterItemPropertyNameValue = listOfHashmaps.get(0);
							hmOfCmiItemPropertyNameValue = listOfHashmaps.get(1);
						}
						
						List<TCComponent> createdItemAndRevisionWithAutoNames = PdmCreationHelper.createItemViaAdapter(
								itemType,
								hmOfPdmAdapterItemPropertyNameValue,
								hmOfCmiItemPropertyNameValue,
								pdmStatus);
							
						// When several components of one kind are returned, the last item and the
						// last revision win.
						if (createdItemAndRevisionWithAutoNames != null && createdItemAndRevisionWithAutoNames.size()>0) {
							for (TCComponent tcComponent : createdItemAndRevisionWithAutoNames) {
								if (tcComponent instanceof TCComponentItem)
									item = (TCComponentItem) tcComponent;
								else if (tcComponent instanceof TCComponentItemRevision)
									revision = (TCComponentItemRevision) tcComponent;
							}
							
						}
						
						// Form values follow the same two-map rule as the property maps.
						List<HashMap<String,HashMap<String, Object>>> listOfHashmapsForForms = getFormDialogValuesForItemCreate();
						HashMap<String,HashMap<String, Object>> hmOfPdmAdapterFormName = null;
						HashMap<String,HashMap<String, Object>> hmOfCmiFormName = null;
						if (listOfHashmapsForForms.size()==2) {
							hmOfPdmAdapterFormName = listOfHashmapsForForms.get(0);
							hmOfCmiFormName = listOfHashmapsForForms.get(1);
						}
						
						PdmCreationHelper.createFormsForItem(
											item,
											itemFormType,
											revisionFormType,
											hmOfPdmAdapterFormName,
											hmOfCmiFormName,
											pdmStatus);
						
					} else {
						List<HashMap<String, Object>> list = getItemDialogValues();
						HashMap<String, Object> hmOfPdmAdapterItemPropertyNameValue = null;
						HashMap<String, Object> hmOfCmiItemPropertyNameValue = null;
						if (list.size()==2) {
							hmOfPdmAdapterItemPropertyNameValue = list.get(0);
							hmOfCmiItemPropertyNameValue = list.get(1);
						}
						
						List<TCComponent> createdItemAndRevision = PdmCreationHelper.createItemViaAdapter(
								itemType,
								hmOfPdmAdapterItemPropertyNameValue,
								hmOfCmiItemPropertyNameValue,
								pdmStatus);
						
						if (createdItemAndRevision != null && createdItemAndRevision.size()>0) {
							for (TCComponent tcComponent : createdItemAndRevision) {
								if (tcComponent instanceof TCComponentItem)
									item = (TCComponentItem) tcComponent;
								else if (tcComponent instanceof TCComponentItemRevision)
									revision = (TCComponentItemRevision) tcComponent;
							}
						}
						
						List<HashMap<String, HashMap<String, Object>>> creForm = getItemFormValues();
						HashMap<String,HashMap<String, Object>> hmOfPdmAdapterFormName = null;
						HashMap<String,HashMap<String, Object>> hmOfCmiFormName = null;
						if (creForm.size()==2) {
							hmOfPdmAdapterFormName = creForm.get(0);
							hmOfCmiFormName = creForm.get(1);
						}
						PdmCreationHelper.createFormsForItem(
								item,
								itemFormType,
								revisionFormType,
								hmOfPdmAdapterFormName,
								hmOfCmiFormName,
								pdmStatus);
					}

					// Built only once here, item before revision, so the dataset is appended after
					// them.
					if (vectorCreatedComponents == null) {
						vectorCreatedComponents = new Vector<TCComponent>();
						if (item != null)
							vectorCreatedComponents.add(item);
						if (revision != null)
							vectorCreatedComponents.add(revision);
					}
				}
				
				TCComponentDataset dataset;

				// When the dataset name equals the "CMINameGeneratedString" preference, the name
				// is rebuilt from the dataset type and the revision's item and revision IDs.
				// Drawing types also get the next free suffix inserted before the extension.
				HashMap<String, Object> produced = getDialogValuesForDatasetCreate();
				String preset = CmiPreferences.getStringPreference("CMINameGeneratedString");
				Object name = produced.get("object_name");
				if (name != null && preset != null && name.equals(preset)) {
					String newName = DatasetPaths.joinPath(datasetType, DatasetUtil.getItemId(revision),
							DatasetUtil.getRevisionId(revision), null);
					if (DatasetTypeResolver.isDrawingDatasetType(datasetType)) {
						newName = DatasetPaths.insertBeforeExtension(newName, null,
								DatasetPaths.nextAvailableSuffix(revision, newName, datasetType));
					}

					produced.put("object_name", newName);
				}
				// Only the first dataset in the returned list is used; the break stops the loop
				// there.
				List<TCComponent> created = PdmCreationHelper.createDatasetViaAdapter(datasetType, produced);
				dataset = null;
				if (created != null && created.size() > 0) {
					for (TCComponent tcComponent : created) {
						if (tcComponent instanceof TCComponentDataset) {
							dataset = (TCComponentDataset) tcComponent;
							if (dataset != null) {
								if (templateObid != null) {
									TCComponent component = CMIUtil.getComponent(templateObid);
									if (component != null && component instanceof TCComponentDataset) {
										TCComponentDataset templateDataset = (TCComponentDataset) component;
										if (templateDataset != null) {
											// The template file is copied only for the part,
											// drawing, catalog, aux part and product dataset
											// types; any other type keeps an empty dataset.
											if (datasetType.equals(DatasetTypeResolver.getPartDatasetType())) {
												copyDatasetFile(templateDataset, dataset);
											} else if (datasetType.equals(DatasetTypeResolver.getDrawingDatasetType())) {
												copyDatasetFile(templateDataset, dataset);
											} else if (datasetType.equals(DatasetTypeResolver.getCatalogDatasetType())) {
												copyDatasetFile(templateDataset, dataset);
											} else if (datasetType.equals(DatasetTypeResolver.getAuxPartDatasetType())) {
												copyDatasetFile(templateDataset, dataset);
											} else if (datasetType.equals(DatasetTypeResolver.getProductDatasetType())) {
												copyDatasetFile(templateDataset, dataset);
											}
										}
									}
								}
							}
							break;
						}
					}
				}
				// When no item was created, the result holds only the dataset, if there is one.
				if (vectorCreatedComponents == null) {
					vectorCreatedComponents = new Vector<TCComponent>();
					if (dataset != null)
						vectorCreatedComponents.add(dataset);
				}
				else if (dataset != null)
					vectorCreatedComponents.add(dataset);

				// The flag is written whether or not attributes are remembered, so the checkbox
				// reopens in the same state next time.
				String rememberAttrValue = isRememberAttributesSelected() ? "true" : "false";
				PropertyCache.putString(getDialogType(), rememberAttrValue);
				if (isRememberAttributesSelected()) {
					Vector<String> attrNames = new Vector<String>();
					Vector<Object> attrValues = new Vector<Object>();


					// Names and values are collected into two parallel vectors, item values first,
					// then dataset values, and stored in one call.
					if (!CmiPreferences.isUseXmlRenderingStylesheets()) {
						storeItemAttributes(attrNames, attrValues);
						storeDatasetAttributes(attrNames, attrValues);
					} else {
						validateItemAttributesStore(attrNames, attrValues);
						storeDatasetAttributes(attrNames, attrValues);
					}
					
					PropertyCache.putObjects(attrNames, attrValues);

				}
				else {
					// When not remembering, cached values are removed by prefix. The stylesheet
					// branch also clears the revision, form revision and form types derived from
					// the item type.
					if (!CmiPreferences.isUseXmlRenderingStylesheets()) {
						PropertyCache.removeObjectsWithPrefix(getDialogTypeItem());
						PropertyCache.removeObjectsWithPrefix(getDialogTypeDataset());
				}
					else {
						PropertyCache.removeObjectsWithPrefix(getDialogTypeItem());
						PropertyCache.removeObjectsWithPrefix(CMIUtil.getRevisionType(getDialogTypeItem()));
						PropertyCache.removeObjectsWithPrefix(CMIUtil.getFormRevisionType(getDialogTypeItem()));
						PropertyCache.removeObjectsWithPrefix(CMIUtil.getFormType(getDialogTypeItem()));
						PropertyCache.removeObjectsWithPrefix(getDialogTypeDataset());
					}
				}
				
				
			} catch (TCException e) {
				// A TCException stops the remaining steps. The components created so far, including
				// an item whose forms failed, are still returned.
				if (vectorCreatedComponents == null && item != null) {
					vectorCreatedComponents = new Vector<TCComponent>();
					vectorCreatedComponents.add(item);
					if (revision != null)
						vectorCreatedComponents.add(revision);
				}
				MessageBox.post(e.getDetailsMessage(), "Warning", MessageBox.WARNING);
			}
		} else {
			// On validation failure nothing is created. The collected messages go to the message
			// area when its text area exists, or to a warning box otherwise. A status with no
			// messages makes the method return null at once.
			Vector mvec = status.getMessages();
			if (mvec == null || mvec.size() == 0)
				return null;
			String s = CMIUtil.convertMessageVectorToMessageString(mvec);
			if (!s.equals("")) {
				JTextArea jTextAreaMessages = (JTextArea) getComponentMap().get("messagesTextArea");
				if (jTextAreaMessages != null)
					jTextAreaMessages.setText(s);
				else
					MessageBox.post(s, "Warning", MessageBox.WARNING);
			}
		}

		return vectorCreatedComponents;
	}

	/**
	 * Downloads the template's file into the Teamcenter temp directory, renames it to the name from
	 * NameCreationHooks and attaches it to the new dataset under the same reference. If the
	 * reference, file name or work directory is null, it returns quietly and the dataset gets no
	 * file.
	 */
	private void copyDatasetFile(TCComponentDataset templateDataset, TCComponentDataset dataset)
			throws PdmException, TCException, IOException {
		String ref = DatasetUtil.getDatasetFileReference(templateDataset);
		if (ref == null)
			return;
		String name = DatasetUtil.getFileName(templateDataset, ref);
		if (name == null)
			return;
		String workdir = Environment.getTeamcenterTempFullPath();
		if (workdir == null)
			return;
		// Downloads the template's file for that reference into the temp directory.
		File tempDatasetFile = templateDataset.getFile(ref, name, workdir);
		if (tempDatasetFile != null) {
			String newName = NameCreationHooks.getFileNameForCreate(null, dataset, name, null);
			String newPath = workdir + System.getProperty("file.separator") + newName;
			File newFile = new File(newPath);
			// Any file left over with the target name is deleted first, so the rename has a free
			// target.
			if (newFile.exists())
				newFile.delete();
			tempDatasetFile.renameTo(newFile);
			// The renamed temp copy is deleted once it has been attached to the dataset.
			DatasetUtil.setSingleFile(dataset, newPath, ref);
			if (newFile.exists())
				newFile.delete();
		}
	}

	private void setNewTypeItem(String newTypeItem) {
		this.newTypeItem = newTypeItem;
	}

	private void setTypeItemChanged(boolean typeItemChanged) {
		this.typeItemChanged = typeItemChanged;
	}


	/**
	 * Adds the item panel's names and values to the two parallel vectors; without a panel the
	 * vectors are left unchanged.
	 */
	public static void storeItemAttributes(Vector<String> attrName, Vector<Object> attrValue) {
		if (itemCreatePanel!=null) {
			itemCreatePanel.applyPropertyValues(attrName, attrValue);
		}
	
	}

	/**
	 * The stylesheet-mode counterpart of storeItemAttributes, which adds the panel's common
	 * property values.
	 */
	private void validateItemAttributesStore(Vector<String> attrName, Vector<Object> attrValue) {
		itemCreatePanel.applyCommonPropertyValues(attrName, attrValue);
	}
	
	public static void storeDatasetAttributes(Vector<String> attrName, Vector<Object> attrValue) {
		if (datasetPanel!=null) datasetPanel.setValues(attrName, attrValue);
	}

	/**
	 * Each validator returns true when its panel is absent, so a section that was never built
	 * cannot block creation.
	 */
	public static boolean validateItemInputs(PdmStatus status) {
		return itemCreatePanel != null ? itemCreatePanel.isItemStatusValid(status) : true;
	}

	private boolean validateItemAttributes(PdmStatus status) {
		return itemCreatePanel != null ? itemCreatePanel.isCommonStatusValid(status) : true;
	}

	public static boolean validateDatasetInputs(PdmStatus status) {
		return datasetPanel != null ? datasetPanel.isStatusValid(status) : true;
	}

	/**
	 * These are static so the static accessors can reach them. A constructor clears the item and
	 * dataset panels, then assigns only those for the spec or type data it receives.
	 */
	static ItemCreatePanel itemCreatePanel;
	static DatasetPanel datasetPanel;
	static DatasetPanelVariant messageAreaPanel;

}
