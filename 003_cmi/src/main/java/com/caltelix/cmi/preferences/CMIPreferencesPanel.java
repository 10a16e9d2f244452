package com.caltelix.cmi.preferences;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.commands.userpreferences.AbstractPreferencesPanel;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.pse.common.BOMLineNode;
import com.teamcenter.rac.pse.common.BOMPanel;
import com.teamcenter.rac.pse.common.BOMTreeTable;
import com.teamcenter.rac.pse.common.BOMTreeTableModel;
import com.teamcenter.rac.psebase.AbstractBOMLineViewerApplication;
import com.teamcenter.rac.psebase.common.AbstractViewableTreeTable;
import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.Environment;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;
import com.caltelix.cmi.ui.dialogs.CMIFolderDialog;
import com.caltelix.cmi.util.ReflectionHelper;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.DatasetTypeResolver;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Preferences panel for the CMI settings. Each control group is built with a default,
 * readPreferences overwrites it from the stored preferences and records the loaded values in
 * initialPreferences, and savePreferences compares the current state with those records to fill
 * vectorToSave. afterSavePreferences then acts on the change flags set while saving.
 */
public class CMIPreferencesPanel extends AbstractPreferencesPanel
{
	private static final long serialVersionUID = 1L;

	// Preference constants
	// CMI Send Drawing to Catia configuration variable
	/** The CMI send drawing to catia var key. */
	private static final String CMI_SEND_DRAWING_TO_CATIA_VAR = "CMISendDrawingToCatia";

	// CMI Send Cgm to Catia configuration variable
	/** The CMI send cgm to catia var key. */
	private static final String CMI_SEND_CGM_TO_CATIA_VAR = "CMISendCgmToCatia";

	// CMI Send Visu to Catia configuration variable
	/** The CMI send visu to catia var key. */
	private static final String CMI_SEND_VISU_TO_CATIA_VAR = "CMISendVisuToCatia";

	// CMI Send Analysis to Catia configuration variable
	/** The CMI send analysis to catia var key. */
	private static final String CMI_SEND_ANALYSIS_TO_CATIA_VAR = "CMISendAnalysisToCatia";

	// CMI Send Cache Cgr to Catia configuration variable
	/** The CMI send cache cgr to catia var key. */
	private static final String CMI_SEND_CACHE_CGR_TO_CATIA_VAR = "CMISendCacheCgrToCatia";

	// CMI Active work system configuration variable
	/** The CMI Catia active work system var key. */
	private static final String CMI_WORK_WITH_CATIA = "CMIWorkWithCatia";

	// CMI Newstuff Items configuration variable
	/** The CMI newstuff items var key. */
	private static final String CMI_NEWSTUFF_ITEMS = "CMINewstuffItems";

	/** The CMI newstuff items individual name var key. */
	private static final String CMI_NEWSTUFF_ITEMS_INDIVIDUAL_NAME = "CMINewstuffItemsIndividualName";

	/** The CMI newstuff items individual obid var key. */
	private static final String CMI_NEWSTUFF_ITEMS_INDIVIDUAL_OBID = "CMINewstuffItemsIndividualObid";

	// CMI Newstuff Datasets configuration variable
	/** The CMI newstuff datasets var key. */
	private static final String CMI_NEWSTUFF_DATASETS = "CMINewstuffDatasets";

	/** The CMI newstuff datasets individual name var key. */
	private static final String CMI_NEWSTUFF_DATASETS_INDIVIDUAL_NAME = "CMINewstuffDatasetsIndividualName";

	/** The CMI newstuff datasets individual obid var key. */
	private static final String CMI_NEWSTUFF_DATASETS_INDIVIDUAL_OBID = "CMINewstuffDatasetsIndividualObid";

	// CMI Read Mode configuration variable
	/** The CMI read mode var key. */
	private static final String CMI_READ_MODE = "CMIReadMode";

	// CMI Dmu clearance preference key
	/** The CMI dmu clearance var. */
	private static final String CMI_DMU_CLEARANCE = "CMIDmuClearance";

	// CMI AltRep preferences
	/** The CMI actual alt rep list. */
	private static final String CMI_ACTUAL_ALT_REP_LIST = "CMIActualAltRepList";

	/** The CMI use alt rep filter. */
	private static final String CMI_USE_ALT_REP_FILTER = "CMIUseAltRepFilter";

	/** The CMI alt rep list. */
	private static final String CMI_ALT_REP_LIST = "CMIAltRepList";

	private Logger logger = Logger.getLogger(getClass());

	private Registry registry = Registry.getRegistry(this.getClass());;

	// Global change variables
	/** The Constant SEND_OFF. */
	public final static String SEND_OFF = "0";

	/** The Constant SEND_ON. */
	public final static String SEND_ON = "1";

	// Send to Catia
	/** The send drawing check box. */
	protected JCheckBox sendDrawingCheckBox = null;

	/** The send Cgm check box. */
	protected JCheckBox sendCgmCheckBox = null;

	/** The send visu check box. */
	protected JCheckBox sendVisuCheckBox = null;

	/** The send analysis check box. */
	protected JCheckBox sendAnalysisCheckBox = null;

	/** The text field where the Dmu Clearance value is added. */
	protected JTextField dmuClearanceField = null;

	// Newstuff
	/** The label for the Newstuff Items settings group. */
	protected JLabel newstuffItemLabel;

	/** The label for the Newstuff Datasets settings group. */
	protected JLabel newstuffDatasetLabel;

	// Transfer Cgr
	/** The transfer no cgr button. */
	protected JRadioButton transferNoCgrButton;

	/** The transfer cgr only button. */
	protected JRadioButton transferCgrOnlyButton;

	/** The transfer cgr geometry button. */
	protected JRadioButton transferCgrGeometryButton;

	/** The transfer cgr button group. */
	protected ButtonGroup transferGroup;

	/** The Constant TRANSFER_NONE. */
	public final static String TRANSFER_NONE = "0";

	/** The Constant TRANSFER_CGR_ONLY. */
	public final static String TRANSFER_CGR_ONLY = "1";

	/** The Constant TRANSFER_CGR_GEOMETRY. */
	public final static String TRANSFER_CGR_GEOMETRY = "2";

	// Work with Catia
	/** The work with catia V5 button. */
	protected JRadioButton workV5Button;

	/** The work with catia V4 button. */
	protected JRadioButton workV4Button;

	/** The work Catia button group. */
	protected ButtonGroup workGroup;

	/** The Constant WORK_V5. */
	public final static String WORK_V5 = "V5";

	/** The Constant WORK_V4. */
	public final static String WORK_V4 = "V4";

	// Read Mode
	/** The read mode standard button. */
	protected JRadioButton readStandardButton;

	/** The read mode DMU button. */
	protected JRadioButton readDmuButton;

	/** The read mode auto button. */
	protected JRadioButton readAutoButton;

	/** The read mode button group. */
	protected ButtonGroup readModeGroup;

	/** The Constant READ_STANDARD. */
	public final static String READ_STANDARD = "STANDARD";

	/** The Constant READ_DMU. */
	public final static String READ_DMU = "DMU";

	/** The Constant READ_AUTO. */
	public final static String READ_AUTO = "AUTO";

	// Newstuff
	/** The Newstuff standard folder setting. */
	public final static String NEWSTUFF_STANDARD = "STANDARD";

	/**
	 * The Newstuff individual folder setting.
	 */
	public final static String NEWSTUFF_INDIVIDUAL = "INDIVIDUAL";

	/** The Newstuff no folder setting. */
	public final static String NEWSTUFF_NONE = "NONE";

	/** The text label for Newstuff Items hint label. */
	protected JLabel transferHintLabel;

	/** The text label for Newstuff Transfer hint label. */
	protected JLabel workHintLabel;

	/** The Newstuff Items standard button. */
	protected JRadioButton newstuffItemStandardButton;

	/**
	 * The Newstuff Items individual button.
	 */
	protected JRadioButton newstuffItemIndividualButton;

	/**
	 * The Newstuff Items none button.
	 */
	protected JRadioButton newstuffItemNoneButton;

	/** The Newstuff Items name text field. */
	protected JTextField newstuffItemNameField;

	/** The Newstuff Items obid string. */
	protected String newstuffItemObid;

	/** The Newstuff Items button group. */
	protected ButtonGroup newstuffItemGroup;

	/** The text label for Newstuff Dataset hint. */
	protected JLabel itemHintLabel;

	/**
	 * The Newstuff Dataset standard button.
	 */
	protected JRadioButton newstuffDatasetStandardButton;

	/** The Newstuff Dataset individual button. */
	protected JRadioButton newstuffDatasetIndividualButton;

	/** The Newstuff Dataset none button. */
	protected JRadioButton newstuffDatasetNoneButton;

	/** The Newstuff Dataset name text field. */
	protected JTextField newstuffDatasetNameField;

	/** The Newstuff Dataset obid string. */
	protected String newstuffDatasetObid;

	/** The Newstuff Datasets button group. */
	protected ButtonGroup newstuffDatasetGroup;

	/** The text label for the Newstuff Dataset */
	protected JLabel datasetHintLabel;

	/**
	 * The alt rep check box.
	 */
	protected JCheckBox useAltRepCheckBox = null;

	/** The alt rep panel. */
	protected JPanel altRepPanel = null;

	/** The array of all alt rep names. */
	private String[] altRepChoices = null;

	/** The list box of available alt reps. */
	private JList availableAltRepList = null;

	/** The list box of custom included alt reps. */
	private JList selectedAltRepList = null;

	/**
	 * The add alt rep button.
	 */
	private JButton addAltRepButton = null;

	/** The remove alt rep button. */
	private JButton removeAltRepButton = null;

	/** The move up button. */
	private JButton moveUpButton = null;

