package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;
import com.teamcenter.rac.util.combobox.iComboBox;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import org.apache.log4j.Logger;

/**
 * Dialog to select a template dataset of a given dataset type from the
 * configured template folders.
 */
public class CMISelectTemplateDatasetDialog extends AbstractAIFDialog {
	
	/**
	 * Dialog that lists datasets of one type found in the configured template folders, and records
	 * the name and obid the user picks.
	 */
	private static final long serialVersionUID = -6885609128568549783L;

	private final Logger logger = Logger.getLogger(this.getClass());

	private Registry registry = Registry.getRegistry(this.getClass());

	// flag if something was done (Ok pressed or dialog canceled)
	private boolean actionPerformed;

	// flag, if button cancel was pressed or dialog closed
	private boolean canceled;

    // combo box with the matching datasets to select from
	iComboBox datasetCombo = null;
    
    // selected dataset
    String selectedTemplateDatasetName;
    // obid of the dataset to select
    String selectedTemplateDatasetObid;
    
	/**
	 * Gets the title.
	 * 
	 * @return the title
	 */
	@Override
	public String getTitle() {
		return registry.getString("CMISelectTemplateDatasetDialog.TITLE");
	}

	/**
	 * Checks if dialog is already finished.
	 * 
	 * @return true, if is action performed
	 */
	public boolean isActionPerformed() {
		return actionPerformed;
	}

	/**
	 * Checks if dialog is canceled.
	 * 
	 * @return true, if dialog cancelled flag is set
	 */
	public boolean isCanceled() {
		return canceled;
	}

    /**
     * @return the name of the selected dataset
     */
    public String getSelectedTemplateDatasetName() {
        return selectedTemplateDatasetName;
    }

    /**
     * @return obid of the selected dataset
     */
    public String getSelectedTemplateDatasetObid() {
        return selectedTemplateDatasetObid;
    }

