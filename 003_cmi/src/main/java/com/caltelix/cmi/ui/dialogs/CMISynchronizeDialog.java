/*
 * Shows a modeless Teamcenter dialog that lists the objects to synchronize in a tree table, with
 * an editable detail pane beside it, and runs the synchronization itself. The constructor builds
 * the tree from the given objects, then uses rebuildNodePanels to build every node's item and
 * dataset panels off-screen, which seeds each node's stored maps and its status. Selecting a node
 * builds fresh panels from that node's stored maps. Apply, or a confirmed selection change, copies
 * panel values back into the node and validates it, and Next is enabled only while the tree's
 * overall status is OKAY. processNext turns the stored node data into sync logger entries and runs
 * the PdmSyncOperations stages in a fixed order; updateDialogData then marks the nodes whose
 * entries failed.
 */
package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAbstractObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxCgrObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxDrawingObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxFileObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxModelObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxPartObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxRepObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncFileObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncGeoRelationObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncItemObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncItemRelationObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainFileObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncRelationObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.ui.container.DatasetPanel;
import com.caltelix.cmi.ui.container.ItemCreatePanel;
import com.caltelix.cmi.ui.synctreetable.SyncTreeTable;
import com.caltelix.cmi.ui.synctreetable.node.ComponentNode;
import com.caltelix.cmi.ui.synctreetable.node.ItemNode;
import com.caltelix.cmi.ui.synctreetable.node.SyncNode;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.DatasetPaths;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.PdmSyncOperations;
import com.caltelix.cmi.util.complex.ComplexItemSpec;
import com.caltelix.cmi.util.complex.ComplexTypeData;
import com.caltelix.cmi.util.sync.DatasetSyncLogger;
import com.caltelix.cmi.util.sync.ItemRevisionSyncLogger;
import com.caltelix.cmi.util.sync.ObjectSyncAdapter;
import com.caltelix.cmi.util.sync.SyncDatasetLogger;
import com.caltelix.cmi.util.sync.SyncLogBase;
import com.caltelix.cmi.util.sync.SyncObjectBase;
import com.caltelix.cmi.util.sync.SyncRequest;
import com.caltelix.cmi.util.sync.SyncRequestAdapter;
import com.caltelix.cmi.util.sync.SyncTaskLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * The dialog is its own ItemTypeListener, so the type selector of a new-item panel calls back into
 * itemTypeChanged. It is also the tree's selection listener, so every selection change arrives at
 * valueChanged.
 */
public class CMISynchronizeDialog extends AbstractAIFDialog implements ItemTypeListener, TreeSelectionListener {
	private static final long serialVersionUID = -8692386792120446184L;
	/**
	 * Supplies every label, title and message string the dialog shows; the constructor looks it up
	 * from this class.
	 */
	private Registry registry;
	private Logger logger;
	
	/**
	 * Read-only area that shows the messages of one node. It is filled on selection, by Apply and
	 * by updateDialogData.
	 */
	private JTextArea messageArea = null;
	/**
	 * Enabled or disabled only by updateButtonState, according to the tree's overall status.
	 */
	private JButton nextButton = null;
	
	/**
	 * Built once in the constructor from objectList; processNext and updateButtonState read all of
	 * its nodes.
	 */
	private SyncTreeTable treeTable = null;
	/**
	 * The node whose panels are currently in the detail pane. valueChanged calls
	 * confirmSaveChanges before it updates this field, so at that moment the field still names the
	 * node the edited panels belong to, even though the tree selection has already moved.
	 */
	private SyncNode selectedNode = null;
	
	/**
	 * Horizontal split with the tree on the left and detailScrollPane on the right; the refresh
	 * methods move its divider whenever the detail width changes.
	 */
	private JSplitPane splitPane = null;
	private JScrollPane detailScrollPane = null;
	private JScrollPane treeScrollPane = null;
	
	/**
	 * The three close flags are written on the Swing event thread; volatile lets reads from any
	 * other thread see the latest values.
	 */
	private volatile boolean dialogClosed = false;
	private volatile boolean dialogNext = false;
	private volatile boolean dialogCanceled = false;

	/**
	 * Holds only the Apply button. Each rebuilt detail panel adds this one instance at its bottom,
	 * and adding it to a new container takes it out of the previous one.
	 */
	private JPanel buttonPanel;

	/**
	 * Get the dialog value after it is closed with Next
	 */
	
	public boolean isDialogNext() {
		// True only after Next has closed the dialog; closeDialog never resets it.
		return dialogNext;
	}

	/**
	 * Indicates if the dialog was closed with an OK or Cancel
	 */
	
	public boolean isDialogClosed() {
		// Set by Next, Cancel and the window close box alike; isDialogNext and isDialogCanceled
		// tell these cases apart.
		return dialogClosed;
	}

	public boolean isDialogCanceled() {
		return dialogCanceled;
	}

	
	/**
	 * Hides the dialog without disposing it, so the tree, the node maps and the statuses all
	 * survive.
	 */
	private void closeDialog(boolean canceled) {
		setVisible(false);		
		dialogClosed = true;
		this.dialogCanceled = canceled;
	}

	/**
	 * Type name of the detail built last: the item type picked on a type change, the item-type
	 * label, or the dataset type label. rebuildNodePanels overwrites it once per node.
	 */
	private String dialogType;

	/**
	 * Also clears dialogCanceled, so a dialog that an earlier Cancel closed now reports Next.
	 */
	private void closeForNext(boolean next) {
		setVisible(false);
		
		dialogNext = next;
		dialogClosed = true;
		dialogCanceled = false;
		
	}
	
	/**
	 * Only dialogClosed is reset; dialogNext and dialogCanceled keep their values until the next
	 * close sets them again.
	 */
	public void resetDialogStatus() {
		dialogClosed = false;
	}
	
	@Override
	public void itemTypeChanged(String itemType) {
		// Reads the tree's current selection, not the selectedNode field.
		SyncNode selectedNode = findSelectedNode();
		if (selectedNode instanceof ItemNode) {
			try {
				refreshDetailPanel((ItemNode) selectedNode, itemType);
			} catch (TCException e) {
				LogUtil.debug(logger, e.getMessage());
			} catch (PdmException e) {
				LogUtil.debug(logger, e.getMessage());
			}
		}
	}

	public String getDialogType() {
		return dialogType;
	}
	
	/**
	 * Runs before the selection moves and before Next. If the item or dataset panel in the pane is
	 * dirty, it asks whether to keep the edits. On Yes it stores and validates them the same way
	 * Apply does, for the node the panels were built for. On No the edits are lost, because the
	 * next refresh rebuilds the panels from the node's maps.
	 */
	private void confirmSaveChanges() {
		SyncNode selectedNode = getSelectedNode();
		if (selectedNode != null) {
			boolean itemModified = false;
			boolean datasetModified = false;

			// Looks only inside the pane's current view; if no item panel is shown it returns null
			// and the item side counts as unmodified.
			ItemCreatePanel itemPanel = findItemPanel(detailScrollPane);
			if (itemPanel != null) {
				itemModified = itemPanel.isDirty();
			}
			
			DatasetPanel datasetPanel = findDatasetPanel(detailScrollPane);
			if (datasetPanel != null) {
				datasetModified = datasetPanel.isDirty();
			}
			
			if (itemModified || datasetModified) {
				int response = 0;
				response = JOptionPane.showConfirmDialog(
						this, 
						registry.getString("dialogValuesAreModified.MSG"), 
						registry.getString("dialogValuesAreModified.TITLE"), JOptionPane.YES_NO_OPTION);
				
				if (response == JOptionPane.YES_OPTION) {
					// Existing items with operation UPDATE are always stored through the full item
					// maps, whatever the stylesheet preference.
					boolean itemNode = CmiPreferences.isUseXmlRenderingStylesheets();
					if ((selectedNode instanceof ItemNode) && (((ItemNode) selectedNode).getItem() != null) && (((ItemNode) selectedNode).getItem().getOperation() == CMIOperationType.UPDATE)) {
						itemNode = false;
					}
					// The panel's maps are refreshed from its fields before they are copied into
					// the node. Dirty is cleared here so a later selection change does not ask
					// again about the same edits.
					if (itemModified) {
						itemPanel.updatePropertyMaps(itemNode);
						itemPanel.setDirty(false);
						// Item panels are placed in the pane only by refreshDetailPanel, which
						// runs for ItemNode selections, so an item panel here implies an ItemNode.
						storeItemPanelValues((ItemNode) selectedNode, itemPanel, itemNode);
					}
					
					if (datasetModified) {
						datasetPanel.updateDefaultValues();
						datasetPanel.setDirty(false);
						storeDatasetPanelValues(selectedNode, datasetPanel);
					}
					
					// Revalidates using the panels that are still shown, replacing the node's
					// messages and status, then re-checks whether Next may be enabled.
					applyPanelStatus(selectedNode, itemPanel, datasetPanel, itemNode);
					updateButtonState();
				} else if (response == JOptionPane.NO_OPTION) {
					// Declining only prints a console line; nothing is stored, and the panels are
					// rebuilt from the old node maps.
					System.out.println("do not save the changes and continue");
				}
			}
		}
	}
	
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		confirmSaveChanges();
		