	/**
	 * The move down button.
	 */
	private JButton moveDownButton = null;

	/** The alt rep changed. */
	protected boolean altRepChanged = false;

	// Draw internal variables for global use
	protected boolean drawingChanged = false;

	// Cgm internal variables for global use
	protected boolean cgmChanged = false;

	// Analysis internal variables for global use
	protected boolean analysisChanged = false;

	/**
	 * Every build method must run before readPreferences, which writes into all the widgets and
	 * into initialPreferences. The alt rep group is added only when buildAltRepPanel created it.
	 */
	public CMIPreferencesPanel(TCSession session)
	{
		super(session);

		setLayout(new VerticalLayout(5, 5, 5, 5, 5));

		JPanel sendToCatiaPanel = buildSendToCatiaPanel();
		JPanel transferCgrPanel = buildTransferCgrPanel();
		JPanel workWithCatiaPanel = buildWorkWithCatiaPanel();
		JPanel readModePanel = buildReadModePanel();
		JPanel newstuffItemsFolderPanel = buildNewstuffPanel(session);
		JPanel dmuClearancePanel = buildDmuPanel();
		buildAltRepPanel();

		add("top.bind.left.left", sendToCatiaPanel);
        add("top.bind.left.left", transferCgrPanel);
        add("top.bind.left.left", workWithCatiaPanel);
        add("top.bind.left.left", readModePanel);
		add("top.bind.left.left", newstuffItemsFolderPanel);
		add("top.bind.left.left", dmuClearancePanel);

		if (altRepPanel != null)
		{
			add("top.bind.left.top", altRepPanel);
		}

		// This call must stay last, because the stored values override the defaults the build
		// methods selected.
		readPreferences();
	}

