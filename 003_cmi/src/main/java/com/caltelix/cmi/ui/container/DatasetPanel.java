/*
 * Builds a Swing form for creating a dataset of one type from a ComplexTypeData that holds the
 * type name, its property descriptors and optional preset values. The constructor passes the
 * descriptors to the inherited addPropertyComponents. The layout methods then fetch components
 * from the inherited componentMap under keys of the form '<type>.<property>' and place them: the
 * standard id, revision and name fields in one row, every other property in a titled attributes
 * panel, and a read-only template name next to a selection button. buildLayout must run before
 * initModelType. updateDefaultValues, applyFormData, setValues and isStatusValid move values
 * between the components and callers.
 */
package com.caltelix.cmi.ui.container;

import com.teamcenter.rac.kernel.TCComponentDatasetType;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.PropertyLayout;
import com.teamcenter.rac.util.VerticalLayout;
import com.teamcenter.rac.util.iTextField;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.extensions.TcVersionAdapterLoader;
import com.caltelix.cmi.interfaces.ITcVersionAdapter;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.ui.dialogs.CMISelectTemplateDatasetDialog;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.PdmCreationHelper;
import com.caltelix.cmi.util.complex.ComplexTypeData;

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

public class DatasetPanel extends PropertyComponentContainer {

	private static final long serialVersionUID = 4121456087994957902L;

	/**
	 * The dataset type name. It prefixes every componentMap key this panel looks up, and it is
	 * passed to the template dialog and to ID generation.
	 */
	private String datasetType = "";

	/**
	 * Identifier of the chosen template dataset. It stays empty until the template dialog returns
	 * a non-empty name, and it is handed back to the dialog each time the dialog is reopened.
	 */
	private String templateDatasetObid = "";

	/**
	 * Descriptors of datasetType, taken from the ComplexTypeData; they decide which fields exist
	 * and which count as standard or extra.
	 */
	private List<TCPropertyDescriptor> propertyDescriptors;

	/**
	 * Values shown at first. The map is replaced from ComplexTypeData only when that data carries
	 * at least one value, and it is overwritten with the UI contents by updateDefaultValues.
	 */
	private HashMap<String, Object> defaultValues = new HashMap<String, Object>();

	/**
	 * Created only by initModelType when the CMIUseAskModelType preference is 1; otherwise it
	 * stays null, which updateDefaultValues checks.
	 */
	JCheckBox visualizationCheckBox = null;

	/**
	 * Holds the ModelType value read by initModelType, or 'VISUALIZATION' or null after
	 * updateDefaultValues reads the checkbox.
	 */
	private String modelType = null;

	/**
	 * Created by buildLayout. initModelType adds to it, so it is null until buildLayout has run.
	 */
	private JPanel contentPanel;

	public DatasetPanel(ComplexTypeData typeData) {
		datasetType = typeData.typeName;
		propertyDescriptors = typeData.propertyDescriptors;
		// A null or empty value map keeps the preinitialised empty map, so getDefaultValues does
		// not return null before updateDefaultValues runs.
		if (typeData.values != null && typeData.values.size() > 0) {
			defaultValues = typeData.values;
		}
		// Create the property components.
		addPropertyComponents(propertyDescriptors);
	}