		SyncNode selectedNode = nodeFromSelectionEvent(e);
		if (selectedNode != null) {
		
			setSelectedNode(selectedNode);
			try {
				if (selectedNode instanceof ItemNode) {
					refreshDetailPanel((ItemNode) selectedNode,null);
				} else if (selectedNode instanceof ComponentNode) {
					refreshDatasetDetail((ComponentNode) selectedNode);
				} else {
					// Any other SyncNode kind gets an empty pane and no Apply button.
					clearDetailPanel();
				}
			} catch (TCException e1) {
				LogUtil.debug(logger, e1.getMessage());
			} catch (PdmException e2) {
				LogUtil.debug(logger, e2.getMessage());
			}
		
			String messageText = selectedNode.getMessageText();
			messageArea.setText(messageText);
		} else {
			// No SyncNode in the new lead path, for example when the selection was cleared: the
			// field is reset and the pane and messages are emptied.
			setSelectedNode((SyncNode) null);
			clearDetailPanel();
		}
	}
	
	/**
	 * Replaces the whole view with an empty label, which also drops the Apply button until a
	 * refresh method adds it to a new panel.
	 */
	private void clearDetailPanel() {
		if (detailScrollPane != null) {
			JLabel detailPanel = new JLabel("");
			detailScrollPane.setViewportView(detailPanel);
			detailScrollPane.getViewport().setBackground(Color.white);
		}
		
		if (messageArea != null) {
			messageArea.setText("");
		}
	}

	/**
	 * Walks the fixed nesting built by the refresh methods: the viewport's view is the detail
	 * panel, each of its children is a titled outer panel, and the first child of each outer panel
	 * is checked. Returns the first DatasetPanel found, or null. If that nesting changes, this
	 * lookup and confirmSaveChanges stop finding the panel.
	 */
	private DatasetPanel findDatasetPanel(JScrollPane scrollPane) {
		DatasetPanel datasetPanel = null;
			
		JViewport viewPort = scrollPane.getViewport();
		if (viewPort != null) {
			Component component = viewPort.getComponent(0);
			if (component != null) {
				if (component instanceof Container) {
					Container c1 = (Container) component;
					Component[] panels = c1.getComponents();
					for (int i = 0; i < panels.length; ++i) {
						Component panel = panels[i];
						if (panel != null) {
							if (panel instanceof Container) {
								Component component2 = ((Container) panel).getComponent(0);
								if (component2 != null) {
									if (component2 instanceof DatasetPanel) {
										datasetPanel = (DatasetPanel) component2;
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		
		return datasetPanel;
	}

	/**
	 * Same walk as findDatasetPanel, looking for an ItemCreatePanel in the first child of each
	 * outer panel.
	 */
	private ItemCreatePanel findItemPanel(JScrollPane scrollPane) {
		ItemCreatePanel itemPanel = null;
			
		JViewport viewPort = scrollPane.getViewport();
		if (viewPort != null) {
			Component component = viewPort.getComponent(0);
			if (component != null) {
				if (component instanceof Container) {
					Container c1 = (Container) component;
					Component[] panels = c1.getComponents();
					for (int i = 0; i < panels.length; ++i) {
						Component panel = panels[i];
						if (panel != null) {
							if (panel instanceof Container) {
								Component component2 = ((Container) panel).getComponent(0);
								if (component2 != null) {
									if (component2 instanceof ItemCreatePanel) {
										itemPanel = (ItemCreatePanel) component2;
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		
		return itemPanel;
	}

	/**
	 * Builds the panel for an ItemNode's main dataset. Returns null when the node has no main
	 * dataset, or when the dataset's obid resolves to something that is not a TCComponentDataset.
	 * TCException and PdmException are logged and also give null.
	 */
	private DatasetPanel createDatasetPanel(ItemNode n) {
		DatasetPanel datasetPanel = null;
		
		try {
			TCComponentItemRevision tcItemRevison = null;
			
			if (n != null) {
				CMISyncItemObject item = n.getItem();
				if (item != null) {
					String revUid = null;
					// The item's own obid is resolved to find the revision that is passed to the
					// dataset panel; for an item that does not exist yet it stays null.
					TCComponent tcRevision = CMIUtil.getComponent(item.getObid());
					if (tcRevision instanceof TCComponentItemRevision) {
						tcItemRevison = (TCComponentItemRevision) tcRevision;
					}
				}
			}
			
			boolean enableNameEntry = false;
			// Only the value 1 makes the dataset name editable; the default 0 and any other value
			// keep it fixed.
			int namePreference = CmiPreferences.getIntPreference("CMIDatasetNameEditable", 0);
			if (1 == namePreference) {
				enableNameEntry = true;
			}
			
			CMISyncMainFileObject dataset = n.getDataset();
			if (dataset == null) {
				return null;
			}
			
			String datasetUid = dataset.getObid();
			// A missing or empty obid means the dataset is still to be created, so its type comes
			// from the file path rather than from Teamcenter.
			if ((datasetUid == null) || (datasetUid.length() <= 0)) {
				boolean auxiliaryGeneration = false;
				
				String complexTypeName = DatasetTypeResolver.getDatasetTypeForFile(dataset.getPath(), auxiliaryGeneration, false);
				// When the name is not editable, the new dataset starts with the generated-name
				// placeholder or a CATIA part number; when it is editable, it may start empty for
				// the user to fill in.
				String itemId = resolveAuxiliaryName(dataset, enableNameEntry);
				
				String itemDescription = "";
				IPdmNameValueSet nameValues = dataset.getCatiaInfos();
				if (nameValues != null) {
					itemDescription = nameValues.getValue("CatiaDescription");
				}
								
				ComplexTypeData typeData = new ComplexTypeData(complexTypeName, itemId, itemDescription);
				// The node's metadata replaces the fresh values, so edits stored earlier by
				// storeDatasetPanelValues reappear when the node is selected again.
				copyDatasetMaps(n, typeData);
				
				datasetPanel = new DatasetPanel(typeData);
				datasetPanel.setLayout(new VerticalLayout());
				datasetPanel.setBackground(Color.white);

				// New datasets are built with autoUpdate true; existing ones use false below.
				boolean autoUpdate = true;
				datasetPanel.addBasicDatasetPanel(tcItemRevison, enableNameEntry, autoUpdate);
				
				datasetPanel.buildLayout(null);
				datasetPanel.applyFormData(typeData);
				datasetPanel.setDirty(false);
			} else {
				TCComponent datasetComponent = CMIUtil.getComponent(datasetUid);
				if (datasetComponent instanceof TCComponentDataset) {
					String itemDescription = "";
					IPdmNameValueSet nameValues = dataset.getCatiaInfos();
					if (nameValues != null) {
						itemDescription = nameValues.getValue("CatiaDescription");
					}
					
					TCComponentDataset tcDataset = (TCComponentDataset) datasetComponent;
					// An existing dataset builds its type data from the Teamcenter dataset itself,
					// and only the description is taken from the CATIA information.
					ComplexTypeData typeData = new ComplexTypeData(tcDataset.getType(), tcDataset, itemDescription);
					copyDatasetMaps(n, typeData);

					datasetPanel = new DatasetPanel(typeData);
					datasetPanel.setLayout(new VerticalLayout());
					datasetPanel.setBackground(Color.white);

					boolean autoUpdate = false;
					datasetPanel.addBasicDatasetPanel(tcItemRevison, enableNameEntry,autoUpdate);
					datasetPanel.buildLayout(null);
					datasetPanel.applyFormData(typeData);
					datasetPanel.setDirty(false);	
				}
			}
		} catch (TCException e) {
			LogUtil.debug(logger, e.getMessage());
		} catch (PdmException e) {
			LogUtil.debug(logger, e.getMessage());
		}
		
		return datasetPanel;
	}
	
	/**
	 * Builds the dataset panel for an auxiliary file node. Unlike createDatasetPanel it lets
	 * TCException and PdmException propagate to valueChanged or rebuildNodePanels, and it returns
	 * null only for a null node or a node without a sync object.
	 */
	private DatasetPanel createDatasetDetailPanel(ComponentNode n) throws PdmException, TCException {

		DatasetPanel datasetPanel = null;
		if (n != null) {
			CMISyncAuxFileObject dataset = n.getSyncObject();
			if (dataset != null) {
				String datasetUid = dataset.getObid();
				// A result that resolves to a TCComponentDataset means the dataset exists;
				// anything else is treated as a new dataset.
				TCComponent datasetComponent = CMIUtil.getComponent(datasetUid);
				if (datasetComponent instanceof TCComponentDataset) {
					// existing Dataset
					TCComponentDataset tcDataset = (TCComponentDataset) datasetComponent;

					String complexTypeName = DatasetUtil.getDatasetType(tcDataset);

					String itemName = "";
					String itemDescription = "";
						
					IPdmNameValueSet nameValues = dataset.getCatiaInfos();
					itemName = CMIUtil.getDatasetName(tcDataset);
					// The description starts from object_desc of the Teamcenter dataset, and the
					// CATIA description replaces it whenever CATIA information is present.
					itemDescription = tcDataset.getStringProperty("object_desc");

					if (nameValues != null) {
						itemDescription = nameValues.getValue("CatiaDescription");
					}

					ComplexTypeData typeData = new ComplexTypeData(complexTypeName, itemName, itemDescription);
					copyDatasetNodeMaps(n, typeData);
					datasetPanel = new DatasetPanel(typeData);
					datasetPanel.setLayout(new VerticalLayout());
					datasetPanel.setBackground(Color.white);

					boolean autoUpdate = true;
					// Existing auxiliary datasets get no revision and a fixed name field; the
					// prefix selects the sizes used for this dialog's dataset panels.
					datasetPanel.addBasicDatasetPanel(null, false, autoUpdate);
					datasetPanel.buildLayout("CMISynchronizeDatasetDialog_");
					datasetPanel.applyFormData(typeData);
					datasetPanel.setDirty(false);					
				} else {
					// new Dataset
					String complexTypeName = getDatasetNodeLabel(n);
					IPdmNameValueSet nameValues = dataset.getCatiaInfos();
					

					boolean enableNameEntry = false;
					int namePreference = CmiPreferences.getIntPreference("CMIDatasetNameEditable", 0);
					if (1 == namePreference) {
						enableNameEntry = true;
					}

					String itemId = resolveAuxiliaryName(dataset, enableNameEntry);
					// When no target item in objectList links this file through a geo relation, a
					// name equal to the CMINameGeneratedString placeholder is cleared and made
					// editable, so the user types the name instead.
					CMISyncItemObject itemCtx = findItemForNode(dataset);
					if (itemCtx == null) {
						String nameGenStr = CmiPreferences.getStringPreference("CMINameGeneratedString");
						if (nameGenStr != null) {
							if (itemId != null) {
								if (itemId.equals(nameGenStr)) {
									enableNameEntry = true;
									itemId = "";
								}
							}
						}
					}
						
					String itemDescription = "";
					if (nameValues != null) {
						itemDescription = nameValues.getValue("CatiaDescription");
					}
					
					ComplexTypeData typeData = new ComplexTypeData(complexTypeName, itemId, itemDescription);
					copyDatasetNodeMaps(n, typeData);
					
					datasetPanel = new DatasetPanel(typeData);
					datasetPanel.setLayout(new VerticalLayout());
					datasetPanel.setBackground(Color.white);

					boolean autoUpdate = true;
					datasetPanel.addBasicDatasetPanel(null, enableNameEntry, autoUpdate);
					datasetPanel.buildLayout("CMISynchronizeDatasetDialog_");
					datasetPanel.applyFormData(typeData);
					datasetPanel.setDirty(false);					
				}
			}
		}
		
		return datasetPanel;
	}
	
	/**
	 * Returns the CATIA part number for auxiliary datasets if configured, otherwise the
	 * generated name string, or an empty name if the name is editable.
	 */
	private String resolveAuxiliaryName(CMISyncFileObject n, boolean enableNameEntry) throws TCException {
		String parName = "";
		// Only the four auxiliary part, model, CGR and representation kinds may use the CATIA part
		// number, and only when CMIUseCatiaPartnumberForAuxDatasetName is 1.
		boolean parFlag = n instanceof CMISyncAuxPartObject
						|| n instanceof CMISyncAuxModelObject
						|| n instanceof CMISyncAuxCgrObject
						|| n instanceof CMISyncAuxRepObject;
		boolean parPref = parFlag && 1 == CmiPreferences.getIntPreference("CMIUseCatiaPartnumberForAuxDatasetName", 0);
		if (parFlag && parPref){
			IPdmNameValueSet nameValues = n.getCatiaInfos();
			if (nameValues!=null) {
				if (nameValues.containsName("CatiaPartNumber")) {
					parName = nameValues.getValue("CatiaPartNumber");
				}
			}
			// CatiaPartNumber from the CATIA information wins; if it is missing or empty, the
			// object's own part number is used, and an empty result falls through to the rules
			// below.
			if ((parName==null)||(parName.length()==0)) {
				parName = n.getPartNumber();
			}
			if ((parName!=null)&&(parName.length()>0)){
				return parName;
			}
		}
		// Example: preference off and name not editable gives the CMINameGeneratedString value;
		// name editable gives an empty string.
		if (!enableNameEntry) {
			return CmiPreferences.getStringPreference("CMINameGeneratedString");
		}
		return "";
	}
	
	/**
	 * Assigns the node's maps to the spec by reference: properties to itemAttributes, extras to
	 * revisionAttributes, groups to itemFormData and relations to revisionFormData. These are the
	 * same four maps storeItemPanelValues writes. A null map leaves the spec field as its
	 * constructor set it.
	 */
	private void copyItemMaps(ItemNode n, ComplexItemSpec typeData) {
		HashMap<String, Object> itemProps = n.getProperties();
		if (itemProps != null) {
			typeData.itemAttributes = itemProps;
		}
		
		HashMap<String, Object> revProps = n.getExtras();
		if (revProps != null) {
			typeData.revisionAttributes = revProps;
		}
		
		HashMap<String, HashMap<String, Object>> itemForms = n.getGroups();
		if (itemForms != null) {
			typeData.itemFormData = itemForms;
		}

		HashMap<String, HashMap<String, Object>> revForms = n.getRelations();
		if (revForms != null) {
			typeData.revisionFormData = revForms;
		}
	}
	
	/**
	 * The node's metadata, written by storeDatasetPanelValues, becomes the panel's initial values;
	 * the map is shared, not copied.
	 */
	private void copyDatasetMaps(ItemNode n, ComplexTypeData typeData) {
		HashMap<String, Object> values = n.getMetadata();
		if (values != null) {
			typeData.values = values;
		}
	}
	
	/**
	 * Same as copyDatasetMaps, for auxiliary nodes, whose values are kept as attributes.
	 */
	private void copyDatasetNodeMaps(ComponentNode c, ComplexTypeData typeData) {
		HashMap<String, Object> values = c.getAttributes();
		if (values != null) {
			typeData.values = values;
		}
	}
	
	/**
	 * Returns the live vector of targets given to the constructor; findItemForNode and
	 * findItemForDataset search this same vector.
	 */
	public Vector<CMISyncAbstractObject> getObjectList() {
		return objectList;
	}

	/**
	 * Builds the item panel for an ItemNode. The revision is looked up by the reference object's
	 * obid when there is one, otherwise by the item's own obid. If the lookup gives an
	 * ItemRevision, the panel edits that existing item; otherwise a new-item panel is built with a
	 * type selector and this dialog as its listener. Returns null for a null node or an item-less
	 * node.
	 */
	private ItemCreatePanel createItemPanel(ItemNode n) throws TCException, PdmException {
		ItemCreatePanel itemPanel = null;
		
		if (n != null) {
			CMISyncItemObject item = n.getItem();
			if (item != null) {
				boolean commonItemMode = CmiPreferences.isUseXmlRenderingStylesheets();
				
				IPdmReferenceObject htmlReference = item.getRefObject();
			
				String revUid = "";
				if (htmlReference != null) {
					revUid = htmlReference.getObid();
				}
				
				if ((revUid==null)||(revUid.length()==0)) {
					revUid = item.getObid();
				}
						
				TCComponent tcRevision = CMIUtil.getComponent(revUid);
				if (tcRevision instanceof TCComponentItemRevision) {
					//existing Item
					TCComponentItemRevision tcItemRevision = (TCComponentItemRevision) tcRevision;
					
					ComplexItemSpec typeData = new ComplexItemSpec(tcItemRevision);

					copyItemMaps(n, typeData);
					
					// For an existing item, CatiaNomenclature, CatiaDescription and
					// CatiaDefinition are passed in this order to setNameAndDescription.
					IPdmNameValueSet nameValues = item.getCatiaInfos();
					if (nameValues != null) {
						String itemId = nameValues.getValue("CatiaNomenclature");
						String itemDescription = nameValues.getValue("CatiaDescription");
						String itemRemark = nameValues.getValue("CatiaDefinition");
						
						typeData.setNameAndDescription(itemId, itemDescription,itemRemark);
					}
					
					// Existing items always use the non-stylesheet mode, whatever
					// isUseXmlRenderingStylesheets returns.
					itemPanel = new ItemCreatePanel(typeData,false);				
					itemPanel.setLayout(new VerticalLayout());
					itemPanel.setBackground(Color.white);

					itemPanel.buildBasicItemPanel(false);
					itemPanel.buildMainPanel(null, null, false);
					itemPanel.loadPropertyMaps(typeData);
					
					itemPanel.setDirty(false);
				} else {
					// new Item
					String complexTypeName = getItemTypeLabel(n);
					// The item's part number is passed as the name the new item starts with.
					String autoGenName = item.getPartNumber();
					
					IPdmNameValueSet nameValues = item.getCatiaInfos();
					String itemRevision = "";
					String itemDescription = "";
					String itemId = "";
					String itemRemark = "";

					// For a new item the CATIA values map as follows: CatiaRevision to revision,
					// CatiaNomenclature to description, CatiaDefinition to id and CatiaDescription
					// to remark. This differs from the mapping used for existing items above.
					if (nameValues != null) {
						itemRevision = nameValues.getValue("CatiaRevision");
						itemDescription = nameValues.getValue("CatiaNomenclature");
						itemId = nameValues.getValue("CatiaDefinition");
						itemRemark = nameValues.getValue("CatiaDescription");
					}
										
					ComplexItemSpec typeData = new ComplexItemSpec(complexTypeName,autoGenName,itemRevision,itemDescription,itemRemark,itemId);
					copyItemMaps(n, typeData);
					
					itemPanel = new ItemCreatePanel(typeData,commonItemMode);				
					itemPanel.setLayout(new VerticalLayout());
					itemPanel.setBackground(Color.white);
					
					// Only new-item panels register this dialog as listener, so only they can
					// trigger itemTypeChanged.
					itemPanel.addItemTypeListener(this);
					
					itemPanel.buildItemTypePanel();
					// Stylesheet mode skips the naming-rule panel and the basic item panel, resets
					// the combo boxes, and loads the common properties instead of the property
					// maps.
					if (commonItemMode == false) {
						itemPanel.buildNamingRulePanel();
					} else {
						itemPanel.resetComboBoxes();
					}
					
					if (commonItemMode == false) {
						itemPanel.buildBasicItemPanel(true);
					}
					
					// The prefix matches the one the constructor uses to read the item dialog's
					// height and width.
					itemPanel.buildMainPanel("CMISynchronizeItemDialog_",typeData.xmlDocument, commonItemMode);
					
					if (commonItemMode == false){
						itemPanel.loadPropertyMaps(typeData);
					} else {
						itemPanel.loadCommonProperties(typeData);
					}
					
					itemPanel.setDirty(false);
				}
			}
		}
		
		return itemPanel;
	}

	/**
	 * Works like createItemPanel, with two differences: the type of a new item comes from the
	 * caller, and the revision is looked up only by the item's own obid, never by the reference
	 * object.
	 */
	private ItemCreatePanel createNamedItemPanel(ItemNode n, String complexTypeName) throws TCException, PdmException {
		ItemCreatePanel itemPanel = null;
		
		if (n != null) {
			CMISyncItemObject item = n.getItem();
			if (item != null) {
				boolean commonItemMode = CmiPreferences.isUseXmlRenderingStylesheets();				
				
				String revUid = item.getObid();				
				TCComponent tcRevision = CMIUtil.getComponent(revUid);
				if (tcRevision instanceof TCComponentItemRevision) {
					//existing Item
					TCComponentItemRevision tcItemRevision = (TCComponentItemRevision) tcRevision;
					
					ComplexItemSpec typeData = new ComplexItemSpec(tcItemRevision);

					copyItemMaps(n, typeData);
					
					IPdmNameValueSet nameValues = item.getCatiaInfos();
					if (nameValues != null) {
						String itemId = nameValues.getValue("CatiaNomenclature");
						String itemDescription = nameValues.getValue("CatiaDescription");
						String itemRemark = nameValues.getValue("CatiaDefinition");
						
						typeData.setNameAndDescription(itemId, itemDescription,itemRemark);
					}
					
					itemPanel = new ItemCreatePanel(typeData,false);				
					itemPanel.setLayout(new VerticalLayout());
					itemPanel.setBackground(Color.white);

					itemPanel.buildBasicItemPanel(false);
					itemPanel.buildMainPanel(null, null, false);
					itemPanel.loadPropertyMaps(typeData);
					
					itemPanel.setDirty(false);
				} else {
					// new Item					
					String autoGenName = item.getPartNumber();
					
					IPdmNameValueSet nameValues = item.getCatiaInfos();
					String itemRevision = "";
					String itemDescription = "";
					String itemId = "";
					String itemRemark = "";

					if (nameValues != null) {
						itemRevision = nameValues.getValue("CatiaRevision");
						itemDescription = nameValues.getValue("CatiaNomenclature");
						itemId = nameValues.getValue("CatiaDefinition");
						itemRemark = nameValues.getValue("CatiaDescription");
					}
										
					ComplexItemSpec typeData = new ComplexItemSpec(complexTypeName,autoGenName,itemRevision,itemDescription,itemRemark,itemId);
					copyItemMaps(n, typeData);
					
					itemPanel = new ItemCreatePanel(typeData,commonItemMode);				
					itemPanel.setLayout(new VerticalLayout());
					itemPanel.setBackground(Color.white);
					
					itemPanel.addItemTypeListener(this);
					
					itemPanel.buildItemTypePanel();
					if (commonItemMode == false) {
						itemPanel.buildNamingRulePanel();
					} else {
						itemPanel.resetComboBoxes();
					}
					
					if (commonItemMode == false) {
						itemPanel.buildBasicItemPanel(true);
					}
					
					itemPanel.buildMainPanel("CMISynchronizeItemDialog_", typeData.xmlDocument, commonItemMode);
					
					if (commonItemMode == false){
						itemPanel.loadPropertyMaps(typeData);
					} else {
						itemPanel.loadCommonProperties(typeData);
					}
					
					itemPanel.setDirty(false);
				}
			}
		}
		
		return itemPanel;
	}

	/**
	 * Replaces the detail pane with the item panel and the main-dataset panel of an ItemNode. A
	 * null type name means a selection change and uses the node's default label; a non-null name
	 * comes from itemTypeChanged and forces that type.
	 */
	private void refreshDetailPanel(ItemNode n, String complexTypeName) throws TCException, PdmException {
		Dimension itemPanelSize = null;
		Dimension datasetPanelSize = null;
		
		JPanel detailPanel = new JPanel();
		detailPanel.setBackground(Color.white);
		detailPanel.setLayout(new VerticalLayout());

		if (complexTypeName != null) {
			dialogType = complexTypeName;
		} else {
			dialogType = getItemTypeLabel(n);
		}
		
		ItemCreatePanel itemPanel = null;
		
		// The type picked by the user overrides the label only for building the panel; the node's
		// stored label changes only when the values are stored later.
		if (complexTypeName != null) {
			itemPanel = createNamedItemPanel(n, complexTypeName);
		} else {
			itemPanel = createItemPanel(n);
		}
				
		if (itemPanel != null) {
			JPanel outer = new JPanel();
			Border b = new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("Item.LABEL"));
			outer.setBorder(b);
			outer.setLayout(new VerticalLayout());
			outer.setBackground(Color.white);
			
			outer.add("top.bind", itemPanel);
			detailPanel.add("top.bind", outer);
						
			itemPanelSize = itemPanel.getPreferredSize();
		}
		
		DatasetPanel datasetPanel = createDatasetPanel(n);
		if (datasetPanel != null) {
			JPanel outer = new JPanel();
			Border b = new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("Dataset.LABEL"));
			outer.setBorder(b);
			outer.setLayout(new VerticalLayout());
			outer.setBackground(Color.white);
			
			outer.add("top.bind", datasetPanel);
			detailPanel.add("top.bind", outer);		
			
			datasetPanelSize = datasetPanel.getPreferredSize();
		}
		
		// After a type change the node is marked ACTION_REQUIRED, which keeps Next disabled until
		// Apply validates the values for the new type.
		if (complexTypeName != null) {
			n.setStatus(SyncNode.NodeStatus.ACTION_REQUIRED);
			updateButtonState();
		}
		
		// The shared Apply panel moves into the new detail panel.
		detailPanel.add("bottom.bind", buttonPanel);
					
		double itemWidth = 0.0;
		double datasetWidth = 0.0;
		if (itemPanelSize != null) {
			itemWidth = itemPanelSize.getWidth();
		}
		if (datasetPanelSize != null) {
			datasetWidth = datasetPanelSize.getWidth();
		}
		
		// Example: item panel 420 px wide and dataset panel 380 px gives a detail width of 430,
		// and a minimum scroll-pane width of 450.
		double detailWidth = Math.max(itemWidth, datasetWidth) + 10D;
		
		Dimension prefDetailSize = detailPanel.getPreferredSize();
		double detailHeight = prefDetailSize.getHeight();
		prefDetailSize.setSize(detailWidth, detailHeight);
		detailPanel.setPreferredSize(prefDetailSize);
		
		detailScrollPane.setViewportView(detailPanel);
		Dimension minimumSize = new Dimension((int) detailWidth + 20, (int) detailHeight);
		detailScrollPane.setMinimumSize(minimumSize);
		
		// Reads the current preferred size and sets it back, so that later layout passes keep it.
		Dimension preferredSize = detailScrollPane.getPreferredSize();
		detailScrollPane.setPreferredSize(preferredSize);
		
		// Places the divider so the right side gets the pane's preferred width plus 20. Example:
		// split 1000 px wide, right inset 0, divider 10 and pane 450 gives 1000 - 0 - 10 - 450 -
		// 20 = 520.
		splitPane.setDividerLocation(splitPane.getSize().width - splitPane.getInsets().right 
				- splitPane.getDividerSize() - (int) detailScrollPane.getPreferredSize().getWidth()-20);				
	}

	/**
	 * Detail view for an auxiliary file node: one titled dataset panel plus the Apply panel, sized
	 * and placed with the same rules as refreshDetailPanel.
	 */
	private void refreshDatasetDetail(ComponentNode n) throws TCException, PdmException {
		JPanel detailPanel = new JPanel();
		detailPanel.setLayout(new VerticalLayout());
		detailPanel.setBackground(Color.white);
		
		double datasetWidth = 0.0;
		
		dialogType = getDatasetNodeLabel(n);
		DatasetPanel datasetPanel = createDatasetDetailPanel(n);
		
		if (datasetPanel != null) {
			JPanel outer = new JPanel();
			Border b = new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("Dataset.LABEL"));
			outer.setBorder(b);
			outer.add("top.bind", datasetPanel);
			outer.setBackground(Color.white);
			
			detailPanel.add("top.bind", outer);
			datasetWidth = datasetPanel.getPreferredSize().getWidth();
		}
		
		detailPanel.add("bottom.bind", buttonPanel);
		
		// Example: a dataset panel 380 px wide gives 390, and a minimum scroll-pane width of 410.
		double detailWidth = datasetWidth+10D;
		
		Dimension prefDetailSize = detailPanel.getPreferredSize();
		double detailHeight = prefDetailSize.getHeight();
		prefDetailSize.setSize(detailWidth, detailHeight);
		detailPanel.setPreferredSize(prefDetailSize);
		
		detailScrollPane.setViewportView(detailPanel);
		Dimension minimumSize = new Dimension((int) detailWidth + 20, (int) detailHeight);
		detailScrollPane.setMinimumSize(minimumSize);
		Dimension preferredSize = detailScrollPane.getPreferredSize();
		detailScrollPane.setPreferredSize(preferredSize);
		
		splitPane.setDividerLocation(splitPane.getSize().width - splitPane.getInsets().right 
				- splitPane.getDividerSize() - (int) detailScrollPane.getPreferredSize().getWidth()-20);				
	}
	
	/**
	 * The five result lists are filled by the collect methods during processNext and read by
	 * updateDialogData to mark the failed nodes.
	 */
	private List<ItemRevisionSyncLogger> newItems = new ArrayList<ItemRevisionSyncLogger>();
	private List<ItemRevisionSyncLogger> changedItems = new ArrayList<ItemRevisionSyncLogger>();
	private List<DatasetSyncLogger> newDatasets = new ArrayList<DatasetSyncLogger>();
	private List<DatasetSyncLogger> changedDatasets = new ArrayList<DatasetSyncLogger>();
	private List<DatasetSyncLogger> pendingDatasets = new ArrayList<DatasetSyncLogger>();
	/**
	 * The targets in enumeration order, from which the tree is built and through which items are
	 * found for files.
	 */
	private Vector<CMISyncAbstractObject> objectList = new Vector<CMISyncAbstractObject>();
	
	public CMISynchronizeDialog(Enumeration<CMISyncAbstractObject> targetList) throws TCException, PdmException {			
		// Parented to the current Teamcenter frame and modeless, so the constructor returns
		// without waiting for the user.
		super(Utilities.getCurrentFrame(), false);
		registry = Registry.getRegistry(getClass());
		logger = Logger.getLogger(getClass());

		// A null enumeration gives an empty object list and an empty tree.
		while ((targetList != null) && targetList.hasMoreElements()) {
			objectList.add(targetList.nextElement());
		}
		
		treeTable = new SyncTreeTable(CMIUtil.getTCSession(), objectList);
		// Runs before nextButton and messageArea exist, so it may only store values and statuses
		// on nodes, never call updateButtonState or touch the message area. It also runs before
		// this dialog is added as selection listener.
		rebuildNodePanels();
		
		treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		Color backgroundColor = treeTable.getBackground();
		treeScrollPane = new JScrollPane(treeTable);
		treeScrollPane.setPreferredSize(treeTable.getPreferredSize());
		treeScrollPane.getViewport().setBackground(backgroundColor);
		treeTable.addTreeSelectionListener(this);

		ISelection selection = treeTable.getSelection();

		JPanel detailPanel = new JPanel();
		detailPanel.setLayout(new VerticalLayout());
		
		JPanel southPanel = new JPanel();
		southPanel.setBackground(Color.white);
		
		Component detailLabel = null;
		if ((selection == null) || (selection.isEmpty())) {
			detailLabel = new JLabel("");
		}

		// The panel sizes come from the prefixes the refresh methods also use; the wider of the
		// two, plus 10, sets the first width of the detail pane.
		int datasetPanelHeight = DatasetPanel.getPanelHeight("CMISynchronizeDatasetDialog_");
		int datasetPanelWidth = DatasetPanel.getPanelWidth("CMISynchronizeDatasetDialog_");

		int itemPanelHeight = ItemCreatePanel.getDialogHeight("CMISynchronizeItemDialog_");
		int itemPanelWidth = ItemCreatePanel.getDialogWidth("CMISynchronizeItemDialog_");
		itemPanelWidth = Math.max(datasetPanelWidth, itemPanelWidth); 
		
		int detailWidth = itemPanelWidth + 10;
		
		southPanel.add("top.unbound", detailLabel);
		detailPanel.add("top.bind", southPanel);
		
		detailPanel.setBackground(Color.white);
		Dimension preferredSize = detailPanel.getPreferredSize();
		preferredSize.setSize(detailWidth, preferredSize.getHeight());
		detailPanel.setPreferredSize(preferredSize);
		
		detailScrollPane = new JScrollPane(detailPanel);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScrollPane, detailScrollPane);
		// Minimum height is the dataset panel height plus the item panel height, room for both
		// titled panels one above the other.
		Dimension minimumSize = new Dimension(detailWidth + 20 + 4, datasetPanelHeight + itemPanelHeight);
		detailScrollPane.setMinimumSize(minimumSize);
		splitPane.setDividerLocation(splitPane.getSize().width - splitPane.getInsets().right 
				- splitPane.getDividerSize() - (int) detailScrollPane.getPreferredSize().getWidth()-20);				
		splitPane.setOneTouchExpandable(true);
		// A resize weight of 1.0 gives all extra width to the tree when the dialog grows, so the
		// detail side keeps its width.
		splitPane.setResizeWeight(1.0);
		
		// The close box is routed through closeDialog(true) and counts as a cancel; the window is
		// hidden, not disposed.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing( WindowEvent event ) 
			{ 
				closeDialog(true);
			} 
		} );

		JButton applyButton = new JButton(registry.getString("apply"));
		// Apply stores both panels' current values into the tree's selected node and revalidates
		// it, without first checking whether the panels are dirty, then shows the node's messages
		// and re-checks Next.
		applyButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SyncNode selectedNode = findSelectedNode();
			
				// Same rule as in confirmSaveChanges: the preference chooses simplified maps,
				// except for existing items with operation UPDATE.
				boolean itemNode = CmiPreferences.isUseXmlRenderingStylesheets();
				if ((selectedNode instanceof ItemNode) && (((ItemNode) selectedNode).getItem() != null) && (((ItemNode) selectedNode).getItem().getOperation() == CMIOperationType.UPDATE)) {
					itemNode = false;
				}

				
				ItemCreatePanel itemPanel = findItemPanel(detailScrollPane);
				if (itemPanel != null) {
					itemPanel.updatePropertyMaps(itemNode);
					itemPanel.setDirty(false);
					storeItemPanelValues((ItemNode) selectedNode, itemPanel, itemNode);
				}
				
				DatasetPanel datasetPanel = findDatasetPanel(detailScrollPane);
				if (datasetPanel != null) {
					datasetPanel.updateDefaultValues();
					datasetPanel.setDirty(false);
					storeDatasetPanelValues(selectedNode, datasetPanel);
				}
				
				applyPanelStatus(selectedNode, itemPanel, datasetPanel, itemNode);
				String messageText = selectedNode.getMessageText();
				messageArea.setText(messageText);
				updateButtonState();				
			}
		});
				
		// This is the field instance that each detail panel adds at its bottom.
		buttonPanel = new JPanel(new HorizontalLayout());
		JPanel subPanel = new JPanel(new ButtonLayout());
		subPanel.setBackground(Color.white);
		
		subPanel.add("unbound.nobind", applyButton);
				
		buttonPanel.add("unbound.center", subPanel);
		
		if (detailLabel instanceof ItemCreatePanel) {
			detailPanel.add("bottom.bind", buttonPanel);			
		} else if (detailLabel instanceof DatasetPanel) {
			detailPanel.add("bottom.bind", buttonPanel);
		}
		
		nextButton = new JButton(registry.getString("next"));
		nextButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Unsaved edits are offered for saving, and the dialog hides itself only while Next
				// stays enabled.
				confirmSaveChanges();
				if (nextButton.isEnabled()) {
					closeForNext(true);
				}
			}
		});
		
		JButton cancelButton = new JButton(registry.getString("cancel"));
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog(true);
			}
			
		});
				
		JPanel bottomPanel = new JPanel(new ButtonLayout());
		bottomPanel.setBackground(Color.white);
		
		boolean useUpdatePanel = false;
		if (useUpdatePanel == true) {
			JLabel label1 = new JLabel();
			bottomPanel.add("unbound", label1);
			JLabel label2 = new JLabel();
			bottomPanel.add("unbound", label2);
		}
		
		// This local panel, holding Next and Cancel, shadows the field of the same name; the field
		// keeps only the Apply button.
		JPanel buttonPanel = new JPanel(new ButtonLayout());
		buttonPanel.setBackground(Color.white);
		
		buttonPanel.add("unbound.nobind", nextButton);
		buttonPanel.add("unbound.nobind", cancelButton);
		
		bottomPanel.add("unbound.center", buttonPanel);

		JButton settingButton = new JButton(registry.getString("NewstuffSetting.LABEL"));
		settingButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				new CMINewstuffSettingDialog().run();
			}
		});
		if (useUpdatePanel == true) {
			JLabel label = new JLabel();
			bottomPanel.add("unbound", label);
			JPanel panel = new JPanel(new HorizontalLayout());
			panel.setBackground(Color.white);
			
			panel.add("right", settingButton);
			
			bottomPanel.add("unbound", panel);
		}
		
		int messageRows = 4;
		int messageColumns = 100;
		messageArea = new JTextArea(messageRows, messageColumns);
		messageArea.setBackground(Color.white);
		Border border = new EtchedBorder();
		messageArea.setBorder(border);
		messageArea.setEditable(false);
		messageArea.setName("dialogMessagesTextArea");
		
		JScrollPane scrollPane = new JScrollPane(messageArea);
		// The preferred size reuses the counts as pixels: 100 wide and 4 × 20 = 80 high.
		scrollPane.setPreferredSize(new Dimension(messageColumns, messageRows * 20));
		
		JPanel southPanel2 = new JPanel(new VerticalLayout());
		southPanel2.setBackground(Color.white);
				
		southPanel2.add("top", scrollPane);
		southPanel2.add("bottom", bottomPanel);

		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().setBackground(Color.white);
		this.getContentPane().add(splitPane, BorderLayout.CENTER);
		this.getContentPane().add(southPanel2, BorderLayout.PAGE_END);
		
		this.setTitle(registry.getString("CMISynchronizeDialog.TITLE"));

		// The content is the tree width plus the detail width plus 24, with a fixed height of 600.
		int width = treeScrollPane.getPreferredSize().width + detailScrollPane.getPreferredSize().width;
		int height = 600;
		Dimension contentSize = new Dimension(width + 24, height);
		
		getContentPane().setPreferredSize(contentSize);
		
		// The first Next state reflects the statuses that rebuildNodePanels set on all nodes.
		this.updateButtonState();		
	}

	/**
	 * For every ItemNode and ComponentNode, builds the panels without showing them, stores their
	 * values into the node and sets its status. The nodes then carry complete maps and a status
	 * even if the user never selects them. An exception is logged and skips only the rest of that
	 * node, so the remaining nodes are still processed.
	 */
	private void rebuildNodePanels() {
		for (TreeTableNode node : treeTable.getAllNodes(SyncNode.class)) {
			try {
				if (node instanceof ItemNode) {
					// Existing items with operation UPDATE use the full item maps; all others
					// follow the stylesheet preference, matching Apply and confirmSaveChanges.
					boolean itemNode = CmiPreferences.isUseXmlRenderingStylesheets();
					if ((((ItemNode) node).getItem() != null) && (((ItemNode) node).getItem().getOperation() == CMIOperationType.UPDATE)) {
						itemNode = false;
					}
					
					dialogType = getItemTypeLabel((ItemNode) node);
					ItemCreatePanel itemPanel = createItemPanel((ItemNode) node);
					itemPanel.updatePropertyMaps(itemNode);
					storeItemPanelValues((ItemNode) node, itemPanel, itemNode);
					
					DatasetPanel datasetPanel = createDatasetPanel((ItemNode) node);
					storeDatasetPanelValues((ItemNode) node, datasetPanel);
					
					applyPanelStatus((ItemNode) node, itemPanel, datasetPanel, itemNode);
				}

				if (node instanceof ComponentNode) {
					dialogType = getDatasetNodeLabel((ComponentNode) node);
					DatasetPanel datasetPanel = createDatasetDetailPanel((ComponentNode) node);

					storeDatasetPanelValues((ComponentNode) node, datasetPanel);
					// Auxiliary nodes have no item panel, so only the dataset panel is validated.
					applyPanelStatus((ComponentNode) node, null, datasetPanel, false);
				}
			} catch (Exception e) {
				LogUtil.debug(null, e.getMessage());
			}
		}
	}
	
	/**
	 * First element of the tree's structured selection if it is a SyncNode, otherwise null.
	 */
	private SyncNode findSelectedNode() {
		SyncNode selectedNode = null;
		
		ISelection selection = treeTable.getSelection();
		if (selection instanceof IStructuredSelection) {
			Object selElement = ((IStructuredSelection) selection).getFirstElement();
			if (selElement instanceof SyncNode) {
				selectedNode = (SyncNode) selElement;
			}
		}
		
		return selectedNode;
	}

	/**
	 * Uses the event's new lead path; null when the selection was cleared or the last path
	 * component is not a SyncNode.
	 */
	private SyncNode nodeFromSelectionEvent(TreeSelectionEvent e) {
		SyncNode selectedNode = null;
		
		if (e != null) {
			TreePath p1 = e.getNewLeadSelectionPath();
			if (p1 != null) {
				Object o1 = p1.getLastPathComponent();
				if (o1 instanceof SyncNode) {
					selectedNode = (SyncNode) o1;		
				}
			}
		}
		
		return selectedNode;
	}
		
	private SyncNode getSelectedNode() {
		return selectedNode;
	}

	private void setSelectedNode(SyncNode selectedNode) {
		this.selectedNode = selectedNode;
	}	
	
	/**
	 * Runs the sync as an ordered pipeline and returns false at the first stage that leaves failed
	 * entries. Those entries stay in the matching list for updateDialogData. All lists are cleared
	 * at the start of each call, so lists for stages not reached stay empty. An empty tree returns
	 * true without doing anything.
	 */
	public boolean processNext(IPdmStatus status) throws PdmException, TCException {
		newItems.clear();
		changedItems.clear();
		newDatasets.clear();
		changedDatasets.clear();
		pendingDatasets.clear();
		if (this.treeTable!= null) {
			TreeTableNode[] treeTableNodes = this.treeTable.getAllNodes(SyncNode.class);
			if ((treeTableNodes!=null)&&(treeTableNodes.length>0)) {
				// Fresh lists on each call. collectSyncEntries fills them only from values already
				// stored on the nodes, so edits must be applied to nodes before this method runs.
				List<ItemRevisionSyncLogger> itemSyncEntries = new ArrayList<ItemRevisionSyncLogger>();				
				List<DatasetSyncLogger> datasetSyncEntries = new ArrayList<DatasetSyncLogger>();				
				List<SyncTaskLogger> requestSyncEntries = new ArrayList<SyncTaskLogger>();				
				List<SyncDatasetLogger> syncDatasetEntries = new ArrayList<SyncDatasetLogger>();				
				
				// collect the item, dataset, request and relation entries from the tree nodes
				collectSyncEntries(treeTableNodes,itemSyncEntries,datasetSyncEntries,requestSyncEntries,syncDatasetEntries);
				
				// (1) create the new items
				PdmSyncOperations.createItems(itemSyncEntries, status);

				// (2) stop if new items failed
				if (!collectNewItems(itemSyncEntries)) return false;
				
				// (3) update the existing items
				PdmSyncOperations.updatePartObjects(itemSyncEntries, status);

				// (4) stop if changed items failed
				if (!collectChangedItems(itemSyncEntries)) return false;
	
				// (5) create the item forms
				PdmSyncOperations.createItemForms(itemSyncEntries);

				// (6) apply the generated dataset names and create the datasets
				applyGeneratedNames(datasetSyncEntries);
				// applyGeneratedNames has just rewritten the placeholder object_name values in
				// place, in the attribute map of each CREATE entry.
				PdmSyncOperations.createDatasets(datasetSyncEntries);
					
				// (7) stop if new datasets failed
				if (!collectNewDatasets(datasetSyncEntries)) return false;
				
				// (8) update the changed datasets
				PdmSyncOperations.updateFileObjects(datasetSyncEntries, syncDatasetEntries);
				
				// (9) stop if changed datasets failed, then assign the dataset names
				if (!collectChangedDatasets(datasetSyncEntries)) return false;
				// Runs only after the changed datasets have been checked. Only entries with
				// operation CREATE are relabelled, and the label is null when computeDatasetName cannot
				// build a name.
				assignDatasetNames(datasetSyncEntries);
				
				// (10) upload the dataset files
				PdmSyncOperations.uploadFiles(datasetSyncEntries, syncDatasetEntries);
				
				// (11) stop if datasets are still pending
				if (!collectPendingDatasets(datasetSyncEntries)) return false;

				// (12) create the part model relations
				PdmSyncOperations.createPartModelRelations(syncDatasetEntries);
				
				// (13) handle the unchanged part model relations
				PdmSyncOperations.noOpPartModelRelations(syncDatasetEntries);
				
				// (14) create or update the cache files
				PdmSyncOperations.createOrUpdateCacheFiles(datasetSyncEntries,syncDatasetEntries);

				// (15) create the requested relations
				PdmSyncOperations.createRelations(requestSyncEntries);
			}
		}
		
		return true;
	}

	/**
	 * Entries with operation CREATE or UPDATE that are still unsuccessful after the upload count as pending.
	 */
	private boolean collectPendingDatasets(List<DatasetSyncLogger> datasetSyncEntries) {
		
		// Each collect method rebuilds its own list and returns false when it adds anything;
		// entries with other operations are ignored whatever their outcome. Example: a failed
		// CREATE, a successful UPDATE and a failed DROP entry make only the first one pending, and
		// the method returns false.
		pendingDatasets.clear();
		boolean collected = true;			
		
		for (DatasetSyncLogger item : datasetSyncEntries) {
			if (item != null) {
				CMIOperationType operation = item.getStatus();
				if (((operation == CMIOperationType.CREATE) || (operation == CMIOperationType.UPDATE)) && 
					(! item.isSuccessful())){
							pendingDatasets.add(item);
							collected = false;
				}
			}
		}

		return collected;
	}

	/**
	 * Counts only failed CREATE entries. Failed UPDATE entries are checked later by
	 * collectChangedDatasets, after updateFileObjects has run.
	 */
	private boolean collectNewDatasets(List<DatasetSyncLogger> datasetSyncEntries) {
		newDatasets.clear();
		boolean collected = true;			
		
		for (DatasetSyncLogger item : datasetSyncEntries) {
			if (item != null) {
				CMIOperationType operation = item.getStatus();
				if ((operation == CMIOperationType.CREATE) && (! item.isSuccessful())) {
					newDatasets.add(item);
					collected = false;
				}
			}
		}

		return collected;
	}

	/**
	 * Counts only failed UPDATE entries, after updateFileObjects.
	 */
	private boolean collectChangedDatasets(List<DatasetSyncLogger> datasetSyncEntries) {
		changedDatasets.clear();
		boolean collected = true;			
		
		for (DatasetSyncLogger item : datasetSyncEntries) {
			if (item != null) {
				CMIOperationType operation = item.getStatus();
				if ((operation == CMIOperationType.UPDATE) && (! item.isSuccessful())) {
					changedDatasets.add(item);
					collected = false;
				}
			}
		}

		return collected;
	}

	/**
	 * Counts only failed CREATE items, after createItems; a failure here stops processNext before
	 * any existing item is updated.
	 */
	private boolean collectNewItems(List<ItemRevisionSyncLogger> itemSyncEntries) {
		newItems.clear();
		boolean collected = true;			
		
		for (ItemRevisionSyncLogger item : itemSyncEntries) {
			if (item != null) {
				CMIOperationType operation = item.getStatus();
				if ((operation == CMIOperationType.CREATE) && (! item.isSuccessful())) {
					newItems.add(item);
					collected = false;
				}
			}
		}

		return collected;
	}

	/**
	 * Counts only failed UPDATE items, after updatePartObjects; a failure stops processNext before
	 * item forms and datasets.
	 */
	private boolean collectChangedItems(List<ItemRevisionSyncLogger> itemSyncEntries) {
		changedItems.clear();
		boolean collected = true;			
		
		for (ItemRevisionSyncLogger item : itemSyncEntries) {
			if (item != null) {
				CMIOperationType operation = item.getStatus();
				if ((operation == CMIOperationType.UPDATE) && (! item.isSuccessful())) {
					changedItems.add(item);
					collected = false;
				}
			}
		}

		return collected;
	}

	/**
	 * Overwrites the label of each CREATE entry with the result of computeDatasetName, including a
	 * null result, before uploadFiles runs.
	 */
	private void assignDatasetNames(List<DatasetSyncLogger> datasetSyncEntries) {
		for (DatasetSyncLogger dataset : datasetSyncEntries) {
			CMIOperationType operation = dataset.getStatus();
			if (CMIOperationType.CREATE == operation) {
				String generatedName = computeDatasetName(dataset);
				dataset.setLabel(generatedName);
			}
		}
	}

	/**
	 * Builds the name only for operation CREATE. The CMIUseCatiaFilenameFor* preference of the target's
	 * category decides between the formatted CATIA file name and a base name plus the CATIA suffix
	 * tag. Failures and unmatched target types give null.
	 */
	private String computeDatasetName(DatasetSyncLogger dataset) {		
		try {
			if (dataset == null) {
				return null;
			} else if (dataset.getStatus() != CMIOperationType.CREATE) {
				return null;
			}
			
			// The target id serves as the file path from which the name and its tag are derived.
			String generatedName = dataset.getTargetId();
			
			CMISyncFileObject target = dataset.getTarget();
			boolean auxiliaryGeneration = (target instanceof CMISyncAuxPartObject)
					|| (target instanceof CMISyncAuxModelObject)
					|| (target instanceof CMISyncAuxCgrObject)
					|| (target instanceof CMISyncAuxRepObject);

			boolean drawingGeneration = (target instanceof CMISyncAuxDrawingObject);
			boolean mainGeneration = (target instanceof CMISyncMainFileObject);
			
			boolean preference = false;
			String catiaNumber = null;
			if (auxiliaryGeneration) {
				// Only the value 1 turns the preference on. Auxiliary files take the CATIA part
				// number from their own reference object.
				preference = 1==CmiPreferences.getIntPreference("CMIUseCatiaFilenameForAux",0);
				IPdmReferenceObject ref = target.getRefObject();
				if (ref!=null) {
					catiaNumber = ref.getCatiaPartNumber();
				}
			} else if (drawingGeneration) {
				preference = 1==CmiPreferences.getIntPreference("CMIUseCatiaFilenameForDrawing",0);
			} else if (mainGeneration) {
				preference = 1==CmiPreferences.getIntPreference("CMIUseCatiaFilenameForMain",0);
				// Main files take the CATIA part number from the owning item, which is found
				// through findItemForDataset.
				CMISyncItemObject item = findItemForDataset((CMISyncMainFileObject)target);
				IPdmReferenceObject ref = item.getRefObject();
				if (ref!=null) {
					catiaNumber = ref.getCatiaPartNumber();
				}
			}
			
			String name = null;
			if (preference) {
				// With the preference on, the name is the file name of the target id, for any
				// category.
				name = Utility.getFileNameFromPath(generatedName);
			} else {
			
				// The tag is taken from the target id and appended to every name built without the
				// preference.
				String tag = Utility.getExtensionWDFromFileName(generatedName);
			
				if (mainGeneration) {
					// Main datasets take the part number from the owning item's reference, and
					// keep the CATIA file name when there is none.
					if (catiaNumber==null) {
						name = Utility.getFileNameFromPath(generatedName);
					} else {
						// Example: CATIA number P1 and tag T give P1T.
						name = catiaNumber+tag;
					}
				} else if (auxiliaryGeneration) {
					// For auxiliary files the reference id's display string gives the file name.
					// With a CATIA number the name is number + extension + tag; without one it is
					// the parent path + tag.
					String referenceId = dataset.getReferenceId().getObid();
					String fileName = CMIUtil.getDisplayString(CMIUtil.getComponent(referenceId));
					String extension = DatasetPaths.getExtension(fileName);					
					if (catiaNumber==null) {
						String basePath = DatasetPaths.getParentPath(fileName);
						name = basePath+tag;
					} else {
						name = catiaNumber+extension+tag;
					}					
				} else if (drawingGeneration) {
					// Drawings always use the parent path of the reference's display string plus
					// the tag; no CATIA number is looked up for them.
					String referenceId = dataset.getReferenceId().getObid();
					String fileName = CMIUtil.getDisplayString(CMIUtil.getComponent(referenceId));
					String basePath = DatasetPaths.getParentPath(fileName);
					name = basePath+tag;					
				}
			}
			
			return name;
			
		} catch (TCException e) {
			return null;
		}
	}	

	/**
	 * For each CREATE entry, finds the owning item according to the target kind and passes the
	 * entry's own attribute map to applyDatasetNameGeneration, which edits that map in place.
	 */
	private void applyGeneratedNames(List<DatasetSyncLogger> datasetSyncEntries) {
		for (DatasetSyncLogger ds : datasetSyncEntries) {
			if (ds != null) {
				if (ds.getStatus() == CMIOperationType.CREATE) {					
					
					HashMap<String,Object> values = ds.getAttributes();
					CMISyncFileObject target = ds.getTarget();
					CMISyncItemObject item = null;
					
					boolean relatedCase =
						(target instanceof CMISyncAuxPartObject)
						|| (target instanceof CMISyncAuxModelObject)
						|| (target instanceof CMISyncAuxCgrObject)
						|| (target instanceof CMISyncAuxRepObject);

					boolean linkedCase = (target instanceof CMISyncAuxDrawingObject);
					
					if (relatedCase) {
						item = findItemForNode((CMISyncAuxFileObject)target);															
					} else if (linkedCase) {
						item = findRootItem((CMISyncAuxDrawingObject)target);
					} else {
						item = findItemForDataset((CMISyncMainFileObject)target);
					}
					
					applyDatasetNameGeneration(values,item,ds,relatedCase,linkedCase);					
				}
			}
		}
	}
	
	/**
	 * With no item, applyDatasetNameGeneration uses the entry's revision, which collectSyncEntries
	 * sets from findPointedRevision for drawing nodes.
	 */
	private CMISyncItemObject findRootItem(CMISyncAuxDrawingObject target) {
		// drawings are not resolved to an item
		return null;
	}

	/**
	 * Reads the drawing's model information. EXTERNALDOC equal to "0" gives null. Otherwise
	 * SOURCE_NUMBER n makes the method try PART_OBID_1 to PART_OBID_n in turn. Example:
	 * SOURCE_NUMBER 3, PART_OBID_1 not resolvable and PART_OBID_2 a revision returns the second. A
	 * missing SOURCE_NUMBER runs no iterations and gives null. A non-numeric value throws
	 * NumberFormatException from Integer.valueOf.
	 */
	private TCComponentItemRevision findPointedRevision(IPdmNameValueSet nameValues) {

		String extcadflg = null;
		if (nameValues.containsName("EXTERNALDOC")) {
			extcadflg = nameValues.getValue("EXTERNALDOC");
			if ((extcadflg != null) && (extcadflg.equals("0"))) {
				LogUtil.debug(null, "pointed documents not extracted in CATIA");
				return null;
			}
		}

		int numberOfParts = 0;
		String number = null;
		String attrib = null;
		String obid = null;
		Object objComp = null;

		if (nameValues.containsName("SOURCE_NUMBER")) {
			attrib = nameValues.getValue("SOURCE_NUMBER");
			numberOfParts = Integer.valueOf(attrib);
		}

		// return the first part revision that can be resolved
		for (int i = 1; i <= numberOfParts; i++) {
			number = String.valueOf(i);
			obid = nameValues.getValue("PART_OBID_" + number);
			objComp = null;
			try {
				objComp = CMIUtil.getComponent(obid);
				if (objComp instanceof TCComponentItemRevision) {
					return (TCComponentItemRevision) objComp;
				}
			} catch (TCException e2) {
				LogUtil.debug(logger, "Could not get component with ID:" + obid);
				continue;
			}
		}
		return null;
	}


	/**
	 * Stores into the node only when the panel, its dataset type and its values are all non-null.
	 * ItemNodes keep them as remark and metadata, ComponentNodes as tag and attributes, which is
	 * where collectDatasetEntries and collectDatasetNode read them. Otherwise the node is left
	 * unchanged.
	 */
	private void storeDatasetPanelValues(SyncNode selectedNode, DatasetPanel datasetPanel) {
		if (selectedNode == null) return;
		
		if (datasetPanel != null) {
			String datasetType = datasetPanel.getDatasetType();
			if (datasetType != null) {
				HashMap<String, Object> values = datasetPanel.getDefaultValues();
				if (values != null) {
					if (selectedNode instanceof ItemNode) {
						((ItemNode) selectedNode).setRemark(datasetType);
						((ItemNode) selectedNode).setMetadata(values);						
					} else if (selectedNode instanceof ComponentNode) {
						((ComponentNode) selectedNode).setTag(datasetType);
						((ComponentNode) selectedNode).setAttributes(values);						
					}					
				}
			}
		}
	}

	/**
	 * Simplified mode reads the revision maps and forms, the full mode the item ones. Each list is
	 * expected as [item, revision]; a list of any other size stores nothing. Every map that is
	 * stored also sets the node's label to the panel's item type, which collectSyncEntries later
	 * reads as the item type.
	 */
	private void storeItemPanelValues(ItemNode selectedNode, ItemCreatePanel itemPanel, boolean simplified) {
		if (selectedNode == null) return;
		
		List<HashMap<String,Object>> values = null;
		
		if (itemPanel != null) {
			String itemType = itemPanel.getItemType();
			if (itemType != null) {
				if (simplified) {
					values = itemPanel.getRevisionPropertyMaps();
				} else {
					values = itemPanel.getItemPropertyMaps();
				}
								
				HashMap<String,Object> itemProps = null;
				HashMap<String,Object> revProps = null;
				if (values.size() == 2) {
					itemProps = values.get(0);
					if (itemProps != null) {
						selectedNode.setLabel(itemType);
						selectedNode.setProperties(itemProps);
					}
					
					revProps = values.get(1);
					if (revProps != null) {
						selectedNode.setLabel(itemType);
						selectedNode.setExtras(revProps);
					}
				}
				
				List<HashMap<String,HashMap<String,Object>>> formValues = null;
				if (simplified) {
					formValues = itemPanel.getRevisionFormMaps();
				} else {
					formValues = itemPanel.getItemFormMaps();
				}
				
				HashMap<String,HashMap<String,Object>> itemForm = null;
				HashMap<String,HashMap<String,Object>> revForm = null;
				if (formValues.size() == 2) {
					itemForm = formValues.get(0);
					if (itemForm != null) {
						selectedNode.setLabel(itemType);
						selectedNode.setGroups(itemForm);
					}
					
					revForm = formValues.get(1);
					if (revForm != null) {
						selectedNode.setLabel(itemType);
						selectedNode.setRelations(revForm);
					}
				}
			}
		}
	}
	
	/**
	 * Item entries are built only for items with operation CREATE or UPDATE. Links and datasets are
	 * collected for every item, so a request or relation logger can get a null item entry.
	 */
	private void collectSyncEntries(TreeTableNode[] treeTableNodes, List<ItemRevisionSyncLogger> itemSyncEntries,
			List<DatasetSyncLogger> datasetSyncEntries, List<SyncTaskLogger> requestSyncEntries, List<SyncDatasetLogger> syncDatasetEntries) throws TCException, PdmException {

		if (treeTableNodes != null) {
			for (Object node : treeTableNodes) {
				if (node instanceof ItemNode) {
					ItemNode itemNode = (ItemNode) node;
					if (itemNode != null) {
						CMISyncItemObject item = itemNode.getItem();
						ItemRevisionSyncLogger itemSyncEntry = null;
						if (item != null) {
							CMIOperationType operation = item.getOperation();
							if ((operation == CMIOperationType.CREATE) || (operation == CMIOperationType.UPDATE)) {
								// The label is the item type written by storeItemPanelValues, so
								// an item whose values were never stored carries whatever label
								// the node had before.
								String itemType = itemNode.getLabel();
								HashMap<String,Object> itemProps = itemNode.getProperties();
								HashMap<String,Object> revProps = itemNode.getExtras();
								HashMap<String,HashMap<String,Object>> itemForm = itemNode.getGroups();
								HashMap<String,HashMap<String,Object>> revForm = itemNode.getRelations();

								itemSyncEntry = new ItemRevisionSyncLogger(itemType, item, itemProps, revProps, itemForm, revForm, itemNode);
								itemSyncEntries.add(itemSyncEntry);
							}

							List<SyncRequest> requestList = new ArrayList<SyncRequest>();
							// This local list shadows the objectList field; it holds only this
							// item's geo-relation adapters and its main-file adapter.
							List<SyncObjectBase> objectList = new ArrayList<SyncObjectBase>();
							CMISyncRelationObject[] links = item.getChildrenRelations();
							if (links != null) {
								for (CMISyncRelationObject link : links) {
									collectSubObjects(link, requestList, objectList);
								}
							}

							// Adds the main-file logger entry and also an ObjectSyncAdapter for
							// it, so the SyncDatasetLogger below covers the main file together
							// with the geo-related files.
							collectDatasetEntries(itemNode, datasetSyncEntries, objectList);
							
							if ((requestList != null) && (requestList.size() > 0)) {
								SyncTaskLogger entry = new SyncTaskLogger(itemSyncEntry, requestList, itemNode);
								if (entry != null) {
									requestSyncEntries.add(entry);
								}
							}
							
							if ((objectList != null) && (objectList.size() > 0)) {
								SyncDatasetLogger datasetEntry = new SyncDatasetLogger(itemSyncEntry, objectList, itemNode);
								if (datasetEntry != null) {
									syncDatasetEntries.add(datasetEntry);
								}
							}
						}
					}
				} else if (node instanceof ComponentNode) {
					ComponentNode n = (ComponentNode) node;
					DatasetSyncLogger entry = collectDatasetNode(n, datasetSyncEntries);
		
					
					CMISyncAuxFileObject target = n.getSyncObject();
					// Only drawings get a revision attached, taken from their pointed parts; it is
					// used later as the naming context for the dataset name.
					if (target instanceof CMISyncAuxDrawingObject) {
						IPdmNameValueSet nameValues = target.getModelInfos();
						TCComponentItemRevision revision = findPointedRevision(nameValues);
						if ((revision != null) && (entry != null)) {
							entry.setRevision(revision);
						}
					}
				}
			}
			
		}
	}

	/**
	 * Only links with operation CREATE, DROP or UPDATE count. A CMISyncItemRelationObject pointing
	 * at a CMISyncObject becomes a request, a CMISyncGeoRelationObject pointing at a
	 * CMISyncFileObject becomes a relation object, and every other link is ignored.
	 */
	private void collectSubObjects(CMISyncRelationObject link, List<SyncRequest> requestList, List<SyncObjectBase> objectList) {
		if (link != null) {
			CMIOperationType operation = link.getOperation();
			if ((operation == CMIOperationType.CREATE)
					|| (operation == CMIOperationType.DROP)
					|| (operation == CMIOperationType.UPDATE)) {
				
				CMISyncAbstractObject target = link.getChild();
				if (target != null) {
					if ((link instanceof CMISyncItemRelationObject) && (target instanceof CMISyncObject)) {
						SyncRequest req = new SyncRequest((CMISyncItemRelationObject) link,(CMISyncObject) target);
						if (req!= null) {
							requestList.add(req);
						}
					}
					else if ((link instanceof CMISyncGeoRelationObject) && (target instanceof CMISyncFileObject)) {
						SyncRequestAdapter req = new SyncRequestAdapter((CMISyncGeoRelationObject) link,(CMISyncFileObject) target);
						if (req!= null) {
							objectList.add(req);
						}
					}
				}
			}
		}
	}

	
	/**
	 * Acts only when object_name equals the CMINameGeneratedString placeholder. The item id and
	 * revision come from the item's reference object, otherwise from the revision that the item's
	 * obid resolves to, and with no item from the entry's revision. They are joined to the dataset
	 * name through DatasetPaths.joinPath. A TCException is logged and leaves the name as it was.
	 */
	private void applyDatasetNameGeneration(HashMap<String,Object> values, CMISyncItemObject item,DatasetSyncLogger dataset,boolean auxiliaryGeneration, boolean drawingGeneration) {
		
		try {
			String generatedName = CmiPreferences.getStringPreference("CMINameGeneratedString");
			
			Object obj = values.get("object_name");
			if (obj != null) {
				if (generatedName != null) {
					if (obj.equals(generatedName)) {
						if (dataset != null) {
							String datasetName = dataset.getName();
							
							String itemId = null;
							String itemRev = null;
							TCComponentItemRevision itemRevision = null;
							if (item != null) {
								IPdmReferenceObject reference = item.getRefObject();
								if (reference != null) {
									itemId = reference.getCatiaPartNumber();
									itemRev = reference.getCatiaRevision();
									
									// The revision is resolved from the reference only for
									// auxiliary files, where the suffix search needs it; main
									// files with a reference keep a null revision and get no
									// suffix.
									if (auxiliaryGeneration) {
										String obid = reference.getObid();
										TCComponent tcComponent = CMIUtil.getComponent(obid);
										if (tcComponent instanceof TCComponentItemRevision) {
											itemRevision = (TCComponentItemRevision) tcComponent;
										}
									}
								} else {
									String obiddy = item.getObid();
									TCComponent tcComponent = CMIUtil.getComponent(obiddy);
									if (tcComponent instanceof TCComponentItemRevision) {
										itemRevision = (TCComponentItemRevision) tcComponent;
										itemId = DatasetUtil.getItemId(itemRevision);
										itemRev = DatasetUtil.getRevisionId(itemRevision);
									}
								}
								
							} else {
								itemRevision = dataset.getRevision();
								if (itemRevision != null) {
									itemId = DatasetUtil.getItemId(itemRevision);
									itemRev = DatasetUtil.getRevisionId(itemRevision);
								}
							}
							
							String newName = DatasetPaths.joinPath(datasetName, 
									itemId, itemRev, null);
							
							// Auxiliary names get a suffix chosen against the existing names and
							// the names already planned for this item. The new name is then
							// recorded on the item, so the next auxiliary file of the same item in
							// this run gets a different suffix.
							if (auxiliaryGeneration) {
								Vector<String> otherSuffixes = null;
								if (item!=null) {
									otherSuffixes = item.getAuxDatasetnameForCreate();
								}
								
								String suffixOfSuffix = "";	
								suffixOfSuffix = DatasetPaths.findNextAvailableSuffix(itemRevision, newName, datasetName, otherSuffixes);
								
								newName = DatasetPaths.insertBeforeExtension(newName, null, suffixOfSuffix);
								if (item!=null) {
									item.addAuxDatasetnameForCreate(newName);
								}
							} else if (drawingGeneration) {
								// Drawings get a suffix checked only against the revision's
								// existing names; no list is kept for them.
								String suffixOfSuffix = "";	
								suffixOfSuffix = DatasetPaths.nextAvailableSuffix(itemRevision, newName, datasetName);
								
								newName = DatasetPaths.insertBeforeExtension(newName, null, suffixOfSuffix);
							}
							
							LogUtil.debug(logger, "New Dataset name:" + newName);
							// The map written here is the entry's attribute map, so the new name
							// travels with the entry into createDatasets.
							values.put("object_name",newName);
						}
					}
				}
			}
		} catch (TCException e) {
			LogUtil.debug(logger, e.getMessage());
		}
	}

	/**
	 * Returns the first target item, in objectList order, that has a geo relation whose child
	 * equals the given file; null if there is none.
	 */
	private CMISyncItemObject findItemForNode(CMISyncAuxFileObject dataset) {
		for (CMISyncAbstractObject target : objectList) {
			if (target instanceof CMISyncItemObject) {
				CMISyncItemObject ctx = (CMISyncItemObject) target;
				if (ctx != null) {
					CMISyncRelationObject[] links = ctx.getChildrenRelations();
					if (links != null) {
						for (CMISyncRelationObject link : links) {
							if (link instanceof CMISyncGeoRelationObject) {
								CMISyncGeoRelationObject ctx1 = (CMISyncGeoRelationObject) link;
								CMISyncAbstractObject target2 = ctx1.getChild();
								if(target2 != null) {
									if (target2.equals(dataset)) {
										return ctx;
									}
								}
							}
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first target item whose main file equals the given one; null if there is none.
	 */
	private CMISyncItemObject findItemForDataset(CMISyncMainFileObject dataset) {
		for (CMISyncAbstractObject target : objectList) {
			if (target instanceof CMISyncItemObject) {
				CMISyncItemObject ctx = (CMISyncItemObject) target;
				if (ctx != null) {
					CMISyncMainFileObject dataset2 = ctx.getMainFile();
					if(dataset2 != null) {
						if (dataset2.equals(dataset)) {
							return ctx;
						}
					}
				}
			}
		}
		
		return null;
	}

	/**
	 * Only a main dataset with operation CREATE or UPDATE yields an entry; its type and values are
	 * the remark and metadata stored on the node.
	 */
	private void collectDatasetEntries(ItemNode n, List<DatasetSyncLogger> datasetSyncEntries,
			List<SyncObjectBase> objectList) {
		CMISyncMainFileObject entity = n.getDataset();
		if (entity != null) {
			CMIOperationType operation = entity.getOperation();
			if ((operation == CMIOperationType.CREATE) || (operation == CMIOperationType.UPDATE)) {
				String datasetType = n.getRemark();
				HashMap<String,Object> values = n.getMetadata();

				DatasetSyncLogger datasetSyncEntry = new DatasetSyncLogger(datasetType, entity, values, n);
				if (datasetSyncEntry != null) {
					datasetSyncEntries.add(datasetSyncEntry);
				}
				
				ObjectSyncAdapter objectAdapter = new ObjectSyncAdapter(entity);
				if (objectAdapter != null) {
					objectList.add(objectAdapter);
				}	
			}
			
		}
	}

	/**
	 * Returns the entry it added, or null when the node has no sync object or its operation is
	 * neither CREATE nor UPDATE.
	 */
	private DatasetSyncLogger collectDatasetNode(ComponentNode n, 
			List<DatasetSyncLogger> datasetSyncEntries) throws PdmException, TCException {
		DatasetSyncLogger datasetSyncEntry = null;
		
		if (n != null) {
			CMISyncAuxFileObject syncNode = n.getSyncObject();
			if (syncNode != null) {
				CMIOperationType operation = syncNode.getOperation();
				if ((operation == CMIOperationType.CREATE) || (operation == CMIOperationType.UPDATE)) {
					String datasetType = n.getTag();
					HashMap<String,Object> values = n.getAttributes();

					datasetSyncEntry = new DatasetSyncLogger(datasetType, syncNode, values, n);
					if (datasetSyncEntry != null) {
						datasetSyncEntries.add(datasetSyncEntry);
					}					
				}
			}
		}
		
		return datasetSyncEntry;
	}

	/**
	 * Next is enabled exactly when the tree's overall status is OKAY; the repaint shows node
	 * statuses that were changed directly on the nodes.
	 */
	private void updateButtonState() {
		if (treeTable.getOverallStatus() == SyncNode.NodeStatus.OKAY) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
		
		treeTable.repaint();
	}

	/**
	 * A null panel counts as valid. Both panels are checked even when the first one fails, so the
	 * messages of both land in the history.
	 */
	private boolean validatePanels(ItemCreatePanel itemPanel, DatasetPanel datasetPanel, IPdmStatus history, boolean simplified) {		
		boolean itemValid = true;
		boolean datasetValid = true;
		
    	int items = 0;
    	int datas = 0;
    	
		if (itemPanel != null) {
			if (simplified) {
				itemValid = itemPanel.isCommonStatusValid(history);
			} else {
				itemValid = itemPanel.isItemStatusValid(history);
			}
    	}
    	
		if (datasetPanel != null) {
			datasetValid = datasetPanel.isStatusValid(history);
    	}
		
		return (itemValid && datasetValid);
	}

	/**
	 * Replaces the node's messages with those from validation. Example: no item panel and no
	 * dataset panel gives OKAY with no messages.
	 */
	private void applyPanelStatus(SyncNode node, ItemCreatePanel itemPanel, DatasetPanel datasetPanel, boolean simplified) {
		if (node != null) {			
			node.clearMessages();
			IPdmStatus history = new PdmStatus();
			boolean status = validatePanels(itemPanel, datasetPanel, history, simplified);
			node.addMessages(history.getMessages());	
			
			if (status) {
				node.setStatus(SyncNode.NodeStatus.OKAY);
			} else {
				node.setStatus(SyncNode.NodeStatus.ACTION_REQUIRED);
			}
		}
	}

	/**
	 * Type name derived from the auxiliary file's path with auxiliary generation on; null for a
	 * null node or a node without a sync object.
	 */
	private String getDatasetNodeLabel(ComponentNode n) throws PdmException, TCException {
		String complexTypeName = null;
		
		if (n != null) {
			CMISyncAuxFileObject target = n.getSyncObject();
			if (target != null) {
				complexTypeName = DatasetTypeResolver.getDatasetTypeForFile(target.getPath(), true, false);
			}
		}
		
		return complexTypeName;
	}
	
	/**
	 * Component items get the part type and all other items the product type; null for a null node
	 * or an item-less node.
	 */
	private String getItemTypeLabel(ItemNode n) throws TCException, PdmException {
		String complexTypeName = null;

		if (n != null) {
			CMISyncItemObject item = n.getItem();
			if (item != null) {
				String itemUid = null;
				
				if (item.isComponent()) {
					complexTypeName = DatasetUtil.getPartType();
				} else {
					complexTypeName = DatasetUtil.getProductType();
				}
			}
		}
			
		return complexTypeName;
	}

	/**
	 * True under the same condition that enables Next, so a tree that is already valid can be
	 * processed without user input.
	 */
	public boolean isDialogNonInteractive() {
		if (treeTable.getOverallStatus() == SyncNode.NodeStatus.OKAY) {
			return true;
		}
		
		return false;
	}

	/**
	 * Appends the failed entry's messages to its owning node without clearing the old ones, and
	 * marks the node ACTION_REQUIRED. Owners that are not SyncNodes are skipped.
	 */
	private void markFailedEntry(SyncLogBase datasetEntry) {
		if (datasetEntry != null) {
			if (!datasetEntry.isSuccessful()) {
				Object owner = datasetEntry.getOwner();
				if (owner instanceof SyncNode) {
					SyncNode node = (SyncNode) owner;
					
					node.addMessages(datasetEntry.getMessages());
					node.setStatus(SyncNode.NodeStatus.ACTION_REQUIRED);
				}
			}
		}
	}

	/**
	 * Marks the nodes of every failure that the last processNext left in the five lists, refreshes
	 * the messages of the selected node, and re-checks Next, so the user can correct the nodes
	 * before trying again.
	 */
	public void updateDialogData() {
		for (ItemRevisionSyncLogger rel : newItems) {
			markFailedEntry(rel);
		}
		
		for (ItemRevisionSyncLogger rel : changedItems) {
			markFailedEntry(rel);
		}
		
		for (DatasetSyncLogger rel : newDatasets) {
			markFailedEntry(rel);
		}
		
		for (DatasetSyncLogger rel : changedDatasets) {
			markFailedEntry(rel);
		}
		
		for (DatasetSyncLogger rel : pendingDatasets) {
			markFailedEntry(rel);
		}
		SyncNode selectedNode = findSelectedNode();
		if (selectedNode != null) {
			String messageText = selectedNode.getMessageText();
			messageArea.setText(messageText);
		}

		updateButtonState();
	}

}
