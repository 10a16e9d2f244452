/*
 * A Teamcenter rich-client application that serves as both the CMI logic service and the CMI UI
 * service. Its constructor loads two other bundles, clears caches, listens for look-and-feel
 * changes and stores itself as the static instance. The main panel holding the tree table is
 * created lazily on first need. open decides what to do from the StatusManager working state. In
 * the plain working states it queues a CMIAddRootOperation for allowed items, revisions, BOM lines
 * and datasets. In the save-as states it requires a matching dataset or BOM part, queues the same
 * operation and then runs a ToCatia save-as command. The remaining methods walk the top-level
 * children of the tree model's root.
 */
package com.caltelix.cmi.r2.application.applications;

import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.common.AbstractTCApplication;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.services.IOpenService;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.extensions.DatasetReference;
import com.caltelix.cmi.extensions.RevisionReference;
import com.caltelix.cmi.r2.application.commands.addroot.CMIAddRootOperation;
import com.caltelix.cmi.r2.application.commands.expandall.CMIExpandAllCommand;
import com.caltelix.cmi.r2.application.services.ICMIService;
import com.caltelix.cmi.r2.application.services.ICMIUIService;
import com.caltelix.cmi.r2.application.treetable.CMITreeTableModel;
import com.caltelix.cmi.r2.application.treetable.CMITreeLineNode;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.r2.application.treetable.RootTreeLineNode;
import com.caltelix.cmi.r2.application.treetable.TreeTableView;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.Activator;
import com.caltelix.cmi.r2.extensions.ToCatiaAdapterFunctions;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IAdaptable;

/**
 * This class represents our application CMIApplication. It implements
 * both the logic part (ICMIService) and the UI part (ICMIUIService)
 * of the application. 
 */