	/**
	 * Adds a titled section at the top of this container with the template dataset name field and
	 * its selection button; the chosen identifier is kept for getTemplateDatasetObid.
	 */
	public void createTemplateDatasetSection() throws TCException, PdmException {

		final JPanel templateDatasetFormPanel = new JPanel(new HorizontalLayout());
		templateDatasetFormPanel.setBackground(Color.white);

		addTemplateDatasetFields(templateDatasetFormPanel);

		templateDatasetFormPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("TemplateDataset.LABEL")));
		this.add("top.bind", templateDatasetFormPanel);

	}

	/**
	 * Add the plain text fields for the template dataset section.
	 *
	 * @param parent
	 * @throws TCException
	 * @throws PdmException
	 */
	private void addTemplateDatasetFields(final JPanel parent) throws TCException, PdmException {

		String templateDatasetName = "";

		JLabel label = null;

		// Starts empty, read-only and disabled, and is marked required; it only ever shows a name
		// that the dialog returned.
		final iTextField nameTextField = new iTextField();
		nameTextField.setText(templateDatasetName);
		nameTextField.setEditable(false);
		nameTextField.setRequired(true);
		nameTextField.setEnabled(false);

		// Set the panel for the template dataset input.
		final JPanel templateDatasetPanel = new JPanel(new HorizontalLayout());

		templateDatasetPanel.add("unbound.bind.left.center", nameTextField);

		label = new JLabel(); // This is used for the full layout.

		final JButton selectTdButton = new JButton(registry.getString("selectTemplateDataset"));
		selectTdButton.setMnemonic(registry.getString("selectTemplateDataset.MNEMONIC").charAt(0));
		selectTdButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {

				try {
					// open the template dataset selection dialog.
					final CMISelectTemplateDatasetDialog templateDatasetSelectionDialog = new CMISelectTemplateDatasetDialog(datasetType, templateDatasetObid);

					templateDatasetSelectionDialog.run();

					// run() returns before the user has chosen, so this loop polls the dialog
					// every 10 ms and the listener does not return until a dialog button has been
					// used.
					while (!templateDatasetSelectionDialog.isActionPerformed()) {
						// do nothing, run() is async.
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					templateDatasetSelectionDialog.dispose();

					// abort on CANCEL button
					if (templateDatasetSelectionDialog.isCanceled()) {
						return;
					}

					// get the template dataset name and set the obid
					if (templateDatasetSelectionDialog.getSelectedTemplateDatasetName() == null
							|| templateDatasetSelectionDialog.getSelectedTemplateDatasetName().equals("")) {

					} else {
						// A null or empty selected name leaves both the text field and
						// templateDatasetObid unchanged.
						nameTextField.setText(templateDatasetSelectionDialog.getSelectedTemplateDatasetName());
						templateDatasetObid = templateDatasetSelectionDialog.getSelectedTemplateDatasetObid();
					}
				} catch (TCException e) {
					// Errors raised while building or querying the dialog are shown as warning
					// boxes instead of propagating out of the listener.
					MessageBox.post(e.getDetailsMessage(), "Warning", MessageBox.WARNING);
				} catch (PdmException e) {
					MessageBox.post(e.getMessage(), "Warning", MessageBox.WARNING);
				}

			}
		});
		parent.add("unbound.nobind", templateDatasetPanel);
		parent.add("unbound.nobind", label);
		parent.add("right.nobind", selectTdButton);

	}

	/**
	 * Adds the titled row of standard dataset fields. nameEnabled controls the object_name field,
	 * and idAndRevEnabled controls the dataset_id and dataset_rev fields and whether the assign
	 * button appears. linkedRevision is used only to generate a new dataset ID.
	 */
	public void addBasicDatasetPanel(final TCComponentItemRevision linkedRevision, final boolean nameEnabled, final boolean idAndRevEnabled) throws TCException {

		final JPanel basicFormPanel = new JPanel(new VerticalLayout());
		basicFormPanel.setBackground(Color.white);

		addDatasetFields(propertyDescriptors, basicFormPanel, linkedRevision, nameEnabled, idAndRevEnabled);

		basicFormPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("BasicDatasetPanel.LABEL")));
		this.add("top.bind", basicFormPanel);
	}

	/**
	 * Keeps only standard descriptors: dataset_id, dataset_rev and object_name when the version
	 * adapter asks for dataset IDs and revisions, otherwise object_name alone. Null descriptors
	 * and unnamed descriptors are skipped, and selectedTypes gets datasetType once for each kept
	 * descriptor.
	 */
	private void addDatasetFields(final List<TCPropertyDescriptor> propertyDescriptors, final JPanel parent, final TCComponentItemRevision revision,
			final boolean nameEnabled, final boolean idAndRevEnabled) throws TCException {

		// Attributes
		ArrayList<TCPropertyDescriptor> selectedPds = new ArrayList<TCPropertyDescriptor>();
		Vector<String> selectedTypes = new Vector<String>();
		if (propertyDescriptors != null && propertyDescriptors.size() > 0) {
			for (Iterator<TCPropertyDescriptor> iterator = propertyDescriptors.iterator(); iterator.hasNext();) {
				TCPropertyDescriptor propertyDescriptor = (TCPropertyDescriptor) iterator.next();
				if (propertyDescriptor != null) {
					String descriptorName = propertyDescriptor.getName();

					if (isDatasetIdAndRevEnabled()) {
						if (descriptorName != null) {
							if (isStandardProperty(descriptorName)) {
								selectedPds.add(propertyDescriptor);
								selectedTypes.add(datasetType);
							}
						}
					} else {
						if (descriptorName != null) {
							if (descriptorName.equals("object_name")) {
								selectedPds.add(propertyDescriptor);
								selectedTypes.add(datasetType);
							}
						}
					}
				}
			}
		}

		addDatasetRow(parent, selectedTypes, selectedPds, revision, nameEnabled, idAndRevEnabled);
	}

	/**
	 * Builds a caption from the kept descriptors' display names and, below it, one horizontal
	 * panel holding the matching components from componentMap.
	 */
	private void addDatasetRow(final JPanel parent, final Vector<String> selectedTypes, final ArrayList<TCPropertyDescriptor> propertyDescriptors, final TCComponentItemRevision revision, final boolean nameEnabled,
			final boolean idAndRevEnabled) throws TCException {

		final JComponent itemIdComp = null;
		final JComponent itemRevComp = null;

		JLabel label = null;
		if (isDatasetIdAndRevEnabled()) {
			String datasetId = "";
			String datasetRev = "";
			String datasetName = "";
			for (int i = 0; i < propertyDescriptors.size(); i++) {
				TCPropertyDescriptor propertyDescriptor = (TCPropertyDescriptor) propertyDescriptors.get(i);
				String descriptorName = propertyDescriptor.getName();
				if (descriptorName.equals("dataset_id")) {
					datasetId = propertyDescriptor.getDisplayName();
				} else if (descriptorName.equals("dataset_rev")) {
					datasetRev = propertyDescriptor.getDisplayName();
				} else if (descriptorName.equals("object_name")) {
					datasetName = propertyDescriptor.getDisplayName();
				}
			}
			// With the display names ID, Rev and Name, the caption reads ID, separator, Rev,
			// keyJoiner, Name, joined by spaces, in the same order as the fields in the row below.
			// A descriptor missing from the list leaves an empty string in its place.
			label = new JLabel(datasetId + " " + separator + " " + datasetRev + " " + keyJoiner + " " + datasetName);
		} else {
			String datasetName = "";
			for (int i = 0; i < propertyDescriptors.size(); i++) {
				TCPropertyDescriptor propertyDescriptor = (TCPropertyDescriptor) propertyDescriptors.get(i);
				String descriptorName = propertyDescriptor.getName();
				if (descriptorName.equals("object_name")) {
					datasetName = propertyDescriptor.getDisplayName();
				}
			}
			label = new JLabel(datasetName);
		}

		if (label != null) {
			parent.add("top.bind", label);
		}

		final JPanel complexPanel = new JPanel(new HorizontalLayout());
		complexPanel.setBackground(Color.white);

		if (isDatasetIdAndRevEnabled()) {

			// Add id field for dataset_id.
			final String itemIdDescName = datasetType + ".dataset_id";
			// Components are looked up under '<datasetType>.<property>', for example
			// 'X.dataset_id' for type X; a missing entry leaves that field out of the row.
			final JComponent itemIdTextField = componentMap.get(itemIdDescName);
			if (itemIdTextField != null) {
				itemIdTextField.setEnabled(idAndRevEnabled);
				PdmCreationHelper.setNameRuleTooltip(itemIdTextField, datasetType, "dataset_id");
				complexPanel.add("left", itemIdTextField);
			}

			// Add rev field for dataset_rev.
			final String itemRevDescName = datasetType + ".dataset_rev";
			final JComponent itemRevTextField = componentMap.get(itemRevDescName);
			if (itemRevTextField != null) {
				itemRevTextField.setEnabled(idAndRevEnabled);
				PdmCreationHelper.setNameRuleTooltip(itemRevTextField, datasetType, "dataset_rev");
				// The separator label is added only together with the revision field, and
				// keyJoiner only together with the name field.
				complexPanel.add("left", new JLabel(separator));
				complexPanel.add("left", itemRevTextField);
			}

			// Add name field for object_name.
			final String objectNameDescName = datasetType + ".object_name";
			final JComponent objectNameTextField = componentMap.get(objectNameDescName);
			if (objectNameTextField != null) {
				objectNameTextField.setEnabled(nameEnabled);
				PdmCreationHelper.setNameRuleTooltip(objectNameTextField, datasetType, "object_name");
				complexPanel.add("left", new JLabel(keyJoiner));
				complexPanel.add("left", objectNameTextField);
			}
			final JButton assignButton = new JButton(registry.getString("assign"));
			assignButton.setMnemonic(registry.getString("assign.MNEMONIC").charAt(0));
			// On click, asks CMIUtil for a new ID for this type and linked revision, then asks the
			// dataset type for the next revision of that ID, and writes both into the id and rev
			// fields. A null result leaves its field untouched, and a TCException is only logged.
			assignButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					try {
						final TCComponentDatasetType tcDatasetType = (TCComponentDatasetType) CMIUtil.getTCSession().getTypeService().getTypeComponent(datasetType);
						// new Id
						final String newId = CMIUtil.getNewDatasetID(datasetType, revision);
						// new Rev
						final String newRev = tcDatasetType.getNewRev(newId);
						if (newId != null) {
							final String itemIdName = datasetType + ".dataset_id";
							// The cast requires the component registered for dataset_id to be an
							// iTextField.
							final iTextField itextField = (iTextField) componentMap.get(itemIdName);
							itextField.setText(newId);
						}
						if (newRev != null) {
							final String itemRevName = datasetType + ".dataset_rev";
							final iTextField itextField = (iTextField) componentMap.get(itemRevName);
							itextField.setText(newRev);
						}
					} catch (TCException e) {
						LogUtil.warn(logger, e.toString());
					}
				}
			});

			// The listener is always built, but the button appears only when the ID and revision
			// are editable.
			if (idAndRevEnabled) {
				complexPanel.add("left.nobind", assignButton);
			}
		} else {
			// Add name field for object_name.
			final String objectNameDescName = datasetType + ".object_name";
			final JComponent objectNameTextField = componentMap.get(objectNameDescName);
			if (objectNameTextField != null) {
				objectNameTextField.setEnabled(nameEnabled);
				PdmCreationHelper.setNameRuleTooltip(objectNameTextField, datasetType, "object_name");
				complexPanel.add("left", objectNameTextField);
			}
		}

		parent.add("top.bind", complexPanel);

	}

	/**
	 * Builds the content panel of extra, non-standard attributes; the titled attributes panel is
	 * added only if addExtraProperties placed at least one row. A non-null properties string
	 * serves as a preference prefix that sizes a scroll pane around the content, while null adds
	 * the content directly.
	 */
	public void buildLayout(String properties) throws TCException {

		// Create main panel.
		contentPanel = new JPanel(new VerticalLayout());
		contentPanel.setBackground(Color.white);

		// Extra attributes.
		final JPanel attributesPanel = new JPanel(new PropertyLayout());
		attributesPanel.setBackground(Color.white);
		if (addExtraProperties(datasetType, propertyDescriptors, attributesPanel)) {
			// The registry string DatasetPanel.LABEL is formatted with the type's own label,
			// looked up under '<datasetType>.LABEL', as {0}.
			final String extraPropertiesLabel = MessageFormat.format(registry.getString("DatasetPanel.LABEL"), registry.getString(datasetType + ".LABEL"));
			attributesPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), extraPropertiesLabel));
			contentPanel.add("unbound.bind", attributesPanel);
		}

		if (properties != null) {
			final JScrollPane scrollPane = new JScrollPane(contentPanel);
			scrollPane.setBackground(Color.white);
			// The size comes from the integer preferences '<properties>Height' and
			// '<properties>Width', which default to 100 and 700; for example, the prefix P reads
			// PHeight and PWidth.
			int h = getPanelHeight(properties);
			int w = getPanelWidth(properties);
			Dimension scrollPaneDimension = new Dimension(w, h);
			scrollPane.setPreferredSize(scrollPaneDimension);

			this.add("unbound.bind", scrollPane);
		} else {
			// Add to basic form panel.
			this.add("unbound.bind", contentPanel); // place the labeld component panel in the base form panel
		}

	}

	/**
	 * Reads an initial model type from the set. When the CMIUseAskModelType preference is 1, it
	 * also adds a checkbox that is preselected when that type is VISUALIZATION. Call this after
	 * buildLayout, because the checkbox panel goes into contentPanel.
	 */
	public void initModelType(IPdmNameValueSet set) {

		boolean visible = false;
		if (set != null && set.containsName("ModelType")) {
			modelType = set.getValue("ModelType");
			visible = (modelType != null && modelType.equals("VISUALIZATION"));
		}
		// Model Type selection.
		int preference = 0;
		try {
			// A missing preference gives 0, and a TCException is logged and also leaves 0, so in
			// either case no checkbox is shown.
			preference = CmiPreferences.getIntPreference("CMIUseAskModelType", 0);
		} catch (TCException e) {
			logger.warn(e.getMessage());
		}
		if (preference == 1) {
			JPanel visualizationPanel = new JPanel(new VerticalLayout());
			visualizationPanel.setBackground(Color.white);
			visualizationPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("TypeBorder.LABEL")));

			this.visualizationCheckBox = new JCheckBox(registry.getString("VisualizationType.LABEL"));
			visualizationCheckBox.setBackground(Color.white);
			this.visualizationCheckBox.setSelected(visible);

			visualizationPanel.add("unbound.bind", this.visualizationCheckBox);

			this.contentPanel.add("unbound.bind", visualizationPanel);
		}
	}

	/**
	 * Adds one labeled component for each non-standard descriptor in sorted order, numbering rows
	 * from 1. emptyPanel is returned: it becomes true once any row is added and stays false for a
	 * null or empty list or for a list of standard properties only.
	 */
	private boolean addExtraProperties(final String currentType, final List<TCPropertyDescriptor> propertyDescriptors, final JPanel parent) {
		int row = 1;
		boolean emptyPanel;
		emptyPanel = false;

		List<?> sortedPds = PdmCreationHelper.sortDescriptors(propertyDescriptors);
		if (sortedPds != null && sortedPds.size() > 0) {
			// Iterate over the property descriptors.
			for (Iterator<?> iterator = sortedPds.iterator(); iterator.hasNext();) {
				final TCPropertyDescriptor descriptor = (TCPropertyDescriptor) iterator.next();

				if (isDatasetIdAndRevEnabled()) {
					if (!isStandardProperty(descriptor.getName())) {
						PdmCreationHelper.addLabeledComponent(componentMap, parent, descriptor, row);
						emptyPanel = true;
						row++;
					}
				} else {
					if (!isStandardProperty(descriptor.getName())) {
						PdmCreationHelper.addLabeledComponent(componentMap, parent, descriptor, row);
						emptyPanel = true;
						row++;
					}
				}
			}
		}
		return emptyPanel;
	}

	public HashMap<String, Object> getDefaultValues() {
		return defaultValues;
	}

	public String getModelType() {
		return modelType;
	}

	public String getDatasetType() {
		return datasetType;
	}

	public String getTemplateDatasetObid() {
		return templateDatasetObid;
	}

	/**
	 * Reads the preference '<properties>Height' as an integer, or 100 when it is unset; a
	 * TCException from the lookup propagates through buildLayout.
	 */
	public static int getPanelHeight(String properties) throws TCException {
		int defaultVal = 100;
		String key = properties + "Height";
		int h = 0;
		return CmiPreferences.getIntPreference(key, defaultVal);
	}

	/**
	 * Same lookup as getPanelHeight, using the key '<properties>Width' and the default 700.
	 */
	public static int getPanelWidth(String properties) throws TCException {
		int defaultVal = 700;
		String key = properties + "Width";
		int h = 0;
		return CmiPreferences.getIntPreference(key, defaultVal);
	}

	/**
	 * True exactly for dataset_id, dataset_rev and object_name, the three fields placed in the
	 * basic row; propName must not be null.
	 */
	public static boolean isStandardProperty(String propName) {
		if (propName.equals("dataset_id") || propName.equals("dataset_rev") || propName.equals("object_name")) {
			return true;
		}
		return false;
	}

	/**
	 * Replaces defaultValues with the values now in this panel's components. If the checkbox
	 * exists and the preference is still 1, it also sets modelType from the checkbox; otherwise
	 * modelType keeps the value initModelType read.
	 */
	public void updateDefaultValues() {

		defaultValues = PdmCreationHelper.getUiValuesForType(componentMap, datasetType, propertyDescriptors);

		int preference = 0;
		try {
			preference = CmiPreferences.getIntPreference("CMIUseAskModelType", 0);
		} catch (TCException e) {
			logger.warn(e.getMessage());
		}

		if (this.visualizationCheckBox != null && preference == 1) {
			if (visualizationCheckBox.isSelected()) {
				modelType = "VISUALIZATION";
			} else {
				modelType = null;
			}
		}
	}

	/**
	 * Pushes both the object values and the string values of formData into this panel's
	 * components, matched through its descriptors.
	 */
	public void applyFormData(ComplexTypeData formData) throws TCException {

		PdmCreationHelper.setUiValues(componentMap, formData.values, formData.stringValues, propertyDescriptors);
	}

	/**
	 * Passes the caller's vectors to PdmCreationHelper.collectUiValues together with this panel's
	 * components and the descriptors of datasetType.
	 */
	public void setValues(Vector<String> values, Vector<Object> objects) {
		PdmCreationHelper.collectUiValues(componentMap, datasetType, values, objects, propertyDescriptors);
	}

	/**
	 * Asks the loaded version adapter on every call; without an adapter the panel uses the
	 * name-only layout.
	 */
	private boolean isDatasetIdAndRevEnabled() {
		ITcVersionAdapter adapter = TcVersionAdapterLoader.getAdapter();
		if (adapter != null) {
			return adapter.useDatasetIdAndRev();
		}
		return false;
	}

	/**
	 * Checks the required attributes of datasetType in componentMap against its descriptors and
	 * passes the status object on to PdmCreationHelper.
	 */
	public boolean isStatusValid(IPdmStatus statusDialog) {
		boolean isStatusValid = PdmCreationHelper.validateRequiredAttributes(componentMap, statusDialog, true, datasetType, propertyDescriptors);
		return isStatusValid;
	}
}
