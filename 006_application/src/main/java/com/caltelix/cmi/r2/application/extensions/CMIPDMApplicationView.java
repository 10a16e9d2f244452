/*
 * Adapts PDM view callbacks to the CMI R2 tree table by reaching the running CMIApplication's main
 * panel and its tree table model, then finding nodes by object or relation id and reloading or
 * refreshing them. Child reloads run on the caller's thread, while property refreshes and
 * root-child removal are queued on the Swing event thread with invokeLater. showStructureView
 * blocks on an SWT syncExec to switch the workbench perspective, and both adding a top-level
 * object and entering a save-as mode call it first. The protected overrides give the inherited
 * highlight logic node ids, child lookup by relation id, and the tree table and panel for
 * CMIApplication instances, and selectPaths makes the found paths visible and selects them.
 */
package com.caltelix.cmi.r2.application.extensions;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.treetable.JTreeTable;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.MessageBox;
import com.caltelix.cmi.extensions.CMIPDMView;
import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.r2.application.applications.CMIApplicationPanel;
import com.caltelix.cmi.r2.application.extensions.guidata.cmir2data.CMIR2AppRootTreeItem;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.r2.application.treetable.CMITreeLineNode;
import com.caltelix.cmi.r2.application.treetable.CMITreeTableModel;
import com.caltelix.cmi.r2.application.treetable.DatasetTreeLineNode;
import com.caltelix.cmi.r2.application.treetable.RootTreeLineNode;
import com.caltelix.cmi.r2.application.treetable.TreeTableView;
import com.caltelix.cmi.r2.application.util.ComponentEventFirer;
import com.caltelix.cmi.r2.extensions.StatusFunctions;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * CMIPDMApplicationView class is the interface class between the PDM view calls
 * and the CMIRII treeTable model. 
 */
public class CMIPDMApplicationView extends CMIPDMView implements IPdmView
{
	private Logger log = Logger.getLogger(CMIPDMApplicationView.class);

	/**
	 * add a child to an existing partObject in TreeView
	 */
	@Override
	public void addChildObjectToTreeView(IPdmId parentId, IPdmId relId,
			IPdmId childId) 
	{
		// Nodes are looked up by the parent's object id alone, so every occurrence of that part in
		// the tree has its children reloaded.
		CMITreeTableModel model = getTreeTableModel();
		// A null model means no application or main panel is present, so only the debug line is
		// written.
		if ( model != null)
		{
			List<CMITreeLineNode> nodes = model.findByObjectId(parentId.getObid());
			for ( CMITreeLineNode node : nodes)
			{
				// Each node is handled on its own, so a failure is logged as a warning and the
				// loop goes on with the next occurrence.
				try
				{
					node.setLoaded(true);
					node.refreshAndExpandChildrenSync(false);
				}
				catch (Exception e)
				{
					LogUtil.warn(log, e.toString());
				}
			}
		}
		
		LogUtil.debug(log, "Called CMIPDMApplicationView::addChildObjectToTreeView");
	}

	/**
	 * remove a child from an existing partObject in TreeView
	 */
	@Override
	public void removeChildObjectFromTreeView(IPdmId parentId, IPdmId relId,
			IPdmId childId) 
	{
		// This is the same refresh as in addChildObjectToTreeView. The parent is located by its
		// object id, and each matching node's children are reloaded.
		CMITreeTableModel model = getTreeTableModel();
		// A null model skips the refresh, and a reload failure on one node does not stop the
		// others.
		if ( model != null)
		{
			List<CMITreeLineNode> nodes = model.findByObjectId(parentId.getObid());
			for ( CMITreeLineNode node : nodes)
			{
				try
				{
					node.setLoaded(true);
					node.refreshAndExpandChildrenSync(false);
				}
				catch (Exception e)
				{
					LogUtil.warn(log, e.toString());
				}
			}
		}
			
		LogUtil.debug(log, "Called CMIPDMApplicationView::removeChildObjectFromTreeView");
	}