public class CMIApplication extends AbstractTCApplication
		implements ICMIService, ICMIUIService, IAdaptable {
	private final Logger logger = Logger.getLogger(this.getClass());
	private final Registry registry = Registry.getRegistry(this.getClass());

	/**
	 *  APPLICATION_ID specifies the unique id of the application.
	 */
	public static final String APPLICATION_ID =
		"com.caltelix.cmi.r2.application.applications.CMIApplication";
    /**
     * Set at the end of the constructor. The activator tests it to avoid building and registering
     * a second application.
     */
    private static CMIApplication instance = null;
    
    /**
     * Static, so one flag covers all instances. ensurePanel reads it to decide whether to build a
     * panel.
     */
    private static boolean panelInstanciated = false;

	protected boolean checkModule(String modulename) {
		// Accepts every module name.
		return true;
	}

	/**
	 * The constructor
	 * @throws Exception
	 */
	public CMIApplication() throws Exception {
		super(null, APPLICATION_ID); //$NON-NLS-1$

    	Activator.requestLoading();
    	com.caltelix.cmi.r2.core.Activator.requestLoading();
    	
    	CMIUtil.clearCache();

    	CmiPreferences.clearCache();            
		
        // lookAndFeelListener is a field initializer, so it is already assigned when the
        // constructor body runs and is never added as null.
        UIManager.addPropertyChangeListener( lookAndFeelListener );

        instance = this;

		LogUtil.debug(logger, getClass().getName() + " build");
	}

	@Override
	public void initialize() throws Exception {
		super.initialize();

		LogUtil.debug(logger, getClass().getName() + " initialized");
	}

	public void initialize(InterfaceAIFComponent initialComp) throws Exception {
		initialize();
		if (initialComp != null) {
			open(initialComp);
		}
	}

	public void initialize(InterfaceAIFComponent[] initialComps)
			throws Exception {
		initialize();
		// Only the first element is checked. A later null element still reaches open(comp), where
		// it is rejected with a message.
		if ((initialComps != null) && (initialComps.length > 0) && (initialComps[0] != null)) {
			open(initialComps);
		}
	}

	@Override
	public TreeTableNode[] getSelectedNodes() {
		// Uses the existing panel without creating one, so it returns null until a panel has been
		// built.
		CMIApplicationPanel cmiPanel = (CMIApplicationPanel) this.getApplicationPanel();
		if (cmiPanel != null) {
			TreeTableView treetable = cmiPanel.getCMITreeTable();
			if (treetable != null) {
				return treetable.getSelectedNodes();
			}
		}
		return null;
	}

	/**
	 * Synchronized so two concurrent callers cannot both build a panel. If construction throws,
	 * the exception is logged and the flag stays false, so the next call tries again.
	 */
	private synchronized void ensurePanel() {
		try {
			if (!getApplicationPanelIsInstanciated()) {
				CMIApplicationPanel mainPanel = new CMIApplicationPanel(this);
				if (mainPanel != null) {
					setApplicationPanel(mainPanel);
					setApplicationPanelIsInstanciated(true);
				}
			}
		} catch (TCException ex) {
			LogUtil.warn(logger, ex.getMessage());
		} catch (Exception ex) {
			LogUtil.warn(logger, ex.getMessage());
		}
	}

	/**
	 * @param value the value for the loaded UI of the cmi application
	 */
	public static void setApplicationPanelIsInstanciated(final boolean value) {
		panelInstanciated = value;
	}
	
	/**
	 * @return the value for the loaded UI of the cmi application
	 */
	public static boolean getApplicationPanelIsInstanciated() {
		return panelInstanciated;
	}

	@Override
	public CMIApplicationPanel getMainPanel() {
		// Builds the panel on first use; later calls return the same one.
		ensurePanel();
		return (CMIApplicationPanel) getApplicationPanel();
	}
	
	public void setMainPanel(final CMIApplicationPanel mainPanel) {
		if (mainPanel != null) {
			setApplicationPanel(mainPanel);
			setApplicationPanelIsInstanciated(true);
		}
	}

	public boolean open(final InterfaceAIFComponent[] aif) {
		if (aif != null) {
			// Each component is opened on its own. Individual failures are not reported, and the
			// method always returns true.
			for (InterfaceAIFComponent comp : aif) {
				open(comp);
			}
		}
		
		return true;
	}

	public boolean open(final InterfaceAIFComponent comp) {
		try {
			TCSession session = CMIUtil.getTCSession();

			CMIApplicationPanel mainPanel = this.getMainPanel();
			if (mainPanel == null)
				return false;
			TreeTableView treeTable = mainPanel.getCMITreeTable();

			// In these three states open only adds a root to the tree. For a dataset, only the
			// drawing, cgm, product and process types are accepted.
			if (StatusManager.standardWorkingState()
					|| StatusManager.addTempWorkingState()
					|| StatusManager.usePdmStructureWorkingState())
            {
				boolean bOpenAllowed = false;

				if (comp instanceof TCComponentItem) {
					bOpenAllowed = true;
				}
				else if (comp instanceof TCComponentItemRevision) {
					bOpenAllowed = true;
				}
				else if (comp instanceof TCComponentBOMLine) {
					bOpenAllowed = true;
				}
				else if (comp instanceof TCComponentDataset) {
					TCComponentDataset dataset = (TCComponentDataset) comp;
					if (dataset != null) {
						String type = DatasetUtil.getDatasetType(dataset);
						if ((DatasetTypeResolver.isDrawingDatasetType(type))
								|| (DatasetTypeResolver.isCgmDatasetType(type))
								|| (DatasetTypeResolver.isProductDatasetType(type))
								|| (DatasetTypeResolver.isProcessDatasetType(type)))
							bOpenAllowed = true;
					}
				}

				if (!bOpenAllowed) {
					String msg = registry.getString("openComponent.CannotOpen");
					
					LogUtil.warn(logger, msg);
					MessageBox.post(msg, "Information", MessageBox.INFORMATION); //$NON-NLS-1$
					return false;
				}

				// add operation to open function queue
				session.queueOperation(new CMIAddRootOperation( session, (TCComponent) comp, treeTable));
				return true;
			}
			else if (StatusManager.saveAsCatDrawingWorkingState()
					|| StatusManager.saveAsCgmWorkingState()
					|| StatusManager.saveAsCatPartWorkingState()) {

				// check if the dataset type fits the save as mode
				boolean bAllowed = false;
				TCComponentDataset tcDataset = null;
				if (comp instanceof TCComponentDataset) {
					tcDataset = (TCComponentDataset)comp;
					if (tcDataset != null) {
						String strType = DatasetUtil.getDatasetType(tcDataset);
						if (StatusManager.saveAsCatDrawingWorkingState() && DatasetTypeResolver.isDrawingDatasetType(strType))
							bAllowed = true;
						if (StatusManager.saveAsCgmWorkingState() && DatasetTypeResolver.isCgmDatasetType(strType))
							bAllowed = true;
						if (StatusManager.saveAsCatPartWorkingState() && DatasetTypeResolver.isAuxPartDatasetType(strType))
							bAllowed = true;
					}
				}
				if (!bAllowed || tcDataset == null) {
					String msg = registry.getString("openComponent.CannotOpen");
					// The drawing and CATPart modes have their own messages. The cgm mode falls
					// back to the generic cannot-open text.
					if (StatusManager.saveAsCatDrawingWorkingState())
						msg = registry.getString("openComponent.CannotOpenSaveAsDrawing");
					else if (StatusManager.saveAsCatPartWorkingState())
						msg = registry.getString("openComponent.CannotOpenSaveAsCATPart");
					LogUtil.warn(logger, msg);
					MessageBox.post(msg, "Information", MessageBox.INFORMATION); //$NON-NLS-1$
					return false;
				}
				
				// add operation to open function queue
				session.queueOperation(new CMIAddRootOperation( session, (TCComponent) comp, treeTable));
				
				DatasetReference dsW = new DatasetReference(tcDataset);
				// Runs after the root is queued and is given the dataset wrapped as a
				// DatasetReference.
				ToCatiaAdapterFunctions.runSaveAsModelToCatiaCommand(dsW, new PdmStatus());
			}
			else if (StatusManager.saveAsBomPartWorkingState()) {
				// check if the component is really a bom part or not
				boolean bAllowed = false;
				RevisionReference tcBomPartItem = null;
				if (comp instanceof TCComponentItem
						|| comp instanceof TCComponentItemRevision
						|| comp instanceof TCComponentBOMLine){
					TCComponent tcComp = (TCComponent)comp;
					if (tcComp != null) {
						// An item is resolved to its latest revision. A revision or BOM line is
						// wrapped as it is. isBomPart on the resulting reference decides whether
						// the component may be opened.
						if (comp instanceof TCComponentItem) {
							TCComponentItem tcItem = (TCComponentItem)comp;
							if (tcItem != null) {
								TCComponentItemRevision itemRevision = tcItem.getLatestItemRevision();
								if (itemRevision != null)
									tcBomPartItem = new RevisionReference(itemRevision);
							}
						}
						else 
							tcBomPartItem = new RevisionReference(tcComp);
						if (tcBomPartItem != null) {
							if (tcBomPartItem.isBomPart())
								bAllowed = true;
						}
					}
				}
				
				if (!bAllowed || tcBomPartItem == null) {
					String msg = registry.getString("openComponent.CannotOpenSaveAsBOMPart");					
					LogUtil.warn(logger, msg);
					MessageBox.post(msg, "Information", MessageBox.INFORMATION); //$NON-NLS-1$
					return false;
				}
				
				// add operation to open function queue
				session.queueOperation(new CMIAddRootOperation( session, (TCComponent) comp, treeTable));				
				
				ToCatiaAdapterFunctions.runSaveAsBomPartToCatiaCommand(tcBomPartItem, new PdmStatus());
			}
		} catch (TCException ex) {
			// Both exception types are logged, shown to the user and end with false.
			LogUtil.warn(logger, ex.getMessage());
			MessageBox.post(ex);
			return false;
		} catch (Exception ex) {
			LogUtil.warn(logger, ex.getMessage());
			MessageBox.post(ex);
			return false;
		}

		// Also reached when no working state above matches; in that case nothing is queued.
		return true;
	}

	/**
	 * Updates the main panel when the look and feel is changed.
	 */
	private PropertyChangeListener lookAndFeelListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Reacts only to the look-and-feel property. getMainPanel builds the panel if none
			// exists yet, so the panel's UI is always refreshed once one exists.
			if(event.getPropertyName( ).equals( "lookAndFeel" )) {
				CMIApplicationPanel mainPanel = getMainPanel();
				if (mainPanel != null)
					mainPanel.updateUI();
			}
		}
	};
	
	/**
	 * This method  returns the CMI application
	 * @return the CMI application
	 */
    public static CMIApplication getCMIApplication() {
        return instance;
    }

    public BaseTreeNode[] getRootNodes() {
        // Collects only the direct children of the model root that are BaseTreeNodes. The method
        // returns null if the panel, model, root or enumeration is missing, and an empty array if
        // the root has no children.
        List rootNodesList = new ArrayList();
    	CMIApplicationPanel panel = (CMIApplicationPanel) getApplicationPanel();
    	if(panel==null)
    		return null;

    	CMITreeTableModel ttm = panel.getCMITreeTableModel();
    	if (ttm==null)
    		return null;
    	
        RootTreeLineNode root = (RootTreeLineNode) ttm.getRoot();
        if (root==null)
        	return null;

    	Enumeration children = root.children();
        if (children==null)
        	return null;

    	while (children.hasMoreElements()) {
    		Object child = children.nextElement();
        	if (child instanceof BaseTreeNode)
        		rootNodesList.add((BaseTreeNode) child);
        }
    	BaseTreeNode[] rootNodes = (BaseTreeNode[]) rootNodesList.toArray(new BaseTreeNode[0]);
    	return rootNodes;
    }

	public void collapseBelow() {
    	CMIApplicationPanel panel = (CMIApplicationPanel) getApplicationPanel();
    	if(panel!=null) {
    		final TreeTableView treetable = panel.getCMITreeTable();
    		if(treetable!=null) {
                // The tree table is collapsed later on the Swing event thread rather than in the
                // caller's thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                    	treetable.collapseBelow();
                    }
                });
    		}
    	}
	}

	public void expand() {
		int depth;
		try {
			// If the preference cannot be read, -1 is passed instead. expand passes 1 as the
			// second argument where expandBelow passes Integer.MAX_VALUE.
			depth = CmiPreferences.getRacExpandBelowBatchSize();
		} catch (TCException ex) {
			LogUtil.debug(logger, ex.toString());
			depth = -1;
		}
		// executeModeless starts the command without the caller waiting on a modal dialog.
		new CMIExpandAllCommand(this, 1, depth).executeModeless();
	}

	public void expandBelow() {
		int depth;
		try {
			depth = CmiPreferences.getRacExpandBelowBatchSize();
		} catch (TCException ex) {
			LogUtil.debug(logger, ex.toString());
			depth = -1;
		}
		new CMIExpandAllCommand(this, Integer.MAX_VALUE, depth).executeModeless();
	}

	public CMITreeTableModel getTreeTableModel() {
    	CMIApplicationPanel panel = (CMIApplicationPanel) getApplicationPanel();
    	if(panel!=null)
    		return panel.getCMITreeTableModel();
    	return null;
	}

	public TreeTableView getTreeTable() {
    	CMIApplicationPanel panel = (CMIApplicationPanel) getApplicationPanel();
    	if(panel!=null)
    		return panel.getCMITreeTable();
    	return null;
	}

	/**
	 * @return true if the component is already shown
	 */
	public boolean isComponentOpened(TCComponent comp) {
		if(comp!=null) {
			CMITreeTableModel treeTableModel = getTreeTableModel();
			if(treeTableModel!=null) {
				Object root = treeTableModel.getRoot();
				if(root instanceof RootTreeLineNode) {
					RootTreeLineNode rootNode = (RootTreeLineNode)root;
					Enumeration enu= rootNode.children();
					// Only the top-level nodes are compared, by object id against the component
					// UID. A component shown deeper in a tree counts as not opened.
					while(enu.hasMoreElements()) {
						Object obj = enu.nextElement();
						if(obj instanceof BaseTreeNode) {
							String nodeUid = ((BaseTreeNode)obj).getObjectId();
							String compUid = comp.getUid();
							if(nodeUid!=null && compUid!=null) {
								if(nodeUid.equals(compUid))
									return true;
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Searches the subtree below the given node recursively.
	 * @return the node showing the bomline, or null if there is none
	 */
	private CMITreeLineNode findNodeForLine(TCComponentBOMLine bomLine, BaseTreeNode node) {
		// Depth-first: each child is tested before its own subtree is searched, so the first match
		// in pre-order is returned.
		Enumeration children = node.children();
		while(children.hasMoreElements()) {
			BaseTreeNode child = (BaseTreeNode)children.nextElement();
			if(child instanceof CMITreeLineNode) {
				if(bomLine.equals(((CMITreeLineNode)child).getBomLine()))
					return (CMITreeLineNode)child;
			}
			CMITreeLineNode childResult = findNodeForLine(bomLine, child);
			if(childResult!=null)
				return childResult;
		}
		return null;
	}
	
	/**
	 * @return the node of the tree for the bomline if there is one
	 */
	public CMITreeLineNode getNodeInTree(TCComponentBOMLine bomLine, TreeTableNode rootNode) {
		if(bomLine!=null && rootNode!=null) {
			CMITreeTableModel treeTableModel = getTreeTableModel();
			if(treeTableModel!=null) {
				Object root = treeTableModel.getRoot();
				if(root instanceof RootTreeLineNode) {
					RootTreeLineNode rootNodeOfTree = (RootTreeLineNode)root;
					Enumeration enu= rootNodeOfTree.children();
					while(enu.hasMoreElements()) {
						Object obj = enu.nextElement();
						if(obj instanceof BaseTreeNode) {
							// rootNode must be one of the top-level children. If it is, the node
							// is tested itself and then its subtree is searched. A rootNode that
							// is not at top level yields null.
							if(rootNode.equals(obj)) {
								if(obj instanceof CMITreeLineNode) {
									if(bomLine.equals(((CMITreeLineNode)obj).getBomLine()))
										return (CMITreeLineNode)obj;
								}
								// The search stops at the first top-level node equal to rootNode,
								// whether or not the BOM line is found beneath it.
								return findNodeForLine(bomLine, (BaseTreeNode)obj);
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	public void clearChecked() {
		TreeTableView treeTable = getTreeTable();
		treeTable.getCheckSelectionModel().clearChecked();
	}
	
	public boolean isEmpty() {
		CMITreeTableModel treeTableModel = getTreeTableModel();
		if(treeTableModel!=null) {
			Object root = treeTableModel.getRoot();
			if(root instanceof RootTreeLineNode) {
				RootTreeLineNode rootNodeOfTree = (RootTreeLineNode)root;
				Enumeration enu= rootNodeOfTree.children();
				// Any child at all makes the tree non-empty. A missing model, or a root that is
				// not a RootTreeLineNode, counts as empty.
				if(enu.hasMoreElements())
					return false;
			}
		}
		return true;
	}
	
	public Object getAdapter(Class apiClass) {
		// Only the open service is adaptable, and it returns this application.
		if (IOpenService.class.equals(apiClass)) {
			return this;
		}
		return null;
	}
}
