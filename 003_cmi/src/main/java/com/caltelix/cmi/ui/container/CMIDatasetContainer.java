/*
 * Builds the Swing form for creating a dataset of one type. The form has a template-dataset
 * chooser, a basic panel for the name (plus dataset id and revision when the version adapter
 * enables that mode), an input panel for all other properties, and an optional visualization
 * checkbox. Components are looked up in the inherited component map by keys of the form type + "."
 * + property name, for example "T.object_name" for type T. addInputInformationPanel must run
 * before addTypeInformation, because the latter appends to the panel the former creates.
 * setCreateInputs then reads the components back into the values map and model type, which callers
 * fetch through the getters.
 */
package com.caltelix.cmi.ui.container;

import com.teamcenter.rac.kernel.TCComponentDatasetType;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.PropertyLayout;
import com.teamcenter.rac.util.VerticalLayout;
import com.teamcenter.rac.util.iTextField;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.extensions.CMIRacExtensionHandler;
import com.caltelix.cmi.interfaces.ITcVersionAdapter;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.ui.dialogs.CMISelectTemplateDatasetDialog;
import com.caltelix.cmi.util.CMILogUtil;
import com.caltelix.cmi.util.CMIUIUtil;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.complex.CMIDatasetComplexData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class CMIDatasetContainer extends CMIAbstractContainer {

	private static final long serialVersionUID = 4121456087994957902L;
	/**
	 * Dataset type name; used as the prefix of component map keys and passed to the template
	 * dialog and to new-id generation.
	 */
	private String									m_typeDataset				= "";
	/**
	 * Object id of the chosen template dataset; stays empty until the user picks a template, and
	 * is passed back into the dialog on each later open.
	 */
	private String									m_templateDatasetObid		= "";
	private List<TCPropertyDescriptor>				m_propertyDescriptorsForDataset;
	/**
	 * Replaced by the constructor only when the complex data holds a non-empty map, so a null
	 * input still leaves a usable empty map; setCreateInputs overwrites it with the values read
	 * from the form.
	 */
	private HashMap<String, Object>					m_dialogValuesForCreate		= new HashMap<String, Object>();
	/**
	 * Stays null unless addTypeInformation created it because the preference was 1;
	 * setCreateInputs checks for null before reading it.
	 */
	JCheckBox										jTypeVisualisationCheckBox	= null;
	/**
	 * Either the ModelType value taken from the create parameters, "VISUALIZATION" when the
	 * checkbox is ticked, or null.
	 */
	private String									m_modelType					= null;
	/**
	 * Created by addInputInformationPanel; addTypeInformation appends the type panel to it, so it
	 * must exist first.
	 */
	private JPanel	m_jInputPanel;





	/**
	 * Copies the type and descriptors out of the complex data. Component creation is then driven
	 * from those descriptors, which is why they are assigned before initComponentMap is called.
	 */
	public CMIDatasetContainer(CMIDatasetComplexData complexData) {
		this.m_typeDataset = complexData.typeDataset;
		this.m_propertyDescriptorsForDataset = complexData.propertyDescriptorsForDataset;
		if (complexData.dialogValuesForDataset != null && complexData.dialogValuesForDataset.size() > 0)
			this.m_dialogValuesForCreate = complexData.dialogValuesForDataset;
		this.initComponentMap(m_propertyDescriptorsForDataset);
	}


	/**
	 * Adds a titled row holding the template name field and its select button to the top of the
	 * container.
	 */
	public void addTemplateDatasetSelectorPanel() throws TCException, PdmException {
		JPanel jTemplateDatasetSelectorPanel = new JPanel(new HorizontalLayout());
		jTemplateDatasetSelectorPanel.setBackground(Color.white);
		addTemplateDatasetProperties(jTemplateDatasetSelectorPanel);
		jTemplateDatasetSelectorPanel.setBorder(new TitledBorder(
				BorderFactory.createEtchedBorder(), registry.getString("TemplateDataset.LABEL")));
		add("top.bind", jTemplateDatasetSelectorPanel);
	}


	/**
	 * The text field is read-only and disabled, so it changes only when the dialog below returns a
	 * non-empty selection.
	 */
	private void addTemplateDatasetProperties(JPanel jTemplateDatasetSelectorPanel) throws TCException, PdmException {
		String templateDatasetHelp = "";
		iTextField templateDatasetTextField = new iTextField();
		templateDatasetTextField.setText("");
		templateDatasetTextField.setEditable(false);
		templateDatasetTextField.setRequired(true);
		templateDatasetTextField.setEnabled(false);
		JPanel templateDatasetPanel = new JPanel(new HorizontalLayout());
		templateDatasetPanel.add("unbound.bind.left.center", templateDatasetTextField);
		JLabel spaceLabel = new JLabel();
		JButton selectButton = new JButton(registry.getString("selectTemplateDataset"));
		selectButton.setMnemonic(registry.getString("selectTemplateDataset.MNEMONIC").charAt(0));
		selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				try {
					CMISelectTemplateDatasetDialog selectTemplateDatasetDialog = new CMISelectTemplateDatasetDialog(
							m_typeDataset, m_templateDatasetObid);
					selectTemplateDatasetDialog.run();
					// wait until the dialog has been closed by the user
					while (selectTemplateDatasetDialog.isActionPerformed() == false) {
						try {
							Thread.sleep(10);
						}
						catch (InterruptedException ex) {
							ex.printStackTrace();
						}
					}
					selectTemplateDatasetDialog.dispose();
					
					// On cancel the previously shown name and stored obid stay unchanged.
					if (selectTemplateDatasetDialog.isCanceled())
						return;
					
					// An empty or null name also keeps the old selection, so the field and
					// m_templateDatasetObid always change together.
					if (selectTemplateDatasetDialog.getSelectedTemplateDatasetName() != null
							&& !selectTemplateDatasetDialog.getSelectedTemplateDatasetName().equals("")) {
						templateDatasetTextField.setText(selectTemplateDatasetDialog.getSelectedTemplateDatasetName());
						m_templateDatasetObid = selectTemplateDatasetDialog.getSelectedTemplateDatasetObid();
					}
				} catch (TCException ex) {
					MessageBox.post(ex.getDetailsMessage(), "Warning", MessageBox.WARNING);
				} catch (PdmException ex) {
					MessageBox.post(ex.getMessage(), "Warning", MessageBox.WARNING);
				}
			}
		});
		jTemplateDatasetSelectorPanel.add("unbound.nobind", templateDatasetPanel);
		jTemplateDatasetSelectorPanel.add("unbound.nobind", spaceLabel);
		jTemplateDatasetSelectorPanel.add("right.nobind", selectButton);
	}


	/**
	 * Adds a titled panel with a header label and a row of input fields for the basic properties.
	 * createMode controls whether the id and revision fields are enabled; datasetNameEditable
	 * controls the name field.
	 */
	public void addBasicInformationPanel(TCComponentItemRevision referringItemRevision, boolean datasetNameEditable,
			boolean createMode) throws TCException {
		JPanel jBasicInformationPanel = new JPanel(new VerticalLayout());
		jBasicInformationPanel.setBackground(Color.white);
		addBasicPropertiesFromDefinition(m_propertyDescriptorsForDataset, jBasicInformationPanel,
				referringItemRevision, datasetNameEditable, createMode);
		jBasicInformationPanel.setBorder(new TitledBorder(
				BorderFactory.createEtchedBorder(), registry.getString("BasicDatasetPanel.LABEL")));
		add("top.bind", jBasicInformationPanel);
	}


	/**
	 * Keeps dataset_id, dataset_rev and object_name in id mode and only object_name otherwise.
	 * Null descriptors and descriptors without a name are skipped, and one type entry is collected
	 * per descriptor kept.
	 */
	private void addBasicPropertiesFromDefinition(List<TCPropertyDescriptor> propertyDescriptorList, JPanel jPanel,
			TCComponentItemRevision referringItemRevision, boolean datasetNameEditable, boolean createMode)
			throws TCException {
		ArrayList<TCPropertyDescriptor> basicPropertyDescriptorList = new ArrayList<TCPropertyDescriptor>();
		Vector<String> datasetTypes = new Vector<String>();
		if (propertyDescriptorList != null && propertyDescriptorList.size() > 0) {
			Iterator<TCPropertyDescriptor> iterator = propertyDescriptorList.iterator();
			while (iterator.hasNext()) {
				TCPropertyDescriptor tcPropertyDescriptor = iterator.next();
				if (tcPropertyDescriptor != null) {
					String propertyName = tcPropertyDescriptor.getName();
					if (useDatasetIdMode()) {
						if (propertyName != null && isBasicPropertyDataset(propertyName)) {
							basicPropertyDescriptorList.add(tcPropertyDescriptor);
							datasetTypes.add(m_typeDataset);
						}
					} else {
						if (propertyName != null && propertyName.equals("object_name")) {
							basicPropertyDescriptorList.add(tcPropertyDescriptor);
							datasetTypes.add(m_typeDataset);
						}
					}
				}
			}
		}
		addBasicPropertiesToPanel(jPanel, datasetTypes, basicPropertyDescriptorList, referringItemRevision,
				datasetNameEditable, createMode);

	}


	/**
	 * Builds the header from the display names of the kept descriptors. Display names that are
	 * missing stay empty strings, so the label still renders.
	 */
	private void addBasicPropertiesToPanel(JPanel jPanel, Vector<String> itemTypes,
			ArrayList<TCPropertyDescriptor> tcPropertyDescriptorArrayList,
			TCComponentItemRevision referringItemRevision, boolean datasetNameEditable, boolean createMode)
			throws TCException {
		JLabel idLabel = null;
		if (useDatasetIdMode()) {
			int i = 0;
			String datasetIdDisplay = "";
			String datasetRevDisplay = "";
			String objectNameDisplay = "";
			for (i = 0; i < tcPropertyDescriptorArrayList.size(); i++) {
				TCPropertyDescriptor tcPropertyDescriptor = tcPropertyDescriptorArrayList.get(i);
				String propertyName = tcPropertyDescriptor.getName();
				if (propertyName.equals("dataset_id")) {
					datasetIdDisplay = tcPropertyDescriptor.getDisplayName();
				} else if (propertyName.equals("dataset_rev")) {
					datasetRevDisplay = tcPropertyDescriptor.getDisplayName();
				} else if (propertyName.equals("object_name")) {
					objectNameDisplay = tcPropertyDescriptor.getDisplayName();
				}
			}
			// With display names "ID", "Rev" and "Name" and inherited separators S1 and S2, the
			// label reads "ID S1 Rev S2 Name".
			idLabel = new JLabel(datasetIdDisplay + " " + this.m_idRevSeparator + " " + datasetRevDisplay + " "
					+ this.m_revNameSeparator + " " + objectNameDisplay);
		} else {
			int i = 0;
			String objectNameDisplay = "";
			for (i = 0; i < tcPropertyDescriptorArrayList.size(); i++) {
				TCPropertyDescriptor propertyDescriptor = tcPropertyDescriptorArrayList.get(i);
				String propertyName = propertyDescriptor.getName();
				if (propertyName.equals("object_name")) {
					objectNameDisplay = propertyDescriptor.getDisplayName();
				}

			}
			idLabel = new JLabel(objectNameDisplay);
		}
		if (idLabel != null) {
			jPanel.add("top.bind", idLabel);
		}
		JPanel inputPanel = new JPanel(new HorizontalLayout());
		inputPanel.setBackground(Color.white);
		if (useDatasetIdMode()) {
			String componentKey2 = m_typeDataset + ".dataset_id";
			JComponent component = m_componentMap.get(componentKey2);
			if (component != null) {
				// Id and revision are editable only while creating; the name is enabled
				// separately.
				component.setEnabled(createMode);
				CMIUIUtil.addToolTipText(component, m_typeDataset, "dataset_id");
				inputPanel.add("left", component);
			}

			componentKey2 = m_typeDataset + ".dataset_rev";
			component = m_componentMap.get(componentKey2);
			if (component != null) {
				component.setEnabled(createMode);
				CMIUIUtil.addToolTipText(component, m_typeDataset, "dataset_rev");
				// Each separator label is added only together with its component, so a missing
				// revision field also drops its separator.
				inputPanel.add("left", new JLabel(this.m_idRevSeparator));
				inputPanel.add("left", component);
			}

			componentKey2 = m_typeDataset + ".object_name";
			component = m_componentMap.get(componentKey2);
			if (component != null) {
				component.setEnabled(datasetNameEditable);
				CMIUIUtil.addToolTipText(component, m_typeDataset, "object_name");
				inputPanel.add("left", new JLabel(this.m_revNameSeparator));
				inputPanel.add("left", component);
			}

			JButton assignButton = new JButton(registry.getString("assign"));
			assignButton.setMnemonic(registry.getString("assign.MNEMONIC").charAt(0));
			// Fetches a new dataset id for the type and the referring revision, then asks the
			// dataset type for a new revision of that id. A null result leaves the matching field
			// unchanged, and the lookups cast the map entries to iTextField.
			assignButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					try {
						TCSession session = CMIUtil.getTCSession();
						TCComponentDatasetType itemDataset = (TCComponentDatasetType) session.getTypeService()
								.getTypeComponent(m_typeDataset);
						String id = CMIUtil.getNewDatasetID(m_typeDataset, referringItemRevision);
						String rev = itemDataset.getNewRev(id);

						String componentKey2;
						if (id != null) {
							componentKey2 = m_typeDataset + ".dataset_id";
							iTextField itextFieldId = (iTextField) m_componentMap.get(componentKey2);
							itextFieldId.setText(id);
						}
						if (rev != null) {
							componentKey2 = m_typeDataset + ".dataset_rev";
							iTextField itextFieldRev = (iTextField) m_componentMap.get(componentKey2);
							itextFieldRev.setText(rev);
						}
					} catch (TCException e) {
						CMILogUtil.logWarnString(logger, e.toString());
					}
				}
			});
			// The assign button is built in every case but shown only in create mode.
			if (createMode) {
				inputPanel.add("left.nobind", assignButton);
			}
		} else {
			String componentKey2 = m_typeDataset + ".object_name";
			JComponent component = m_componentMap.get(componentKey2);
			if (component != null) {
				component.setEnabled(datasetNameEditable);
				CMIUIUtil.addToolTipText(component, m_typeDataset, "object_name");
				inputPanel.add("left", component);
			}
		}
		jPanel.add("top.bind", inputPanel);

	}


	/**
	 * Puts every non-basic property into a titled PropertyLayout panel, which is added only when
	 * at least one property was placed. With a prefix the result is wrapped in a scroll pane sized
	 * from preferences prefix + "Width" and prefix + "Height", defaulting to 700 by 100; without a
	 * prefix it is added directly.
	 */
	public void addInputInformationPanel(String dimensionPrefix) throws TCException {
		m_jInputPanel = new JPanel(new VerticalLayout());
		m_jInputPanel.setBackground(Color.white);
		JPanel jDatasetInputPanel = new JPanel(new PropertyLayout());
		jDatasetInputPanel.setBackground(Color.white);
		if (addPropertiesFromDefinition(this.m_typeDataset, m_propertyDescriptorsForDataset, jDatasetInputPanel)) {

			// The DatasetPanel.LABEL pattern receives the type's own label resource as argument
			// {0}.
			String itemPanelLabel = MessageFormat.format(registry.getString("DatasetPanel.LABEL"), new Object[] { registry
							.getString(this.m_typeDataset + ".LABEL") });
			jDatasetInputPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), itemPanelLabel));
			m_jInputPanel.add("unbound.bind", jDatasetInputPanel);
		}

		if (dimensionPrefix != null) {
			JScrollPane jInputInformationPanel = new JScrollPane(m_jInputPanel);
			jInputInformationPanel.setBackground(Color.white);
			int inputPanelHeight = getHeight(dimensionPrefix);
			int inputPanelWidth = getWidth(dimensionPrefix);
			jInputInformationPanel.setPreferredSize(new Dimension(inputPanelWidth, inputPanelHeight));
			add("unbound.bind", jInputInformationPanel);
		} else {

			add("unbound.bind", m_jInputPanel);
		}
	}


	/**
	 * The checkbox starts ticked only when ModelType equals "VISUALIZATION". Any other value is
	 * still stored in m_modelType, but the box stays unticked. A failure to read the preference is
	 * logged and treated as 0, which hides the type panel.
	 */
	public void addTypeInformation(IPdmNameValueSet createParameter) {
		boolean bVisuSet = false;

		if (createParameter != null && createParameter.containsName("ModelType")) {
			m_modelType = createParameter.getValue("ModelType");
			if (m_modelType == null) {
				bVisuSet = false;
			} else if (m_modelType.equals("VISUALIZATION")) {
				bVisuSet = true;
			}
		}

		int askModelTypePref = 0;
		try {
			askModelTypePref = CMIConfiguration.getIntPreferenceValue(
					"CMIUseAskModelType", 0);
		} catch (TCException ex) {
			logger.warn(ex.getMessage());
		}

		if (askModelTypePref == 1) {
			JPanel jTypeInputPanel = new JPanel(new VerticalLayout());
			jTypeInputPanel.setBackground(Color.white);
			jTypeInputPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry
					.getString("TypeBorder.LABEL")));

			jTypeVisualisationCheckBox = new JCheckBox( registry.getString("VisualizationType.LABEL"));
			jTypeVisualisationCheckBox.setBackground(Color.white);
			jTypeVisualisationCheckBox.setSelected(bVisuSet);
			jTypeInputPanel.add("unbound.bind", jTypeVisualisationCheckBox);
		
			// Needs m_jInputPanel from addInputInformationPanel to exist already.
			m_jInputPanel.add("unbound.bind", jTypeInputPanel);
		}
	}


	/**
	 * Places descriptors sorted by name, skipping the three basic properties in either mode, at
	 * rows numbered from 1. For example, with properties a, object_name and b, a is placed at row
	 * 1 and b at row 2. The method returns true when at least one property was placed.
	 */
	private boolean addPropertiesFromDefinition(String type, List<TCPropertyDescriptor> propertyDescriptorList,
			JPanel jPanel) {
		int i = 1;
		boolean bPropertyAdded = false;
		List<TCPropertyDescriptor> propertyDescriptorListSortedByName = CMIUIUtil.sortByName(propertyDescriptorList);
		if (propertyDescriptorListSortedByName != null && propertyDescriptorListSortedByName.size() > 0) {
			Iterator<TCPropertyDescriptor> iterator = propertyDescriptorListSortedByName.iterator();
			while (iterator.hasNext()) {
				TCPropertyDescriptor tcPropertyDescriptor = iterator.next();

				if (useDatasetIdMode()) {
					if (isBasicPropertyDataset(tcPropertyDescriptor.getName()) == false) {
						CMIUIUtil.addPropertyToPanel(m_componentMap, jPanel, tcPropertyDescriptor, i);
						bPropertyAdded = true;
						i++;
					}
				} else {
					if (isBasicPropertyDataset(tcPropertyDescriptor.getName()) == false) {
						CMIUIUtil.addPropertyToPanel(m_componentMap, jPanel, tcPropertyDescriptor, i);
						bPropertyAdded = true;
						i++;
					}
				}
			}
		}
		return bPropertyAdded;
	}



	/**
	 * Returns the field itself, so callers see the map last set by the constructor or by
	 * setCreateInputs.
	 */
	public HashMap<String, Object> getDialogValuesForCreate() {
		return m_dialogValuesForCreate;
	}


	/**
	 * Null unless ModelType was supplied to addTypeInformation or the visualization box was ticked
	 * when setCreateInputs ran.
	 */
	public String getModelForCreate() {
		return m_modelType;
	}


	/**
	 * @return the typeDataset
	 */
	public String getTypeDataset() {
		return m_typeDataset;
	}


	/**
	 * @return the templateDatasetObid
	 */
	public String getTemplateDatasetObid() {
		return m_templateDatasetObid;
	}


	/**
	 * Reads the preference prefix + "Height", falling back to 100; TCException from the lookup
	 * propagates to the caller.
	 */
	public static int getHeight(String dimensionPrefix) throws TCException {
		int inputPanelHeightDefault = 100;
		String inputPanelHeightPref = dimensionPrefix + "Height";
		int inputPanelHeight = 0;
		inputPanelHeight = CMIConfiguration.getIntPreferenceValue(inputPanelHeightPref,
				inputPanelHeightDefault);
		return inputPanelHeight;
	}


	/**
	 * Reads the preference prefix + "Width", falling back to 700; TCException from the lookup
	 * propagates to the caller.
	 */
	public static int getWidth(String dimensionPrefix) throws TCException {
		int inputPanelWidthDefault = 700;
		String inputPanelWidthPref = dimensionPrefix + "Width";
		int inputPanelWidth = 0;
		inputPanelWidth = CMIConfiguration.getIntPreferenceValue(inputPanelWidthPref,
				inputPanelWidthDefault);
		return inputPanelWidth;
	}


	/**
	 * True only for dataset_id, dataset_rev and object_name; the name must not be null, since
	 * equals is called on it.
	 */
	public static boolean isBasicPropertyDataset(String propertyName) {
		if (propertyName.equals("dataset_id") == false && propertyName.equals("dataset_rev") == false
				&& propertyName.equals("object_name") == false)
			return false;
		return true;
	}


	/**
	 * Rebuilds the values map from the current components, replacing the previous map. The model
	 * type changes only when the checkbox exists and the preference still reads 1: ticked gives
	 * "VISUALIZATION" and unticked gives null. Otherwise the value from addTypeInformation is
	 * kept.
	 */
	public void setCreateInputs() {
		m_dialogValuesForCreate = CMIUIUtil.getCreateInputsFromComponents(m_componentMap,
				m_typeDataset, m_propertyDescriptorsForDataset);
		int askModelTypePref = 0;
		try {
			askModelTypePref = CMIConfiguration.getIntPreferenceValue(
					"CMIUseAskModelType", 0);
		} catch (TCException ex) {
			logger.warn(ex.getMessage());
		}
		if (jTypeVisualisationCheckBox != null && askModelTypePref == 1) {
			if (jTypeVisualisationCheckBox.isSelected()) {
				m_modelType = "VISUALIZATION";
			} else {
				m_modelType = null;
			}
		}
	}


	/**
	 * Fills the components from the complex data's dialog values and default values, using the
	 * descriptors to pick the matching fields.
	 */
	public void setDefaultsFromInput(CMIDatasetComplexData complexData) throws TCException {
		CMIUIUtil.setDefaultInComponents(m_componentMap, complexData.dialogValuesForDataset,
				complexData.defaultValuesForDataset, m_propertyDescriptorsForDataset);
	}


	/**
	 * Delegates to the utility with this type's components and descriptors; the two vectors are
	 * passed as given.
	 */
	public void storeAttributes(Vector<String> storedAttributes, Vector<Object> storedValues) {
		CMIUIUtil.storeInputInComponents(m_componentMap, m_typeDataset, storedAttributes, storedValues,
				m_propertyDescriptorsForDataset);
	}


	/**
	 * Without a version adapter, the name-only layout is used.
	 */
	private boolean useDatasetIdMode() {
		ITcVersionAdapter adapter = CMIRacExtensionHandler.getTcVersionAdapter();
		if (adapter != null) {
			return adapter.useDatasetIdAndRev();
		}
		return false;
	}


	/**
	 * Starts from true and returns the utility's verdict; any problems are reported through
	 * statusObject.
	 */
	public boolean validateInputs(IPdmStatus statusObject) {
		boolean bValidateOK = true;
		bValidateOK = CMIUIUtil.validateInputInComponents(this.m_componentMap, statusObject, bValidateOK,
				this.m_typeDataset, this.m_propertyDescriptorsForDataset);
		return bValidateOK;
	}

}