    /**
     * Gets the available Datasets to select an DatasetTemplate.
     * This templates must be located in a specific folder with specific folder type
     * which can be configured via the Teamcenter variable CMITemplateFolderType.
     * 
	 * @param datasetType type of datasets to select template from.
	 * @param selectedObid default object ID to select in the list
	 * 			(if null or not found, select the first one)
	 * 
	 * @throws TCException teamcenter exception
	 * @throws PdmException if the template folder type is not configured
	 */
	public CMISelectTemplateDatasetDialog(String datasetType, String selectedObid) throws TCException, PdmException {
		super(Utilities.getCurrentFrame(), true);

        this.getContentPane().setLayout(new VerticalLayout(5, 2, 2, 2, 2));
        this.getContentPane().setBackground(Color.white);

		// Closing the window counts as a cancel. Both flags are set, just as the Cancel button
		// sets them.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				setVisible(false);
				actionPerformed = true;
				canceled = true;
			}
		});
        
        String message = registry.getString("CMISelectTemplateDatasetDialog.LABEL");
        JLabel datasetLabel = new JLabel();
        datasetLabel.setText(message);
        this.getContentPane().add("top.bind",datasetLabel);
        
        // find template folders with configured type (which datasets are part of)
        Vector<String> datasetNames = new Vector<String>();
        // The name and uid lists stay parallel because addMatchingDataset always appends to both.
        // Index i of the names belongs to index i of the uids, and the Ok lookup relies on this.
        Vector<String> datasetUids = new Vector<String>();

        String templateFolderType = CmiPreferences.getStringPreference("CMITemplateFolderType");
        
        // A missing or empty preference aborts construction with the PdmException in the else
        // branch. No combo box or buttons are built then.
        if (templateFolderType != null && templateFolderType.length() != 0)
        {
        	String[] attr = { "object_type" };
			String[] filterValue = { templateFolderType };

			PdmStatus status = new PdmStatus();
			// Folders are matched on object_type equal to the configured folder type.
			TCComponent[] folders = CMIUtil.queryObjects("Folder", attr, filterValue, 1000, status);

			if (folders != null) {

				for(int index = 0; index < folders.length; index++) {

					TCComponent folder = folders[index];

					if (folder != null && folder instanceof TCComponentFolder) {
						// get folder contents
						AIFComponentContext[] relatedComponents = ((TCComponentFolder) folder).getRelated();

						if (relatedComponents != null) {
							for (int i = 0; i < relatedComponents.length; i++) {
								// check that the current component is a dataset and with the right type
								AIFComponentContext currentComponent = relatedComponents[i];

								// A folder entry may be a dataset, an item revision or an item.
								// Each branch collects that entry's datasets of the requested
								// type, and other kinds of entries add nothing.
								if (currentComponent != null && currentComponent.getComponent() instanceof TCComponentDataset) {
									addMatchingDataset(datasetType, (TCComponentDataset) currentComponent.getComponent(), datasetNames, datasetUids);
								}

								// check if component is an item revision and select all datasets
								if (currentComponent != null && currentComponent.getComponent() instanceof TCComponentItemRevision) {
									TCComponentItemRevision revisionNew = (TCComponentItemRevision) currentComponent.getComponent();
									if (revisionNew != null) {
										List datasets = DatasetUtil.getAnalysisDatasets(revisionNew);
										if (datasets != null) {
											for (int j = 0; j < datasets.size(); j++) {
												addMatchingDataset(
														datasetType,
														(TCComponentDataset) datasets.get(j),
														datasetNames, datasetUids);
											}
										}
									}
								}

								// check if component is an item and select all datasets of its latest revision
								if (currentComponent != null && currentComponent.getComponent() instanceof TCComponentItem) {
									TCComponentItem item = (TCComponentItem) currentComponent.getComponent();
									if (item != null) {
										// For an item only the latest revision is searched, so
										// datasets of older revisions never appear.
										TCComponentItemRevision revisionNew = item.getLatestItemRevision();
										if (revisionNew != null) {
											List datasets = DatasetUtil.getAnalysisDatasets(revisionNew);
											if (datasets != null) {
												for (int j = 0; j < datasets.size(); j++) {
													addMatchingDataset(
															datasetType,
															(TCComponentDataset) datasets
																	.get(j),
															datasetNames, datasetUids);
												}
											}
										}
									}
								}
								
							}
						}
					}
				}
			}
        
        // The uid array is read by the Ok listener, so it must stay effectively final.
        String[] managedNamedTcObjects = datasetNames.toArray(new String[datasetNames.size()]);
        String[] managedTcObjectUids = datasetUids.toArray(new String[datasetUids.size()]);
        // Index 0 is the fallback when selectedObid is null or not among the uids.
        int selected = 0;

        // create the combo box
        datasetCombo = new iComboBox(managedNamedTcObjects);
        
        // select the given object id 
        for (int i = 0; i < managedTcObjectUids.length; i++) {
            // equals(null) is false, so a null selectedObid never matches. On a match the name and
            // obid are preset; otherwise both stay null until Ok is pressed.
            if (managedTcObjectUids[i].equals(selectedObid)) 
            {
                selected = i;
                selectedTemplateDatasetName   = managedNamedTcObjects[i]; 
                selectedTemplateDatasetObid = managedTcObjectUids[i]; 
                break;
            }
		}
        
        datasetCombo.setSelectedIndex(selected);
        
        Dimension preferredSize = datasetCombo.getPreferredSize();
        // Widens the box by 100 pixels over its preferred size and keeps the height. For example,
        // 200 x 22 becomes 300 x 22.
        datasetCombo.setPreferredSize(new Dimension((int)preferredSize.getWidth()+100, (int)preferredSize.getHeight()));
        
        JPanel dataset = new JPanel(new HorizontalLayout());
        dataset.setBackground(Color.white);
        dataset.setBorder(new EtchedBorder());
        JLabel label = new JLabel();
        label.setText(registry.getString("TemplateDataset.LABEL"));
        dataset.add("left.nobind", label);
        dataset.add("left.nobind", datasetCombo);
        this.getContentPane().add("top.bind", dataset);

		JButton ok = new JButton(registry.getString("ok"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {

                // get selected object ID
                String selectedObjectName = (String) datasetCombo.getSelectedObject();
                int selectedIndex = datasetCombo.getSelectedIndex();
                // With no selection the name and obid keep the values preset in the constructor,
                // or null.
                if (selectedObjectName != null && selectedIndex >= 0 && selectedIndex < managedTcObjectUids.length)
                {
                    selectedTemplateDatasetName = selectedObjectName;
                    // The combo lists the names in uid order, so the selected index is the
                    // index into the uid array, also for datasets of the same name.
                    selectedTemplateDatasetObid = managedTcObjectUids[selectedIndex];
                }
                
                // Ok clears canceled, so callers tell Ok from Cancel or close by checking
                // isCanceled() once isActionPerformed() is true.
                setVisible(false);
                actionPerformed = true;
                canceled = false;
			}
		});

		JButton cancel = new JButton(registry.getString("cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
                setVisible(false);
                actionPerformed = true;
                canceled = true;
			}
		});

		JPanel buttonPanel = new JPanel(new ButtonLayout());
		buttonPanel.setBackground(Color.white);
		buttonPanel.add(ok);
		buttonPanel.add(cancel);
        JPanel contentPanel = new JPanel(new VerticalLayout());
        contentPanel.setBackground(Color.white);
		contentPanel.add("bottom.center", buttonPanel);
		this.getContentPane().add("bottom.bind", contentPanel);
        this.getContentPane().add("bottom.bind", contentPanel);
		
        }
        else
        {
            LogUtil.warn(logger, "Teamcenter configuration variable \"CMITemplateFolderType\" not set.");
            message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMITemplateFolderType");
            throw new PdmException(message);
        }
	}

	/**
	 * Adds name and uid of the dataset to the given lists if its type matches the filter.
	 * 
	 * @param datasetTypeFilter dataset type to accept
	 * @param component dataset to check
	 * @param datasetNames list receiving the dataset names
	 * @param datasetUids list receiving the dataset uids
	 */
	private void addMatchingDataset(String datasetTypeFilter, TCComponentDataset component,
			Vector<String> datasetNames, Vector<String> datasetUids) 
	{
		// A null filter or dataset adds nothing to either list, so both lists keep the same
		// length.
		if ( datasetTypeFilter != null & component != null ) {
		    String componentType = component.getType();
			// Only an exact, case-sensitive type match is accepted.
			if (componentType != null && componentType.equals(datasetTypeFilter))
			{
			    // Name and uid are appended as a pair. Adding to only one list would misalign the
			    // Ok lookup.
			    datasetNames.add(component.toString());
			    datasetUids.add(component.getUid());
			}
		}
	}

}