	/**
	 * Initialize the Send to Catia Panel with check boxes in group panel layout.
	 */
	private JPanel buildSendToCatiaPanel()
	{
		JPanel sendToCatiaDrawingPanel = new JPanel();
		sendToCatiaDrawingPanel.setLayout(new GridLayout(2, 2));
		sendToCatiaDrawingPanel
				.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("SendToCatiaGroup.LABEL")));

		sendDrawingCheckBox = new JCheckBox(registry.getString("SendDrawingToCatia.LABEL"));
		sendToCatiaDrawingPanel.add(sendDrawingCheckBox);

		sendCgmCheckBox = new JCheckBox(registry.getString("SendCgmToCatia.LABEL"));
		sendToCatiaDrawingPanel.add(sendCgmCheckBox);

		sendVisuCheckBox = new JCheckBox(registry.getString("SendVisuToCatia.LABEL"));
		sendToCatiaDrawingPanel.add(sendVisuCheckBox);

		sendAnalysisCheckBox = new JCheckBox(registry.getString("SendAnalysisToCatia.LABEL"));
		sendToCatiaDrawingPanel.add(sendAnalysisCheckBox);

		return sendToCatiaDrawingPanel;
	}

	/**
	 * Initialize the Transfer Cgr to Catia panel with radio buttons in group panel layout.
	 */
	private JPanel buildTransferCgrPanel()
	{
		JPanel transferCgrPanel = new JPanel();
		transferCgrPanel.setLayout(new GridLayout(3, 1));
		transferCgrPanel.setBorder(
				new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("TransferCgrToCatiaGroup.LABEL")));

		// Add the none Cgr transfer button
		transferNoCgrButton = new JRadioButton(registry.getString("TransferNoCGR.LABEL"));
		transferCgrPanel.add(transferNoCgrButton);

		// Add the transfer Cgr only button
		transferCgrOnlyButton = new JRadioButton(registry.getString("TransferCGROnly.LABEL"));
		transferCgrPanel.add(transferCgrOnlyButton);

		// Add the transfer Cgr and geometry button
		transferCgrGeometryButton = new JRadioButton(registry.getString("TransferCGRAndGeometry.LABEL"));
		transferCgrPanel.add(transferCgrGeometryButton);

		// Group the transfer control radio buttons
		transferGroup = new ButtonGroup();
		transferGroup.add(transferNoCgrButton);
		transferGroup.add(transferCgrOnlyButton);
		transferGroup.add(transferCgrGeometryButton);

		// Initialize transfer control to transfer both Cgr and geometry parts
		transferCgrGeometryButton.setSelected(true);

		return transferCgrPanel;
	}

	/**
	 * Initialize the active work system with radio buttons in group panel layout.
	 */
	private JPanel buildWorkWithCatiaPanel()
	{
		JPanel workWithCatiaPanel = new JPanel();
		workWithCatiaPanel.setLayout(new GridLayout(2, 1));
		workWithCatiaPanel
				.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("WorkWithCatiaGroup.LABEL")));

		// Add the Catia V5 button
		workV5Button = new JRadioButton(registry.getString("WorkWithCatiaV5.LABEL"));
		workWithCatiaPanel.add(workV5Button);

		// Add the CATIA V4 button
		workV4Button = new JRadioButton(registry.getString("WorkWithCatiaV4.LABEL"));
		workWithCatiaPanel.add(workV4Button);

		workGroup = new ButtonGroup();
		workGroup.add(workV5Button);
		workGroup.add(workV4Button);

		// Default the Catia work system to V5
		workV5Button.setSelected(true);

		return workWithCatiaPanel;
	}

	/**
	 * Initialize the Read Mode with radio buttons in group panel layout.
	 */
	private JPanel buildReadModePanel()
	{
		JPanel readModePanel = new JPanel();
		readModePanel.setLayout(new GridLayout(2, 2));
		readModePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("ReadModeGroup.LABEL")));

		// Add the read mode standard button
		readStandardButton = new JRadioButton(registry.getString("ReadModeStandard.LABEL"));
		readModePanel.add(readStandardButton);

		// Add the read mode DMU button
		readDmuButton = new JRadioButton(registry.getString("ReadModeDmu.LABEL"));
		readModePanel.add(readDmuButton);

		// Add the read mode auto button
		readAutoButton = new JRadioButton(registry.getString("ReadModeAuto.LABEL"));
		readModePanel.add(readAutoButton);

		// Group the read mode buttons
		readModeGroup = new ButtonGroup();
		readModeGroup.add(readStandardButton);
		readModeGroup.add(readDmuButton);
		readModeGroup.add(readAutoButton);

		// Initialize read mode to standard
		readStandardButton.setSelected(true);

		return readModePanel;
	}

	/**
	 * Initialize the Newstuff Items and Datasets Folders panel with radio buttons in group panel layout.
	 */
	private JPanel buildNewstuffPanel(final TCSession session)
	{
		// Group the folder selection buttons into the Newstuff folder selection panel
		// Panel creation
		final JPanel newstuffPanel = new JPanel();
		newstuffPanel.setLayout(new HorizontalLayout());
		newstuffPanel.setBorder(
				new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("NewstuffFolderGroup.LABEL")));

		// Build the newstuff items panel
		JPanel newstuffItemsPanel = new JPanel();
		newstuffItemsPanel.setLayout(new VerticalLayout());

		// Add the items label
		newstuffItemLabel = new JLabel(registry.getString("NewstuffFolderItem.LABEL"));
		newstuffItemsPanel.add("unbound", newstuffItemLabel);

		// Add the Folder Items standard button
		newstuffItemStandardButton = new JRadioButton(registry.getString("NewstuffFolderItemStandard.LABEL"));
		newstuffItemStandardButton.setBackground(newstuffPanel.getBackground());
		newstuffItemsPanel.add("unbound", newstuffItemStandardButton);

		// Add the Folder Items individual button
		// Create the folder name text field
		newstuffItemIndividualButton = new JRadioButton();
		// This button has no text; the name field beside it serves as its label.
		newstuffItemIndividualButton.setBackground(newstuffPanel.getBackground());
		// Typing into this field does not change the obid; only the browse listener and
		// readPreferences set it.
		newstuffItemNameField = new JTextField(20);
		// Create the folder browse button
		JButton itemBrowseButton = new JButton(registry.getImageIcon("browseButton.ICON"));
		// Remove the inner margin of the browse button
		itemBrowseButton.setMargin(new Insets(0, 0, 0, 0));
		// Add the action listener
		itemBrowseButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Launch an Items folder selection dialog box
					CMIFolderDialog dialog = new CMIFolderDialog("Items", session);
					dialog.run();

					String newstuffItemsName = dialog.getSelectedFolderName();
					String newstuffItemsObid = dialog.getSelectedFolderObid();

					// Both name and obid must be present; otherwise the field, the button and the
					// obid keep their current state.
					if (newstuffItemsName != null && newstuffItemsObid != null)
					{
						// Updated the field by the user selected folder name
						newstuffItemNameField.setText(newstuffItemsName);

						// Activate the individual button
						newstuffItemIndividualButton.setSelected(true);

						// Store the folder obid string
						newstuffItemObid = newstuffItemsObid;
					}
				} catch (TCException ex)
				{
					// A failing dialog is only logged, and the user sees no message.
					LogUtil.warn(logger, ex.toString());
				}
			}
		});

		JPanel itemsFolderPanel = new JPanel(new HorizontalLayout());
		itemsFolderPanel.setBackground(newstuffPanel.getBackground());
		itemsFolderPanel.add("left.nobind.center.center", newstuffItemIndividualButton);
		itemsFolderPanel.add("unbound.bind.center.center", newstuffItemNameField);
		itemsFolderPanel.add("right.nobind.center.center", itemBrowseButton);

		newstuffItemsPanel.add("unbound", itemsFolderPanel);

		// Add the Folder Items none button
		newstuffItemNoneButton = new JRadioButton(registry.getString("NewstuffFolderItemNone.LABEL"));
		newstuffItemNoneButton.setBackground(newstuffPanel.getBackground());
		newstuffItemsPanel.add("unbound", newstuffItemNoneButton);

		// Create the Newstuff items button group
		newstuffItemGroup = new ButtonGroup();
		newstuffItemGroup.add(newstuffItemStandardButton);
		newstuffItemGroup.add(newstuffItemIndividualButton);
		newstuffItemGroup.add(newstuffItemNoneButton);

		// Initialize to standard folder name
		newstuffItemStandardButton.setSelected(true);

		// Add the newstuff items panel into the newstuff folder group panel
		newstuffPanel.add("unbound", newstuffItemsPanel);

		// Build the newstuff datasets panel
		JPanel newstuffDatasetsPanel = new JPanel();
		newstuffDatasetsPanel.setLayout(new VerticalLayout());

		// Add the datasets label
		newstuffDatasetLabel = new JLabel(registry.getString("NewstuffFolderDataset.LABEL"));
		newstuffDatasetsPanel.add("unbound", newstuffDatasetLabel);

		// Add the Folder Dataset standard button
		newstuffDatasetStandardButton = new JRadioButton(registry.getString("NewstuffFolderDatasetStandard.LABEL"));
		newstuffDatasetStandardButton.setBackground(newstuffPanel.getBackground());
		newstuffDatasetsPanel.add("unbound", newstuffDatasetStandardButton);

		// Add the Folder Dataset individual button
		// Create the folder name text field
		newstuffDatasetIndividualButton = new JRadioButton();
		newstuffDatasetIndividualButton.setBackground(newstuffPanel.getBackground());
		newstuffDatasetNameField = new JTextField(20);
		// Create the folder browse button
		JButton datasetBrowseButton = new JButton(registry.getImageIcon("browseButton.ICON"));
		// Remove the inner margin of the browse button
		datasetBrowseButton.setMargin(new Insets(0, 0, 0, 0));
		// Add the action listener
		datasetBrowseButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Launch a Datasets folder selection dialog box
					CMIFolderDialog dialog = new CMIFolderDialog("Datasets", session);
					dialog.run();

					String newstuffDatasetsName = dialog.getSelectedFolderName();
					String newstuffDatasetsObid = dialog.getSelectedFolderObid();

					if (newstuffDatasetsName != null && newstuffDatasetsObid != null)
					{
						// Updated the field by the user selected folder name
						newstuffDatasetNameField.setText(newstuffDatasetsName);

						// Activate the individual button
						newstuffDatasetIndividualButton.setSelected(true);

						// Store the folder obid string
						newstuffDatasetObid = newstuffDatasetsObid;
					}
				} catch (TCException ex)
				{
					LogUtil.warn(logger, ex.toString());
				}
			}
		});

		JPanel datasetsFolderPanel = new JPanel(new HorizontalLayout());
		datasetsFolderPanel.setBackground(newstuffPanel.getBackground());
		datasetsFolderPanel.add("left.nobind.center.center", newstuffDatasetIndividualButton);
		datasetsFolderPanel.add("unbound.bind.center.center", newstuffDatasetNameField);
		datasetsFolderPanel.add("right.nobind.center.center", datasetBrowseButton);

		newstuffDatasetsPanel.add("unbound", datasetsFolderPanel);

		// Add the Folder Datasets none button
		newstuffDatasetNoneButton = new JRadioButton(registry.getString("NewstuffFolderDatasetNone.LABEL"));
		newstuffDatasetNoneButton.setBackground(newstuffPanel.getBackground());
		newstuffDatasetsPanel.add("unbound", newstuffDatasetNoneButton);

		// Create the Newstuff datasets button group
		newstuffDatasetGroup = new ButtonGroup();
		newstuffDatasetGroup.add(newstuffDatasetStandardButton);
		newstuffDatasetGroup.add(newstuffDatasetIndividualButton);
		newstuffDatasetGroup.add(newstuffDatasetNoneButton);

		// Initialize to standard folder name
		newstuffDatasetStandardButton.setSelected(true);

		// Add the newstuff datasets panel into the newstuff folder group panel
		newstuffPanel.add("unbound", newstuffDatasetsPanel);

		return newstuffPanel;
	}

	/**
	 * Initialize the DMU clearance panel.
	 */
	private JPanel buildDmuPanel()
	{
		JPanel dmuPanel = new JPanel(new VerticalLayout());
		dmuPanel.setLayout(new GridLayout(1, 1));
		dmuPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("DmuGroup.LABEL")));

		// Build the dmu clearance text field
		dmuClearanceField = new JTextField(3);
		// Build the panel to align the Dmu label and value within it
		JPanel dmuFieldPanel = new JPanel(new HorizontalLayout());
		dmuFieldPanel.add("left.nobind", new JLabel(registry.getString("dmuClearanceTextField.TITLE")));
		dmuFieldPanel.add("left.nobind", dmuClearanceField);
		// Define the JPanel as a borderless layout
		dmuFieldPanel.setBorder(BorderFactory.createEmptyBorder());

		// Add the dmu field panel into the dmu panel
		dmuPanel.add("top", dmuFieldPanel);

		return dmuPanel;
	}

	/**
	 * Builds the alt rep group only when CMIAltRepList holds at least two entries. With one entry,
	 * none, or a TCException while reading, altRepPanel and every alt rep widget stay null.
	 * readPreferences and savePreferences check altRepPanel before touching them.
	 */
	private void buildAltRepPanel()
	{
		String[] altrep = null;

		try
		{
			altrep = CmiPreferences.getStringArrayPreference(CMI_ALT_REP_LIST);
		} catch (TCException ex)
		{
			altrep = null;
		}

		if (altrep != null && altrep.length > 1)
		{
			// Set the class member with altrep defined constants
			altRepChoices = altrep;

			altRepPanel = new JPanel(new VerticalLayout());
			altRepPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
					registry.getString("AltRepsGroup.LABEL")));

			JPanel checkBoxPanel = new JPanel(new HorizontalLayout());
			useAltRepCheckBox = new JCheckBox(registry.getString("UseAltRep.LABEL"));
			checkBoxPanel.add("left", useAltRepCheckBox);

			JPanel selectorPanel = new JPanel(new HorizontalLayout());

			JPanel availableRepSelectorPanel = new JPanel(new VerticalLayout());
			availableRepSelectorPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
					registry.getString("AvailableAltRep.LABEL")));

			DefaultListModel availableModel = new DefaultListModel();
			availableAltRepList = new JList(availableModel);

			// Add a mouse listener
			availableAltRepList.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent mouseEvent)
				{
					// Click double to add to Altrep list
					if (mouseEvent.getClickCount() == 2)
					{
						// Simulate a click on the add filter button
						addAltRepButton.doClick();
					}
				}
			});

			// Add the listener
			availableAltRepList.addListSelectionListener(new ListSelectionListener()
			{
				@Override
				public void valueChanged(ListSelectionEvent listSelectionEvent)
				{
					updateAltRepButtons();
				}
			});

			JScrollPane availableScrollPane = new JScrollPane(availableAltRepList);
			availableRepSelectorPanel.add("unbound.bind.left.top", availableScrollPane);
			availableScrollPane.setPreferredSize(new Dimension(250, 150));

			JPanel selectedAltRepSelectorPanel = new JPanel(new VerticalLayout());
			selectedAltRepSelectorPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
					registry.getString("SelectedAltRep.LABEL")));

			DefaultListModel selectedModel = new DefaultListModel();

			selectedAltRepList = new JList(selectedModel);

			// Add a mouse listener
			selectedAltRepList.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent mouseEvent)
				{
					// Click double to remove from Altrep list
					if (mouseEvent.getClickCount() == 2)
					{
						// Simulate a click on the remove filter button
						removeAltRepButton.doClick();
					}
				}
			});

			// Add the listener
			selectedAltRepList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent listSelectionEvent)
				{
					updateAltRepButtons();
				}
			});

			JScrollPane selectedScrollPane = new JScrollPane(selectedAltRepList);
			selectedAltRepSelectorPanel.add("unbound.bind.left.top", selectedScrollPane);
			selectedAltRepSelectorPanel.setPreferredSize(new Dimension(250, 150));

			JPanel buttonPanel = new JPanel(new VerticalLayout());

			// Add the add filter button and override generic margin
			addAltRepButton = new JButton(">");
			addAltRepButton.setFocusPainted(false);
			addAltRepButton.setMargin(new Insets(0, 0, 0, 0));
			addAltRepButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Move the selected available alt reps to the selected list
					moveSelectedItems(availableAltRepList, selectedAltRepList, availableAltRepList.getSelectedValues());
				}
			});

			// Add the remove filter button and override generic margin
			removeAltRepButton = new JButton("<");
			removeAltRepButton.setEnabled(false);
			removeAltRepButton.setFocusPainted(false);
			removeAltRepButton.setMargin(new Insets(0, 0, 0, 0));
			removeAltRepButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Move the selected alt reps back to the available list
					moveSelectedItems(selectedAltRepList, availableAltRepList, selectedAltRepList.getSelectedValues());
				}
			});

			buttonPanel.add("top.bind.center.center", addAltRepButton);
			buttonPanel.add("top.bind.center.center", removeAltRepButton);

			JPanel rearrangePanel = new JPanel(new VerticalLayout());

			// Add the move up filter button and override generic margin
			moveUpButton = new JButton(registry.getImageIcon("upButton.ICON"));
			moveUpButton.setEnabled(false);
			moveUpButton.setFocusPainted(false);
			moveUpButton.setMargin(new Insets(0, 0, 0, 0));
			moveUpButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					// Move the selected alt reps up
					moveRows(selectedAltRepList, null, -2, true);
				}
			});

			// Add the move down filter button and override generic margin
			moveDownButton = new JButton(registry.getImageIcon("downButton.ICON"));
			moveDownButton.setEnabled(false);
			moveDownButton.setFocusPainted(false);
			moveDownButton.setMargin(new Insets(0, 0, 0, 0));
			moveDownButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					// Move the selected alt reps down
					moveRows(selectedAltRepList, null, -1, true);
				}
			});

			rearrangePanel.add("top.bind.center.center", moveUpButton);
			rearrangePanel.add("top.bind.center.center", moveDownButton);

			selectorPanel.add("left.bind.left.top", availableRepSelectorPanel);
			selectorPanel.add("left.nobind.center.center", buttonPanel);
			selectorPanel.add("right.nobind.center.center", rearrangePanel);
			selectorPanel.add("right.bind.left.top", selectedAltRepSelectorPanel);

			// Additional info
			JPanel additionalInfoPanel = new JPanel(new HorizontalLayout());
			JTextArea infoPane = new JTextArea();
			infoPane.setBackground(new Color(212, 208, 200));
			infoPane.setText(registry.getString("AltRepInformation.MESSAGE"));
			additionalInfoPanel.add("left", infoPane);

			altRepPanel.add("top.bind.center", checkBoxPanel);
			altRepPanel.add("top.bind.center", selectorPanel);
			altRepPanel.add("top.bind.center", additionalInfoPanel);
		}
	}

	/**
	 * The add and remove buttons follow the selection in their source list. The move buttons
	 * depend only on the selected list holding more than one entry, not on a row being selected.
	 */
	private void updateAltRepButtons()
	{
		// getSelectedIndex returns -1 when nothing is selected.
		int numAvail = availableAltRepList.getSelectedIndex();
		int numSelected = selectedAltRepList.getSelectedIndex();

		addAltRepButton.setEnabled(numAvail >= 0);
		removeAltRepButton.setEnabled(numSelected >= 0);

		if (selectedAltRepList.getModel().getSize() > 1)
		{
			moveUpButton.setEnabled(true);
			moveDownButton.setEnabled(true);
		} else
		{
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
		}
	}

	private void moveSelectedItems(JList fromList, JList toList, Object[] selection)
	{
		if (selection == null || selection.length == 0)
		{
			return;
		}

		int i;

		// Clear selection
		toList.clearSelection();

		Object[] selValues = new Object[selection.length];
		int k = 0;

		for (i = 0; i < selection.length; i++)
		{
			// Entries named MASTER, in any letter case, are never moved between lists. The slots
			// they leave become trailing nulls in selValues, which the loop below and removeItems
			// both skip.
			if (!selection[i].toString().equalsIgnoreCase("MASTER"))
			{
				selValues[k] = selection[i];
				k++;
			}
		}

		for (i = 0; i < selValues.length; i++)
		{
			if (selValues[i] != null)
			{
				// Every item is added to the target before the source model is changed.
				addItemSorted(toList, selValues[i]);
			}
		}

		removeItems(fromList, selValues);
		// Both list sizes and selections have changed, so the button states are recomputed.
		updateAltRepButtons();
	}

	/**
	 * Removes each non-null entry by equality; the nulls that the MASTER filter leaves in
	 * moveSelectedItems are skipped. Null or empty input returns at once.
	 */
	private void removeItems(JList list, Object[] selection)
	{
		if (selection == null || selection.length == 0)
		{
			return;
		}

		DefaultListModel model = (DefaultListModel) list.getModel();
		for (int i = 0; i < selection.length; i++)
		{
			if (selection[i] != null)
			{
				model.removeElement(selection[i]);
			}
		}
		list.validate();
	}

	/**
	 * Inserts item before the first element that compares greater, ignoring case. Example: with
	 * [A, C] and item "b", "A" compares below "b" and "C" above it, so "b" goes to index 1. An
	 * entry equal except for case is not added a second time; the existing one is selected
	 * instead. readPreferences fills the selected list in stored order, so positions there follow
	 * that order and not this one.
	 */
	private void addItemSorted(JList toList, Object item)
	{
		DefaultListModel model = (DefaultListModel) toList.getModel();

		// insert sorted according to string compare
		int size = model.getSize();
		// index ends at the first entry that compares greater, or at size, which appends.
		int index = 0;
		for (; index < size; index++)
		{
			int comp = model.getElementAt(index).toString().compareToIgnoreCase(item.toString());
			if (comp < 0)
			{
				// smaller -> continue with loop
				continue;
			} else if (comp == 0)
			{
				// same, we ignore doubles,
				// select this entry and return
				toList.addSelectionInterval(index, index);
				// A duplicate only gains selection; the list content is unchanged.
				toList.ensureIndexIsVisible(index);
				return;
			} else
			{
				// object is "greater" break loop
				break;
			}
		}
		model.insertElementAt(item, index);
		toList.addSelectionInterval(index, index);
		toList.ensureIndexIsVisible(index);

		// Force JList to redraw
		toList.repaint();
	}

	/**
	 * Move a group of rows in a JList to a new location.
	 */
	private void moveRows(JList j, int[] origRows, int offset, boolean select)
	{
		if (j == null)
		{
			return;
		}

		// Only -1, 1, 2 and -2 reach Utilities.getDestinationRows; any other offset is forced to
		// -2. The move-up button passes -2 and the move-down button passes -1.
		if (offset != -1 && offset != 2 && offset != 1)
		{
			// any other offset is treated as -2
			offset = -2;
		}

		int rows[] = origRows;

		if (rows == null)
		{
			rows = j.getSelectedIndices();
		}

		// An empty selection is the normal case here, because the move buttons stay enabled with
		// no row selected.
		if (rows == null || rows.length == 0)
		{
			return;
		}

		// Sorting is required before the duplicate pass below, which only drops equal neighbours.
		// When origRows is passed in, the caller's own array is sorted and overwritten in place.
		Arrays.sort(rows);

		// remove duplicates
		int k = 1;
		for (int i = 1; i < rows.length; i++)
		{
			if (rows[i] != rows[k - 1])
			{
				rows[k] = rows[i];
				k++;
			}
		}
		// values holds the distinct selected indices in ascending order.
		int[] values = new int[k];
		for (int i = 0; i < k; i++)
		{
			values[i] = rows[i];
		}

		int maxSize = j.getModel().getSize();
		// get the new rows
		int[] rowsAfter = Utilities.getDestinationRows(values, maxSize, offset);

		DefaultListModel model = (DefaultListModel) j.getModel();

		// Offsets -2 and 2 walk the rows from first to last, while -1 and 1 walk from last to
		// first. The order matters because each remove/insert pair shifts the indices between
		// source and destination, and the later entries in values still hold the original
		// positions.
		if (offset == -2 || offset == 2)
		{
			// we always keep the ordering
			for (int i = 0; i < values.length; i++)
			{
				if ((values[i] >= 0) && (rowsAfter[i] >= 0))
				{
					if (values[i] != rowsAfter[i])
					{
						// remove returns the element, which is put back at its destination index
						// in the same model.
						model.insertElementAt(model.remove(values[i]), rowsAfter[i]);
					}
				}
			}
			// finally set the scroll position
			j.ensureIndexIsVisible(rowsAfter[0]);
		} else
		{
			for (int i = values.length - 1; i >= 0; i--)
			{
				if ((values[i] >= 0) && (rowsAfter[i] >= 0))
				{
					if (values[i] != rowsAfter[i])
					{
						model.insertElementAt(model.remove(values[i]), rowsAfter[i]);
					}
				}
			}
			// finally set the scroll position
			j.ensureIndexIsVisible(rowsAfter[rowsAfter.length - 1]);
		}

		// select items
		if (select)
		{
			// The old selection is cleared so that only the moved rows end up selected.
			ListSelectionModel lmsel = j.getSelectionModel();
			lmsel.clearSelection();
			for (int i = 0; i < rowsAfter.length; i++)
			{
				if (rowsAfter[i] >= 0)
				{
					lmsel.addSelectionInterval(rowsAfter[i], rowsAfter[i]);
				}
			}
		}
	}

	/**
	 * This method reads the preference variables. If preferences are not yet set, the user is also informed so he is able to change the settings.
	 */
	public void readPreferences()
	{
		String sendDrawingToCatiaVar = null;
		String sendCgmToCatiaVar = null;
		String sendVisuToCatiaVar = null;
		String sendAnalysisToCatiaVar = null;
		String sendCacheCgrToCatiaVar = null;
		String workWithCatia = null;
		String readMode = null;
		String newstuffItems = null;
		String newstuffItemsName = null;
		String newstuffItemsObid = null;
		String newstuffDatasets = null;
		String newstuffDatasetsName = null;
		String newstuffDatasetsObid = null;
		String dmuClearance = null;
		String[] actualAltReps = null;
		String useAltReps = null;

		// Read the CMI preference values
		try
		{
			// The reads run in this fixed order, and the first missing value throws and skips
			// every later read. The later locals stay null, so their controls keep the defaults
			// chosen when the panel was built, and null is recorded for them in
			// initialPreferences.
			sendDrawingToCatiaVar = CmiPreferences.getStringPreference(CMI_SEND_DRAWING_TO_CATIA_VAR);

			if (sendDrawingToCatiaVar == null || sendDrawingToCatiaVar.length() == 0)
			{
				LogUtil.warn(logger, "Teamcenter configuration variable \"" + CMI_SEND_DRAWING_TO_CATIA_VAR + "\" not set.");
				String errorString = MessageFormat.format(registry.getString("TcVariableNotSet"), CMI_SEND_DRAWING_TO_CATIA_VAR);
				throw new PdmException(errorString);
			}

			sendCgmToCatiaVar = CmiPreferences.getStringPreference(CMI_SEND_CGM_TO_CATIA_VAR);

			if (sendCgmToCatiaVar == null || sendCgmToCatiaVar.length() == 0)
			{
				LogUtil.warn(logger, "Teamcenter configuration variable \"" + CMI_SEND_CGM_TO_CATIA_VAR + "\" not set.");
				String errorString = MessageFormat.format(registry.getString("TcVariableNotSet"), CMI_SEND_CGM_TO_CATIA_VAR);
				throw new PdmException(errorString);
			}

			sendVisuToCatiaVar = CmiPreferences.getStringPreference(CMI_SEND_VISU_TO_CATIA_VAR);

			if (sendVisuToCatiaVar == null || sendVisuToCatiaVar.length() == 0)
			{
				LogUtil.warn(logger, "Teamcenter configuration variable \"" + CMI_SEND_VISU_TO_CATIA_VAR + "\" not set.");
				String errorString = MessageFormat.format(registry.getString("TcVariableNotSet"), CMI_SEND_VISU_TO_CATIA_VAR);
				throw new PdmException(errorString);
			}

			sendAnalysisToCatiaVar = CmiPreferences.getStringPreference(CMI_SEND_ANALYSIS_TO_CATIA_VAR);

			if (sendAnalysisToCatiaVar == null || sendAnalysisToCatiaVar.length() == 0)
			{
				LogUtil.warn(logger, "Teamcenter configuration variable \"" + CMI_SEND_ANALYSIS_TO_CATIA_VAR + "\" not set.");
				String errorString = MessageFormat.format(registry.getString("TcVariableNotSet"), CMI_SEND_ANALYSIS_TO_CATIA_VAR);
				throw new PdmException(errorString);
			}

			sendCacheCgrToCatiaVar = CmiPreferences.getStringPreference(CMI_SEND_CACHE_CGR_TO_CATIA_VAR);

			if (sendCacheCgrToCatiaVar == null || sendCacheCgrToCatiaVar.length() == 0)
			{
				LogUtil.warn(logger, "Teamcenter configuration variable \"" + CMI_SEND_CACHE_CGR_TO_CATIA_VAR + "\" not set.");
				String errorString = MessageFormat.format(registry.getString("TcVariableNotSet"), CMI_SEND_CACHE_CGR_TO_CATIA_VAR);
				throw new PdmException(errorString);
			}

			workWithCatia = CmiPreferences.getStringPreference(CMI_WORK_WITH_CATIA);

			if (workWithCatia == null || workWithCatia.length() == 0)
			{
				LogUtil.warn(logger, "Teamcenter configuration variable \"" + CMI_WORK_WITH_CATIA + "\" not set.");
				String errorString = MessageFormat.format(registry.getString("TcVariableNotSet"), CMI_WORK_WITH_CATIA);
				throw new PdmException(errorString);
			}

			readMode = CmiPreferences.getStringPreference(CMI_READ_MODE);

			if (readMode == null || readMode.length() == 0)
			{
				LogUtil.warn(logger, "Teamcenter configuration variable \"" + CMI_READ_MODE + "\" not set.");
				String errorString = MessageFormat.format(registry.getString("TcVariableNotSet"), CMI_READ_MODE);
				throw new PdmException(errorString);
			}

			newstuffItems = CmiPreferences.getStringPreference(CMI_NEWSTUFF_ITEMS);

			if (newstuffItems == null || newstuffItems.length() == 0)
			{
				LogUtil.warn(logger, "Teamcenter configuration variable \"" + CMI_NEWSTUFF_ITEMS + "\" not set.");
				String errorString = MessageFormat.format(registry.getString("TcVariableNotSet"), CMI_NEWSTUFF_ITEMS);
				throw new PdmException(errorString);
			}

			// The individual folder name and obid only have to exist; unlike the keys above, an
			// empty string is accepted.
			newstuffItemsName = CmiPreferences.getStringPreference(CMI_NEWSTUFF_ITEMS_INDIVIDUAL_NAME);

			if (newstuffItemsName == null)
			{
				LogUtil.warn(logger, "Teamcenter configuration variable \"" + CMI_NEWSTUFF_ITEMS_INDIVIDUAL_NAME + "\" not set.");
				String errorString = MessageFormat.format(registry.getString("TcVariableNotSet"), CMI_NEWSTUFF_ITEMS_INDIVIDUAL_NAME);
				throw new PdmException(errorString);
			}

			newstuffItemsObid = CmiPreferences.getStringPreference(CMI_NEWSTUFF_ITEMS_INDIVIDUAL_OBID);

			if (newstuffItemsObid == null)
			{
				LogUtil.warn(logger, "Teamcenter configuration variable \"" + CMI_NEWSTUFF_ITEMS_INDIVIDUAL_OBID + "\" not set.");
				String errorString = MessageFormat.format(registry.getString("TcVariableNotSet"), CMI_NEWSTUFF_ITEMS_INDIVIDUAL_OBID);
				throw new PdmException(errorString);
			}

			newstuffDatasets = CmiPreferences.getStringPreference(CMI_NEWSTUFF_DATASETS);

			if (newstuffDatasets == null || newstuffDatasets.length() == 0)
			{
				LogUtil.warn(logger, "Teamcenter configuration variable \"" + CMI_NEWSTUFF_DATASETS + "\" not set.");
				String errorString = MessageFormat.format(registry.getString("TcVariableNotSet"), CMI_NEWSTUFF_DATASETS);
				throw new PdmException(errorString);
			}

			newstuffDatasetsName = CmiPreferences.getStringPreference(CMI_NEWSTUFF_DATASETS_INDIVIDUAL_NAME);

			if (newstuffDatasetsName == null)
			{
				LogUtil.warn(logger, "Teamcenter configuration variable \"" + CMI_NEWSTUFF_DATASETS_INDIVIDUAL_NAME + "\" not set.");
				String errorString = MessageFormat.format(registry.getString("TcVariableNotSet"), CMI_NEWSTUFF_DATASETS_INDIVIDUAL_NAME);
				throw new PdmException(errorString);
			}

			newstuffDatasetsObid = CmiPreferences.getStringPreference(CMI_NEWSTUFF_DATASETS_INDIVIDUAL_OBID);

			if (newstuffDatasetsObid == null)
			{
				LogUtil.warn(logger, "Teamcenter configuration variable \"" + CMI_NEWSTUFF_DATASETS_INDIVIDUAL_OBID + "\" not set.");
				String errorString = MessageFormat.format(registry.getString("TcVariableNotSet"), CMI_NEWSTUFF_DATASETS_INDIVIDUAL_OBID);
				throw new PdmException(errorString);
			}

			dmuClearance = CmiPreferences.getStringPreference(CMI_DMU_CLEARANCE);

			if (dmuClearance == null || dmuClearance.length() == 0)
			{
				LogUtil.warn(logger, "Teamcenter configuration variable \"" + CMI_DMU_CLEARANCE + "\" not set.");
				String errorString = MessageFormat.format(registry.getString("TcVariableNotSet"), CMI_DMU_CLEARANCE);
				throw new PdmException(errorString);
			}

			// Alt rep values are read only when the alt rep group exists, and the actual list must
			// hold at least one entry.
			if (altRepPanel != null)
			{
				actualAltReps = CmiPreferences.getStringArrayPreference(CMI_ACTUAL_ALT_REP_LIST);

				if (actualAltReps == null || actualAltReps.length == 0)
				{
					LogUtil.warn(logger, "Teamcenter configuration variable \"" + CMI_ACTUAL_ALT_REP_LIST + "\" not set.");
					String errorString = MessageFormat.format(registry.getString("TcVariableNotSet"), CMI_ACTUAL_ALT_REP_LIST);
					throw new PdmException(errorString);
				}

				useAltReps = CmiPreferences.getStringPreference(CMI_USE_ALT_REP_FILTER);

				if (useAltReps == null || useAltReps.length() == 0)
				{
					LogUtil.warn(logger, "Teamcenter configuration variable \"" + CMI_USE_ALT_REP_FILTER + "\" not set.");
					String errorString = MessageFormat.format(registry.getString("TcVariableNotSet"), CMI_USE_ALT_REP_FILTER);
					throw new PdmException(errorString);
				}
			}
		} catch (TCException tcExc)
		{
			LogUtil.warn(logger, tcExc.toString());
			MessageBox.post(tcExc);
		} catch (PdmException cmiExc)
		{
			LogUtil.warn(logger, cmiExc.getMessage());
			MessageBox.post(cmiExc);
		}

		// Initialize the Send to Catia settings
        sendDrawingCheckBox.setSelected((SEND_ON.equals(sendDrawingToCatiaVar)));
        sendCgmCheckBox.setSelected((SEND_ON.equals(sendCgmToCatiaVar)));
        sendVisuCheckBox.setSelected((SEND_ON.equals(sendVisuToCatiaVar)));
        sendAnalysisCheckBox.setSelected((SEND_ON.equals(sendAnalysisToCatiaVar)));

		// Initialize the Transfer Cgr to Catia settings
		if (TRANSFER_NONE.equals(sendCacheCgrToCatiaVar))
		{
			transferNoCgrButton.setSelected(true);
		} else if (TRANSFER_CGR_ONLY.equals(sendCacheCgrToCatiaVar))
		{
			transferCgrOnlyButton.setSelected(true);
		} else if (TRANSFER_CGR_GEOMETRY.equals(sendCacheCgrToCatiaVar))
		{
			transferCgrGeometryButton.setSelected(true);
		}

		// Initialize active work system
		if (WORK_V5.equals(workWithCatia))
		{
			workV5Button.setSelected(true);
		} else if (WORK_V4.equals(workWithCatia))
		{
			workV4Button.setSelected(true);
		}

		// Initialize the Read Mode settings
		if (READ_STANDARD.equals(readMode))
		{
			readStandardButton.setSelected(true);
		} else if (READ_DMU.equals(readMode))
		{
			readDmuButton.setSelected(true);
		} else if (READ_AUTO.equals(readMode))
		{
			readAutoButton.setSelected(true);
		}

		// Initialize the default Newstuff Items and Datasets folder
		if (NEWSTUFF_STANDARD.equals(newstuffItems))
		{
			newstuffItemStandardButton.setSelected(true);
			newstuffItemNameField.setText("");
			newstuffItemObid = "";
		} else if (NEWSTUFF_INDIVIDUAL.equals(newstuffItems))
		{
			newstuffItemIndividualButton.setSelected(true);
			newstuffItemNameField.setText(newstuffItemsName);
			newstuffItemObid = newstuffItemsObid;
		} else if (NEWSTUFF_NONE.equals(newstuffItems))
		{
			newstuffItemNoneButton.setSelected(true);
			newstuffItemNameField.setText("");
			newstuffItemObid = "";
		}

		if (NEWSTUFF_STANDARD.equals(newstuffDatasets))
		{
			newstuffDatasetStandardButton.setSelected(true);
			newstuffDatasetNameField.setText("");
			newstuffDatasetObid = "";
		} else if (NEWSTUFF_INDIVIDUAL.equals(newstuffDatasets))
		{
			newstuffDatasetIndividualButton.setSelected(true);
			newstuffDatasetNameField.setText(newstuffDatasetsName);
			newstuffDatasetObid = newstuffDatasetsObid;
		} else if (NEWSTUFF_NONE.equals(newstuffDatasets))
		{
			newstuffDatasetNoneButton.setSelected(true);
			newstuffDatasetNameField.setText("");
			newstuffDatasetObid = "";
		}

		// Initialize the default Catia Dmu file clearance
		if (dmuClearance == null || dmuClearance.length() == 0 || !isNumeric(dmuClearance))
		{
			dmuClearance = "1.0";
		}
		dmuClearanceField.setText(dmuClearance);

		// actualAltReps is non-null only when the alt rep group exists, so the alt rep widgets
		// used below are present.
		if (actualAltReps != null)
		{
			// Initialize the use alt rep checkbox value
			useAltRepCheckBox.setSelected(SEND_ON.equals(useAltReps));

			// Initialize the alt rep lists
			int altRepParts = 0;

			if (actualAltReps != null)
			{
				altRepParts = actualAltReps.length;
			}

			DefaultListModel availableModel = (DefaultListModel) availableAltRepList.getModel();

			// Clear the entire list
			availableModel.removeAllElements();

			DefaultListModel selectedModel = (DefaultListModel) selectedAltRepList.getModel();

			// Clear the entire list
			selectedModel.removeAllElements();

			// The selected list keeps the stored order and is not sorted.
			for (int i = 0; i < actualAltReps.length; i++)
			{
				// Populate the selected alt reps
				selectedModel.addElement(actualAltReps[i]);
			}

			// Available entries are the choices that are not already selected, compared ignoring
			// case. Example: choices [A, B, C] with actual [b] leave [A, C] available.
			for (int i = 0; i < altRepChoices.length; i++)
			{
				boolean altRepIsActive = false;
				String choice = altRepChoices[i].toString();

				for (int j = 0; j < altRepParts; j++)
				{
					if (actualAltReps[j].equalsIgnoreCase(choice))
					{
						altRepIsActive = true;
						break;
					}
				}
				if (!altRepIsActive)
				{
					availableModel.addElement(choice);
				}
			}
		}

		// Add the preferences list
		// Add the CMI Send Drawing to Catia variable to the list
		initialPreferences.add(new Object[]
		{ CMI_SEND_DRAWING_TO_CATIA_VAR, sendDrawingToCatiaVar });

		// Add the CMI Send Cgm to Catia variable to the list
		initialPreferences.add(new Object[]
		{ CMI_SEND_CGM_TO_CATIA_VAR, sendCgmToCatiaVar });

		// Add the CMI Send Visu to Catia variable to the list
		initialPreferences.add(new Object[]
		{ CMI_SEND_VISU_TO_CATIA_VAR, sendVisuToCatiaVar });

		// Add the CMI Send Analysis to Catia variable to the list
		initialPreferences.add(new Object[]
		{ CMI_SEND_ANALYSIS_TO_CATIA_VAR, sendAnalysisToCatiaVar });

		// Add the CMI Send Cache Cgr to Catia variable to the list
		initialPreferences.add(new Object[]
		{ CMI_SEND_CACHE_CGR_TO_CATIA_VAR, sendCacheCgrToCatiaVar });

		// Add the CMI work with Catia variable to the list
		initialPreferences.add(new Object[]
		{ CMI_WORK_WITH_CATIA, workWithCatia });

		// Add the CMI Read Mode variable to the list
		initialPreferences.add(new Object[]
		{ CMI_READ_MODE, readMode });

		// Add the CMI Newstuff Items variable, its named field and its obid to the list
		initialPreferences.add(new Object[]
		{ CMI_NEWSTUFF_ITEMS, newstuffItems });
		// The recorded name is the field text after the branches above, which is "" unless the
		// individual mode was loaded. Nothing here clears initialPreferences first, so each call
		// appends another full set of pairs.
		initialPreferences.add(new Object[]
		{ CMI_NEWSTUFF_ITEMS_INDIVIDUAL_NAME, newstuffItemNameField.getText() });
		initialPreferences.add(new Object[]
		{ CMI_NEWSTUFF_ITEMS_INDIVIDUAL_OBID, newstuffItemObid });

		// Add the CMI Newstuff Datasets variable, its named field and its obid to the list
		initialPreferences.add(new Object[]
		{ CMI_NEWSTUFF_DATASETS, newstuffDatasets });
		initialPreferences.add(new Object[]
		{ CMI_NEWSTUFF_DATASETS_INDIVIDUAL_NAME, newstuffDatasetNameField.getText() });
		initialPreferences.add(new Object[]
		{ CMI_NEWSTUFF_DATASETS_INDIVIDUAL_OBID, newstuffDatasetObid });

		// Add the CMI DMU clearance variable to the list; convert the string value to double
		double dmuClearanceDouble = Double.parseDouble(dmuClearance);
		// The clearance is recorded as a string, matching the field text that savePreferences
		// compares against.
		initialPreferences.add(new Object[]
		{ CMI_DMU_CLEARANCE, dmuClearance });

		if (actualAltReps != null)
		{
			// The alt rep list is recorded as a String array, and only when it was read.
			initialPreferences.add(new Object[]
			{ CMI_ACTUAL_ALT_REP_LIST, actualAltReps });
			initialPreferences.add(new Object[]
			{ CMI_USE_ALT_REP_FILTER, useAltReps });
		}
	}

	/**
	 * This method collects the changed preferences in vectorToSave and returns it.
	 */
	public List savePreferences()
	{
		// Create the CMI Send Drawing to catia preference object array
		Object[] sendDrawingToCatiaOArray = new Object[2];
		sendDrawingToCatiaOArray[0] = CMI_SEND_DRAWING_TO_CATIA_VAR;
		// Each setting becomes a {key, value} pair. A pair goes into vectorToSave only when
		// validateSavePreferences finds a change against initialPreferences, and its cached value
		// is evicted only while Environment.isCachePreferencesON().
		sendDrawingToCatiaOArray[1] = (sendDrawingCheckBox.isSelected()) ? SEND_ON : SEND_OFF;

		// Check if the preference variable changed
		if (AbstractPreferencesPanel.validateSavePreferences(initialPreferences, sendDrawingToCatiaOArray))
		{
			// Evict the cached preference value
			if (Environment.isCachePreferencesON())
				applyPreferenceToTc(sendDrawingToCatiaOArray);

			// The flag takes the new state, so afterSavePreferences removes drawing model lines
			// only when the option was switched on, not when it was switched off.
			drawingChanged = sendDrawingCheckBox.isSelected();

			vectorToSave.add(sendDrawingToCatiaOArray);
		}

		// Create the CMI Send Cgm to catia preference object array
		Object[] sendCgmToCatiaOArray = new Object[2];
		sendCgmToCatiaOArray[0] = CMI_SEND_CGM_TO_CATIA_VAR;
		sendCgmToCatiaOArray[1] = (sendCgmCheckBox.isSelected()) ? SEND_ON : SEND_OFF;

		// Check if the preference variable changed
		if (AbstractPreferencesPanel.validateSavePreferences(initialPreferences, sendCgmToCatiaOArray))
		{
			// Evict the cached preference value
			if (Environment.isCachePreferencesON())
				applyPreferenceToTc(sendCgmToCatiaOArray);

			// Follows the same rule as the drawing flag.
			cgmChanged = sendCgmCheckBox.isSelected();

			vectorToSave.add(sendCgmToCatiaOArray);
		}

		// Create the CMI Send visu to catia preference object array
		Object[] sendVisuToCatiaOArray = new Object[2];
		sendVisuToCatiaOArray[0] = CMI_SEND_VISU_TO_CATIA_VAR;
		sendVisuToCatiaOArray[1] = (sendVisuCheckBox.isSelected()) ? SEND_ON : SEND_OFF;

		// Check if the preference variable changed
		if (AbstractPreferencesPanel.validateSavePreferences(initialPreferences, sendVisuToCatiaOArray))
		{
			// Evict the cached preference value
			if (Environment.isCachePreferencesON())
				applyPreferenceToTc(sendVisuToCatiaOArray);

			// Visu changes set no flag, so afterSavePreferences does nothing for them.
			vectorToSave.add(sendVisuToCatiaOArray);
		}

		// Create the CMI Send analysis to catia preference object array
		Object[] sendAnalysisToCatiaOArray = new Object[2];
		sendAnalysisToCatiaOArray[0] = CMI_SEND_ANALYSIS_TO_CATIA_VAR;
		sendAnalysisToCatiaOArray[1] = (sendAnalysisCheckBox.isSelected()) ? SEND_ON : SEND_OFF;

		// Check if the preference variable changed
		if (AbstractPreferencesPanel.validateSavePreferences(initialPreferences, sendAnalysisToCatiaOArray))
		{
			// Evict the cached preference value
			if (Environment.isCachePreferencesON())
				applyPreferenceToTc(sendAnalysisToCatiaOArray);

			// Follows the same rule as the drawing flag.
			analysisChanged = sendAnalysisCheckBox.isSelected();

			vectorToSave.add(sendAnalysisToCatiaOArray);
		}

		// Create the CMI Transfer Cgr to catia preference object array
		Object[] sendCacheCgrToCatiaOArray = new Object[2];
		sendCacheCgrToCatiaOArray[0] = CMI_SEND_CACHE_CGR_TO_CATIA_VAR;

		// If no button is selected, the value stays null and is compared as null.
		if (transferNoCgrButton.isSelected())
		{
			sendCacheCgrToCatiaOArray[1] = TRANSFER_NONE;
		} else if (transferCgrOnlyButton.isSelected())
		{
			sendCacheCgrToCatiaOArray[1] = TRANSFER_CGR_ONLY;
		} else if (transferCgrGeometryButton.isSelected())
		{
			sendCacheCgrToCatiaOArray[1] = TRANSFER_CGR_GEOMETRY;
		}

		// Check if the preference variable changed
		if (AbstractPreferencesPanel.validateSavePreferences(initialPreferences, sendCacheCgrToCatiaOArray))
		{
			// Evict the cached preference value
			if (Environment.isCachePreferencesON())
				applyPreferenceToTc(sendCacheCgrToCatiaOArray);

			vectorToSave.add(sendCacheCgrToCatiaOArray);
		}

		// Create the CMI Work with Catia preference object array
		Object[] workWithCatiaOArray = new Object[2];
		workWithCatiaOArray[0] = CMI_WORK_WITH_CATIA;

		// With no selection, V5 is written, matching the build default.
		if (workV5Button.isSelected())
		{
			workWithCatiaOArray[1] = WORK_V5;
		} else if (workV4Button.isSelected())
		{
			workWithCatiaOArray[1] = WORK_V4;
		} else
		{
			workWithCatiaOArray[1] = WORK_V5;
		}

		// Check if the preference variable changed
		if (AbstractPreferencesPanel.validateSavePreferences(initialPreferences, workWithCatiaOArray))
		{
			// Evict the cached preference value
			if (Environment.isCachePreferencesON())
				applyPreferenceToTc(workWithCatiaOArray);

			vectorToSave.add(workWithCatiaOArray);
		}

		// Create the CMI Catia Read Mode preference object array
		Object[] readModeOArray = new Object[2];
		readModeOArray[0] = CMI_READ_MODE;

		if (readStandardButton.isSelected())
		{
			readModeOArray[1] = READ_STANDARD;
		} else if (readDmuButton.isSelected())
		{
			readModeOArray[1] = READ_DMU;
		} else if (readAutoButton.isSelected())
		{
			readModeOArray[1] = READ_AUTO;
		} else
		{
			readModeOArray[1] = READ_STANDARD;
		}

		// Check if the preference variable changed
		if (AbstractPreferencesPanel.validateSavePreferences(initialPreferences, readModeOArray))
		{
			// Evict the cached preference value
			if (Environment.isCachePreferencesON())
				applyPreferenceToTc(readModeOArray);

			vectorToSave.add(readModeOArray);
		}

		// Create the CMI Newstuff Items and Datasets folders
		saveNewstuffSettings(initialPreferences, vectorToSave);

		// Create the CMI DMU clearance preference object array pair
		Object[] dmuClearanceOArray = new Object[2];
		dmuClearanceOArray[0] = CMI_DMU_CLEARANCE;

		// The text is saved as typed; the numeric fallback exists only in readPreferences.
		dmuClearanceOArray[1] = dmuClearanceField.getText();

		// Check if the preference variable changed
		if (AbstractPreferencesPanel.validateSavePreferences(initialPreferences, dmuClearanceOArray))
		{
			// Evict the cached preference value
			if (Environment.isCachePreferencesON())
				applyPreferenceToTc(dmuClearanceOArray);

			vectorToSave.add(dmuClearanceOArray);
		}

		if (altRepPanel != null)
		{
			// Create the CMI actual alt rep list preference object array
			Object[] altRepOArray = new Object[2];
			altRepOArray[0] = CMI_ACTUAL_ALT_REP_LIST;

			// The alt rep list goes into vectorToSave on every save without a change check, and
			// altRepChanged is set each time. Any save while the group is shown therefore
			// refreshes all open applications in afterSavePreferences.
			String[] actualAltReps = new String[selectedAltRepList.getModel().getSize()];

			for (int i = 0; i < selectedAltRepList.getModel().getSize(); i++)
			{
				// Elements are cast to String; both alt rep lists are filled only with strings
				// from the preferences.
				actualAltReps[i] = (String) selectedAltRepList.getModel().getElementAt(i);
			}

			altRepOArray[1] = actualAltReps;

			// Evict the cached preference value
			if (Environment.isCachePreferencesON())
				applyPreferenceToTc(altRepOArray);

			vectorToSave.add(altRepOArray);

			altRepChanged = true;

			// Create the use alt rep filters preference object array
			Object[] altRepFilterOArray = new Object[2];
			altRepFilterOArray[0] = CMI_USE_ALT_REP_FILTER;
			altRepFilterOArray[1] = (useAltRepCheckBox.isSelected()) ? SEND_ON : SEND_OFF;

			// Check if the preference variable changed
			if (AbstractPreferencesPanel.validateSavePreferences(initialPreferences, altRepFilterOArray))
			{
				// Evict the cached preference value
				if (Environment.isCachePreferencesON())
					applyPreferenceToTc(altRepFilterOArray);

				vectorToSave.add(altRepFilterOArray);

				altRepChanged = true;
			}
		}

		return vectorToSave;
	}

	/**
	 * Adds the items and datasets folder settings to vectorToSave. Choosing standard or none also
	 * clears the name field and obid, so the panel shows what is saved. The parameters shadow the
	 * inherited fields of the same names.
	 */
	public void saveNewstuffSettings(List<Object[]> initialPreferences, List<Object[]> vectorToSave)
	{
		// Create the CMI Newstuff Items and Datasets folders
		Object newstuffItemsOArray[] = new Object[2];
		newstuffItemsOArray[0] = CMI_NEWSTUFF_ITEMS;

		if (newstuffItemStandardButton.isSelected())
		{
			newstuffItemsOArray[1] = NEWSTUFF_STANDARD;
			// Clear the individual folder name
			newstuffItemNameField.setText("");
			// Clear the individual folder obid
			newstuffItemObid = "";
		} else if (newstuffItemIndividualButton.isSelected())
		{
			newstuffItemsOArray[1] = NEWSTUFF_INDIVIDUAL;
			// If no individual folder have been selected, force loading standard
			if (newstuffItemNameField.getText().equals(""))
			{
				// An individual choice with an empty name is saved as STANDARD. The individual
				// button stays selected, and the name and obid pairs below are still built, from
				// empty values.
				newstuffItemsOArray[1] = NEWSTUFF_STANDARD;
				// Clear the individual folder obid
				newstuffItemObid = "";
			}
		} else if (newstuffItemNoneButton.isSelected())
		{
			newstuffItemsOArray[1] = NEWSTUFF_NONE;
			// Clear the individual folder name
			newstuffItemNameField.setText("");
			// Clear the individual folder obid
			newstuffItemObid = "";
		} else
		{
			newstuffItemsOArray[1] = NEWSTUFF_STANDARD;
			// Clear the individual folder name
			newstuffItemNameField.setText("");
			// Clear the individual folder obid
			newstuffItemObid = "";
		}

		// Check if the preference variable changed
		if (AbstractPreferencesPanel.validateSavePreferences(initialPreferences, newstuffItemsOArray))
		{
			// Evict the cached preference value
			if (Environment.isCachePreferencesON())
				applyPreferenceToTc(newstuffItemsOArray);

			vectorToSave.add(newstuffItemsOArray);
		}

		// The name and obid pairs are built only while the individual button is selected; for
		// standard or none they are left out of vectorToSave.
		if (newstuffItemIndividualButton.isSelected())
		{
			Object newstuffLocalItemsNameOArray[] = new Object[2];
			newstuffLocalItemsNameOArray[0] = CMI_NEWSTUFF_ITEMS_INDIVIDUAL_NAME;
			newstuffLocalItemsNameOArray[1] = newstuffItemNameField.getText();

			// Check if the preference variable changed
			if (AbstractPreferencesPanel.validateSavePreferences(initialPreferences, newstuffLocalItemsNameOArray))
			{
				// Evict the cached preference value
				if (Environment.isCachePreferencesON())
					applyPreferenceToTc(newstuffLocalItemsNameOArray);

				vectorToSave.add(newstuffLocalItemsNameOArray);
			}

			Object newstuffLocalItemsObidOArray[] = new Object[2];
			newstuffLocalItemsObidOArray[0] = CMI_NEWSTUFF_ITEMS_INDIVIDUAL_OBID;
			newstuffLocalItemsObidOArray[1] = newstuffItemObid;

			// Check if the preference variable changed
			if (AbstractPreferencesPanel.validateSavePreferences(initialPreferences, newstuffLocalItemsObidOArray))
			{
				// Evict the cached preference value
				if (Environment.isCachePreferencesON())
					applyPreferenceToTc(newstuffLocalItemsObidOArray);

				vectorToSave.add(newstuffLocalItemsObidOArray);
			}
		}

		Object newstuffDatasetsOArray[] = new Object[2];
		newstuffDatasetsOArray[0] = CMI_NEWSTUFF_DATASETS;

		if (newstuffDatasetStandardButton.isSelected())
		{
			newstuffDatasetsOArray[1] = NEWSTUFF_STANDARD;
			// Clear the individual folder name
			newstuffDatasetNameField.setText("");
			// Clear the individual folder obid
			newstuffDatasetObid = "";
		} else if (newstuffDatasetIndividualButton.isSelected())
		{
			newstuffDatasetsOArray[1] = NEWSTUFF_INDIVIDUAL;
			// If no individual folder have been selected, force loading standard
			if (newstuffDatasetNameField.getText().equals(""))
			{
				// Follows the same rule as for items.
				newstuffDatasetsOArray[1] = NEWSTUFF_STANDARD;
				// Clear the individual folder obid
				newstuffDatasetObid = "";
			}
		} else if (newstuffDatasetNoneButton.isSelected())
		{
			newstuffDatasetsOArray[1] = NEWSTUFF_NONE;
			// Clear the individual folder name
			newstuffDatasetNameField.setText("");
			// Clear the individual folder obid
			newstuffDatasetObid = "";
		} else
		{
			newstuffDatasetsOArray[1] = NEWSTUFF_STANDARD;
			// Clear the individual folder name
			newstuffDatasetNameField.setText("");
			// Clear the individual folder obid
			newstuffDatasetObid = "";
		}

		// Check if the preference variable changed
		if (AbstractPreferencesPanel.validateSavePreferences(initialPreferences, newstuffDatasetsOArray))
		{
			// Evict the cached preference value
			if (Environment.isCachePreferencesON())
				applyPreferenceToTc(newstuffDatasetsOArray);

			vectorToSave.add(newstuffDatasetsOArray);
		}

		// Follows the same rule as for items.
		if (newstuffDatasetIndividualButton.isSelected())
		{
			Object newstuffLocalDatasetsNameOArray[] = new Object[2];
			newstuffLocalDatasetsNameOArray[0] = CMI_NEWSTUFF_DATASETS_INDIVIDUAL_NAME;
			newstuffLocalDatasetsNameOArray[1] = newstuffDatasetNameField.getText();

			// Check if the preference variable changed
			if (AbstractPreferencesPanel.validateSavePreferences(initialPreferences, newstuffLocalDatasetsNameOArray))
			{
				// Evict the cached preference value
				if (Environment.isCachePreferencesON())
					applyPreferenceToTc(newstuffLocalDatasetsNameOArray);

				vectorToSave.add(newstuffLocalDatasetsNameOArray);
			}

			Object newstuffLocalDatasetsObidOArray[] = new Object[2];
			newstuffLocalDatasetsObidOArray[0] = CMI_NEWSTUFF_DATASETS_INDIVIDUAL_OBID;
			newstuffLocalDatasetsObidOArray[1] = newstuffDatasetObid;

			// Check if the preference variable changed
			if (AbstractPreferencesPanel.validateSavePreferences(initialPreferences, newstuffLocalDatasetsObidOArray))
			{
				// Evict the cached preference value
				if (Environment.isCachePreferencesON())
					applyPreferenceToTc(newstuffLocalDatasetsObidOArray);

				vectorToSave.add(newstuffLocalDatasetsObidOArray);
			}
		}
	}

	/**
	 * Evict the cached value of the preference named in the first array element.
	 */
	private void applyPreferenceToTc(Object[] preferenceOArray)
	{
		if (preferenceOArray == null)
		{
			return;
		}

		String varName = (String) preferenceOArray[0];

		if (varName != null && varName.length() > 0)
		{
			CmiPreferences.evictCached(varName);
		}
	}

	/**
	 * Refreshes every BOMLineNode below rootNode, depth first; children of other types and their
	 * subtrees are skipped. The recursion goes as deep as the tree. Each child's model gets a
	 * bl_jt_dataset_tag property change before the child is refreshed.
	 */
	private void refreshNodeTree(BOMLineNode rootNode)
	{
		if (rootNode == null)
		{
			return;
		}

		List childrenList = rootNode.getChildrenInTree();
		BOMLineNode childNode = null;
		for (int i = 0; childrenList != null && i < childrenList.size(); i++)
		{
			if (!(childrenList.get(i) instanceof BOMLineNode))
			{
				continue;
			}
			childNode = (BOMLineNode) childrenList.get(i);

			if (childNode != null)
			{
				BOMTreeTableModel treeModel = childNode.getModel();

				if (treeModel != null)
				{
					treeModel.fireNodePropertyChange(childNode, "bl_jt_dataset_tag");
				}

				childNode.refresh();
				refreshNodeTree(childNode);
			}
		}
	}

	/**
	 * Refreshes the BOM trees of every application on the active desktop. PSE applications have
	 * all their BOM panels refreshed; CC and MPP applications have either the active table or the
	 * viewer table refreshed. With no active desktop the method does nothing.
	 */
	private void refreshAllApplications()
	{
		AIFDesktop desk = AIFDesktop.getActiveDesktop();
		if (desk == null)
		{
			return;
		}
		List apps = desk.getApplications();
		for (Iterator appIt = apps.iterator(); appIt.hasNext();)
		{
			// Every application on the desktop is cast, so an entry of another type would throw
			// ClassCastException.
			AbstractAIFUIApplication testApp = (AbstractAIFUIApplication) appIt.next();

			if (ReflectionHelper.isPseApplication(testApp))
			{
				// is it a BOM panel: refresh complete tree
				BOMPanel bomPanelArray[] = ReflectionHelper.getAllBomPanels(testApp.getApplicationPanel());

				for (int i = 0; bomPanelArray != null && i < bomPanelArray.length; i++)
				{
					BOMPanel net = bomPanelArray[i];
					BOMTreeTable bomTable = net.getTreeTable();

					if (bomTable != null)
					{
						BOMLineNode rootNode = bomTable.getRootBOMLineNode();

						if (rootNode != null)
						{
							BOMTreeTableModel treeModel = rootNode.getModel();

							if (treeModel != null)
							{
								treeModel.fireNodePropertyChange(rootNode, "bl_jt_dataset_tag");
							}

							rootNode.refresh();
							refreshNodeTree(rootNode);
						}
					}
				}
			} else if (ReflectionHelper.isCcApplication(testApp) || ReflectionHelper.isMppApplication(testApp))
			{
				JPanel net = testApp.getApplicationPanel();
				BOMTreeTable bomTable = ReflectionHelper.getActiveBomTreeTable(net);

				if (bomTable != null)
				{
					BOMLineNode rootNode = bomTable.getRootBOMLineNode();

					if (rootNode != null)
					{
						TreeTableModel ttModel = rootNode.getModel();

						if (ttModel instanceof BOMTreeTableModel)
						{
							BOMTreeTableModel treeModel = (BOMTreeTableModel) ttModel;
							treeModel.fireNodePropertyChange(rootNode, "bl_jt_dataset_tag");
						}

						rootNode.refresh();
						refreshNodeTree(rootNode);
					}
				} else if (testApp instanceof AbstractBOMLineViewerApplication)
				{
					AbstractBOMLineViewerApplication bomViewerApp = (AbstractBOMLineViewerApplication) testApp;
					AbstractViewableTreeTable viewableTable = bomViewerApp.getAbstractViewableTreeTable();

					if (viewableTable != null)
					{
						BOMLineNode rootNode = viewableTable.getRootBOMLineNode();

						if (rootNode != null)
						{
							TableModel tableModel = viewableTable.getModel();

							if (tableModel instanceof TreeTableModel)
							{
								TreeTableModel treeModel = (TreeTableModel) tableModel;
								treeModel.fireNodePropertyChange(rootNode, "bl_jt_dataset_tag");
							}

							rootNode.refresh();
							refreshNodeTree(rootNode);
						}
					}
				}
			}
		}
	}

	/**
	 * Runs the base class handling first, then acts on the flags that savePreferences set.
	 */
	@Override
	public void afterSavePreferences(boolean success, int applyScope)
	{
		super.afterSavePreferences(success, applyScope);

		// Each flag is reset only after its removal call returns. An exception in any step is
		// swallowed and the later steps are skipped, so their flags stay set and take effect after
		// the next save.
		try
		{
			if (drawingChanged)
			{
				IPdmView pdm = ExtensionHandler.getPdmView();

				if (pdm != null)
				{
					pdm.removeAllModelLinesWithType(DatasetTypeResolver.getDrawingDatasetType());
				}

				drawingChanged = false;
			}

			if (cgmChanged)
			{
				IPdmView pdm = ExtensionHandler.getPdmView();

				if (pdm != null)
				{
					pdm.removeAllModelLinesWithType(DatasetTypeResolver.getCgmDatasetType());
				}

				cgmChanged = false;
			}

			if (analysisChanged)
			{
				IPdmView pdm = ExtensionHandler.getPdmView();

				if (pdm != null)
				{
					pdm.removeAllModelLinesWithType(DatasetTypeResolver.getAuxAnalysisDatasetType());
				}

				analysisChanged = false;
			}
		} catch (Exception ex)
		{
			// ignore
		}

		// This is outside the try, so the refresh runs even if a removal failed; an exception
		// thrown here is not caught.
		if (altRepChanged)
		{
			refreshAllApplications();

			altRepChanged = false;
		}
	}

	/**
	 * Returns the inherited list itself, not a copy.
	 */
	public List<Object[]> getInitialPreferences()
	{
		return initialPreferences;
	}

	/**
	 * Returns true for any string that Double.parseDouble accepts, including "1e3", "NaN", "-0"
	 * and values padded with spaces. Null and unparsable text return false and are logged.
	 */
	private boolean isNumeric(String inputData)
	{
		boolean ret = false;

		try
		{
			double testDouble = Double.parseDouble(inputData);
			ret = true;
		} catch (Exception ex)
		{
			ret = false;
			logger.warn(ex.getMessage());
		}

		return ret;
	}
}