	/**
	 * add a partObject to treeView as Rootlevel
	 */
	@Override
	public void addTopLevelObjectToTreeView(IPdmId topObject) 
	{
		CMITreeTableModel model = getTreeTableModel();
		if ( model == null)
			return;
		
		// This lookup uses findChildrenByObjectId rather than findByObjectId, and any match ends
		// the call, so the same object is not added to the tree a second time.
		List<CMITreeLineNode> nodes = model.findChildrenByObjectId(topObject.getObid());
		if ( nodes != null && nodes.size() > 0)
			return;		// partobject already in treetable
		
		try {
			CMIApplication app = CMIApplication.getCMIApplication();
			if ( app == null)
				return;
			
			CMIApplicationPanel appPanel = app.getMainPanel();
			if ( appPanel == null)
				return;
			
			// This blocks until the perspective switch has run on the SWT UI thread, before the
			// tree table is read from the panel.
			showStructureView();
			
			TreeTableView treetable = appPanel.getCMITreeTable();
			if ( treetable == null)
				return;
			
			TCComponent tc = CMIUtil.getComponent(topObject.getObid());
			if ( tc == null)
				return;
			
			final TCSession session = CMIUtil.getTCSession();
			if ( session == null)
				return;
			
			TCComponentBOMLine bomLine = null;
			// Only these four component kinds get a BOM-line node. Any other kind skips this block
			// and then returns at the dataset check below.
			if ( tc instanceof TCComponentItem 
					|| tc instanceof TCComponentItemRevision
					|| tc instanceof TCComponentBOMLine
					|| tc instanceof TCComponentDataset)
			{
				bomLine = CMIUtil.getTopLevelBOMLineFromComponent(session, tc);
				if ( bomLine != null)
				{
					// The node is expanded and waited on before its properties are refreshed and
					// the open event is fired. The row update is deferred to the Swing event
					// thread, so it repaints after the current work finishes.
					final CMITreeLineNode node = new CMITreeLineNode( bomLine, treetable.getCheckSelectionModel(), false);
					treetable.expandNodeAndWait(node);
					node.refreshProperties();
					ComponentEventFirer.openComponent(this, bomLine.getItemRevision());
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							model.fireNodeUpdated(node);
						}
					});
					treetable.repaint();
				}
			}
			
			// if selection is a dataset (model)
			TCComponentDataset modelDataset = null;
			// Only a dataset goes on past this point, so a dataset can produce both the BOM-line
			// node above and a dataset node below.
			if ( tc instanceof TCComponentDataset)
				modelDataset = CMIUtil.getDatasetFromComponent(session, (InterfaceAIFComponent) tc);
			else
				return;
			
			if ( modelDataset == null)
				return;
			
			String modelType = DatasetUtil.getDatasetType(modelDataset);
			// A null type or one that is not a part, product or drawing dataset type ends the call
			// without a dataset node.
			if ( modelType == null || !(
					DatasetTypeResolver.isPartDatasetType(modelType)
					|| DatasetTypeResolver.isProductDatasetType(modelType)
					|| DatasetTypeResolver.isDrawingDatasetType(modelType)) )
				return;
			
			DatasetTreeLineNode modelNode = new DatasetTreeLineNode(modelDataset, treetable.getCheckSelectionModel());
			treetable.expandNodeAndWait(modelNode);
			ComponentEventFirer.openComponent(this, modelDataset);
		}
		catch (Exception e1) {
			// Any exception in the chain is logged. Nodes already expanded and events already
			// fired are not undone.
			LogUtil.warn(log, e1.toString());
		}		
	}

	/**
	 * clear selection in treeView
	 */
	@Override
	public void clearSelection() 
	{
		LogUtil.debug(log, "Called CMIPDMApplicationView::clearSelection");
		
		CMIApplication app = CMIApplication.getCMIApplication();
		if ( app == null)
			return;
		
		app.clearSelection();
	}

	/**
	 * returns the root nodes wrapped as tree item
	 */
	@Override
	public IPdmTreeItem getRoot()
	{
		LogUtil.debug(log, "Called CMIPDMApplicationView::getRoot");

		CMIApplication app = CMIApplication.getCMIApplication();
		if ( app == null)
			return null;

		// The root array is wrapped as one tree item. A missing application or a null array gives
		// null instead.
		BaseTreeNode[] roots = app.getRootNodes();
		if ( roots == null)
			return null;
		return new CMIR2AppRootTreeItem(roots);
	}	

	/**
	 * set focus to structureView
	 */
	@Override
	public void showStructureView() 
	{
		LogUtil.debug(log, "Called CMIPDMApplicationView::showStructureView");
		
		/**
		 * show CMI R2 Application, choose perspective
		 */
		Display display = Display.getDefault();		
		if ( display != null)
		{
			// syncExec makes the calling thread wait until the runnable has run on the SWT UI
			// thread, so callers see the perspective switch done or skipped.
			display.syncExec( new Runnable() {
				
				@Override
				public void run() {
					final IWorkbench workbench = PlatformUI.getWorkbench();
					if ( workbench == null)
						return;
					
					IWorkbenchWindow wbw = workbench.getActiveWorkbenchWindow();
					if ( wbw == null)
						return;
					
					/**
					 * this call throws a WorkbenchException if id cannot be found
					 */
					try {
						// A failure is swallowed, so the current perspective simply stays.
						workbench.showPerspective("com.caltelix.cmi.r2.application.perspectives.CMIPerspective", wbw);
					}
					catch (WorkbenchException e) {
					}				
				}
				
			});

		}
	}

	/**
	 * update/reload a specified object
	 */
	@Override
	public void updateObjectData(IPdmId callerObject, IPdmId objectToRefresh)
	{
		LogUtil.debug(log, "Called CMIPDMApplicationView::updateObjectData");
		
		if (objectToRefresh == null || objectToRefresh.getObid() == null)
		{
			LogUtil.debug(log, "No part to update");
		}
		else
		{
			final String objectId = objectToRefresh.getObid();
			// An empty id is skipped without any log entry.
			if ( objectId != null && objectId.length() > 0)
			{
				// The model is looked up when the runnable runs, not now. If the panel is gone by
				// then, nothing is refreshed. Each match refreshes its properties and then fires
				// an update so that its row repaints.
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						CMITreeTableModel model = getTreeTableModel();
						if ( model != null)
						{
							List<CMITreeLineNode> nodes = model.findByObjectId(objectId);
							for ( CMITreeLineNode node : nodes)
							{
								node.refreshProperties();
								model.fireNodeUpdated(node);
							}
						}
					}
				});
			}			
		}		
	}

	/**
	 * update/reload a specified relation
	 */
	@Override
	public void updateRelationData(IPdmId callerObject, IPdmId relationToRefresh,
			IPdmId parentObject) 
	{
		LogUtil.debug(log, "Called CMIPDMApplicationView::updateRelationData");
		
		if (relationToRefresh == null || relationToRefresh.getObid() == null)
		{
			LogUtil.debug(log, "No relation to update");
		}
		else
		{
			final String relationId = relationToRefresh.getObid();
			if ( relationId != null && relationId.length() > 0)
			{
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						CMITreeTableModel model = getTreeTableModel();
						if ( model != null)
						{
							// Matching is by relation id here, unlike updateObjectData. All nodes
							// carrying that relation are refreshed on the Swing event thread.
							List<CMITreeLineNode> nodes = model.findByRelationId(relationId);
							for ( CMITreeLineNode node : nodes)
							{
								node.refreshProperties();
								model.fireNodeUpdated(node);
							}
						}
					}
				});
			}			
		}
				
	}

	/**
	 * only logs the call
	 */
	@Override
	public void processModelForCreateTable(IPdmId arg0) 
	{
		LogUtil.debug(log, "Called CMIPDMApplicationView::processModelForCreateTable");
	}

	/**
	 * only logs the call
	 */
	@Override
	public void processPartForCreateModel(IPdmId modelObject) 
	{
		LogUtil.debug(log, "Called CMIPDMApplicationView::processPartForCreateModel");
	}

	/**
	 * remove all root children that are temp parts or use the PDM structure
	 */
	@Override
	public void removeAllTempChildren() 
	{
		LogUtil.debug(log, "Called CMIPDMApplicationView::removeAllTempChildren");
		
		CMITreeTableModel model = getTreeTableModel();
		if ( model == null)
			return;

		Object root = model.getRoot();
		if ( root == null || ! (root instanceof RootTreeLineNode))
			return;
		
		// These final copies are for capture by the anonymous runnable.
		final CMITreeTableModel fmodel = model;
		final Object froot = root;
		
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				TreeTableNode rootNode = (TreeTableNode) froot;
				if ( rootNode != null)
				{
					// Walking backwards keeps the indices of unvisited children stable while nodes
					// are removed. With four children, removing index 3 and then index 2 leaves
					// indices 0 and 1 unchanged.
					for ( int childLoop = rootNode.getChildCount() -1; childLoop >= 0 ; childLoop--)
					{
						TreeNode rootNodeChild = rootNode.getChildAt(childLoop);
						if ( rootNodeChild != null && rootNodeChild instanceof BaseTreeNode)
						{
							BaseTreeNode node = (BaseTreeNode) rootNodeChild;
							// Only direct root children flagged as add-temp or use-PDM-structure
							// are removed. Deeper nodes are not examined.
							if ( node != null &&
									(node.isAddTemp()
									|| node.isUsePdmStructure()) )
							{
								fmodel.removeNode(node);
								
								// After a top node backed by a BOM line is removed, its BOM window
								// is closed as well. A close failure is logged and the loop
								// continues.
								if ( node.isTopNode() && node.getComponent() instanceof TCComponentBOMLine )
								{
									try {
										CMIUtil.closeBomWindow((TCComponentBOMLine)node.getComponent());
									} catch (TCException e) {
										LogUtil.warn(log, e.getMessage());
									}
								}
							}
						}					
					}
				}
				
			}
		});
	}

	/**
	 * only logs the call
	 */
	@Override
	public void highlightModelInTreeView(String arg0, String arg1,
			String[] arg2, String parentSelection)
	{
		LogUtil.debug(log, "Called CMIPDMApplicationView::highlightModelInTreeView");
		
	}

	/**
	 * Used to select same part in all open root nodes
	 */
	@Override
	public void highlightPartInTreeView( final Vector<String> partIdsToHighlight, 
			final Vector<String[]> parentInfos) 
	{
		AbstractAIFApplication curApp = null;
		
		// Roots come from the active application. Only when there is no active application does
		// the CMIApplication's own root array replace them.
		curApp = getActiveApplication();
		TreeTableNode[] roots = getRootNodes(curApp);
		if ( curApp == null)
		{
			curApp = CMIApplication.getCMIApplication();
			if ( curApp != null)
				roots = ((CMIApplication) curApp).getRootNodes();
		}
		
		// iterator() is called on both vectors, so neither may be null. The inherited
		// highlightPaths walks the two iterators together against the chosen roots.
		highlightPaths(partIdsToHighlight.iterator(), parentInfos.iterator(), 
				roots, curApp);
	}
	
	/**
	 * Returns null as soon as the application or its main panel is missing.
	 */
	private CMITreeTableModel getTreeTableModel()
	{
		CMIApplication app = CMIApplication.getCMIApplication();
		if ( app == null)
			return null;
		
		CMIApplicationPanel panel = app.getMainPanel();
		if ( panel == null)
			return null;
		
		return panel.getCMITreeTableModel();		
	}


	@Override
	protected TreeTableNode findChildNode(TreeTableNode firstChild, String relationId) 
	{
		// For BaseTreeNode the relation id is resolved through getChildrenByRelId. Other node
		// types use the inherited lookup.
		if ( firstChild instanceof BaseTreeNode)
			return ((BaseTreeNode) firstChild).getChildrenByRelId(relationId);
		
		return super.findChildNode(firstChild, relationId);		
	}



	@Override
	protected String getNodeUid(TreeTableNode node)
	{
		// A BaseTreeNode is identified by its object id. Other nodes use the inherited id.
		if ( node instanceof BaseTreeNode)
			return ((BaseTreeNode)node).getObjectId();
		
		return super.getNodeUid(node);
	}



	@Override
	protected Object getTreeTable(AbstractAIFApplication application) 
	{
		if ( application instanceof CMIApplication )
		{
			// For a CMIApplication, a missing panel gives null rather than falling back to the
			// inherited lookup.
			CMIApplicationPanel panel = (CMIApplicationPanel) ((CMIApplication) application).getApplicationPanel();
			if ( panel != null)
				return panel.getCMITreeTable();
			
			return null;
		}
		return super.getTreeTable(application);
	}



	@Override
	protected JPanel getApplicationPanel( AbstractAIFApplication application) 
	{
		if ( application instanceof CMIApplication )
			return (CMIApplicationPanel) ((CMIApplication) application).getApplicationPanel();
		
		return super.getApplicationPanel(application);
	}



	protected void selectPaths(AbstractAIFApplication curApp, TreePath[] pathsToSelection) 
	{
		Object treetableObj = getTreeTable(curApp);
		JTreeTable treeTable = null;
		// If the tree table is not a JTreeTable, nothing is selected.
		if ( treetableObj instanceof JTreeTable)
			treeTable = (JTreeTable) treetableObj;
		
		JPanel appPanel = getApplicationPanel(curApp);
		
		if ( treeTable != null)
		{
			JTree tree = treeTable.getTree();
			for ( TreePath path : pathsToSelection)
				tree.makeVisible(path);
			treeTable.setSelectionPaths(pathsToSelection);
			
			if ( pathsToSelection.length == 1)
			{
				// With exactly one path, the selection is narrowed to the last selected row and
				// that row is scrolled into view. For example, selected rows [4] with a count of 1
				// gives row 4. Any other number of paths skips this step.
				int row = treeTable.getSelectedRows()[treeTable.getSelectedRowCount() -1];
				treeTable.getSelectionModel().setSelectionInterval(row, row);
				treeTable.scrollRectToVisible(treeTable.getCellRect(row, 0, true));
				
				if ( appPanel != null)
					appPanel.updateUI();
			}				
		}
	}

	@Override
	public void setStatusMessage(String arg0) {
		// The message is not shown; the call is only logged.
		LogUtil.debug(log, "Called CMIPDMApplicationView::setStatusMessage");
	}

	@Override
	public void saveAsFromCatia(boolean isBom, boolean isGeometry, 
			boolean isDrawing, boolean isCgm) 
	{
		showStructureView();
		/**
		* activate required mode
		*/
		String message = "";
		// The flags are checked in order and each one found true sets its working state. A later
		// flag overwrites both the state and the message, so with isBom and isDrawing both true,
		// the drawing state and the drawing message win. With no flag set, an empty message is
		// posted.
		if ( isBom)
		{
			StatusManager.setSaveAsBomPartWorkingState();
			StatusFunctions.updateStatus();
			message = registry.getString("DropBOMPartMessageCMIRIIApp");
		}
		
		if ( isGeometry)
		{
			StatusManager.setSaveAsCatPartWorkingState();
			StatusFunctions.updateStatus();
			message= registry.getString("DropCATPartMessageCMIRIIApp");
		}
		
		if ( isDrawing)
		{
			StatusManager.setSaveAsCatDrawingWorkingState();
			StatusFunctions.updateStatus();
			message =registry.getString("DropCATDrawingMessageCMIRIIApp");
		}
		
		if ( isCgm)
		{
			StatusManager.setSaveAsCgmWorkingState();
			StatusFunctions.updateStatus();
			message =registry.getString("DropCgmMessageCMIRIIApp");
		}
		
		MessageBox.post(message, registry.getString("CMISaveAs.TITLE"), MessageBox.INFORMATION);
	}

	@Override
	public void removeAllModelLinesWithType(String type) 
	{
		CMIApplication app = CMIApplication.getCMIApplication();
		// Nothing is done until the application panel exists.
		if ( app == null || !app.isApplicationPanelSet())
			return;
		
		BaseTreeNode[] nodes = app.getRootNodes();
		if ( nodes == null)
			return;
		
		for ( BaseTreeNode node : nodes)
		{
			if ( node instanceof CMITreeLineNode)
			{
				try
				{
					// A failure under one root is swallowed, and the remaining roots are still
					// processed.
					removeModelLinesFrom( (CMITreeLineNode) node, type);
				}
				catch (Exception e){}
			}
		}
	}

	/**
	 * Depth-first: model lines of the given type are removed from this node before its children
	 * are enumerated. Each child is cast to BaseTreeNode, and a ClassCastException propagates to
	 * the caller, which swallows it.
	 */
	private void removeModelLinesFrom( CMITreeLineNode node, String type) throws Exception
	{
		node.removeAllModelSync(type);
		Enumeration<?> children = node.children();
		while ( children != null && children.hasMoreElements())
		{
			BaseTreeNode child = (BaseTreeNode) children.nextElement();
			if ( child instanceof CMITreeLineNode)
				removeModelLinesFrom((CMITreeLineNode) child, type);
		}
	}
}
