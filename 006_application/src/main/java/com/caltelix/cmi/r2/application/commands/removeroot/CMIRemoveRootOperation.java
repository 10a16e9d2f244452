/*
 * Removes the selected top-level nodes from their CMI tree table models and closes each removed
 * node's component, as a Teamcenter AIF operation. The constructor stores the session and
 * selection. executeOperation sets a registry-supplied status text, filters and removes nodes on
 * the Swing event thread, then restores the ready status. Without a session it only logs a
 * warning.
 */
package com.caltelix.cmi.r2.application.commands.removeroot;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.r2.application.treetable.CMITreeTableModel;
import com.caltelix.cmi.r2.application.util.ComponentCloser;
import com.caltelix.cmi.util.LogUtil;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class CMIRemoveRootOperation extends AbstractAIFOperation {
	
	protected TreeTableNode[] selectedNodes = null;
	protected TCSession session = null;

	
	private final Logger logger = Logger.getLogger(this.getClass());
	private final Registry registry = Registry.getRegistry(this.getClass());

	public CMIRemoveRootOperation(TCSession session, TreeTableNode[] selectedNodes) {
		super();
		this.selectedNodes = selectedNodes;
		this.session = session;
		LogUtil.debug(logger, this.getClass().getName() + " initialized");

	}

	/* (non-Javadoc)
	 * @see com.teamcenter.rac.aif.AbstractAIFOperation#executeOperation()
	 */
	@Override
	public void executeOperation() throws Exception {
		LogUtil.debug(logger, "CMIRemoveRootOperation started");
		// A null selection ends the operation quietly, before any status change.
		if( selectedNodes == null )
			return;
		
		if( session != null ) {
			String statusStr = registry.getString("CMIRemoveRoot.STATUS");
			if( statusStr != null ) {
				session.setStatus(statusStr);
			}
			// invokeAndWait blocks until the tree edits finish, so the ready status below is set
			// only after removal.
			SwingUtilities.invokeAndWait(new Runnable() {
	
				@Override
				public void run() 
				{
					Vector <BaseTreeNode> deleteNodes = new Vector<BaseTreeNode>();
	
					// only top nodes of a root node model can be removed
					for (int i = 0; i < selectedNodes.length; i++)
					{
						TreeTableNode node = selectedNodes[i];
	
						// A node qualifies only if it is a BaseTreeNode, its model is a
						// CMITreeTableModel and it is a top node; a null model fails the
						// instanceof test.
						if (node instanceof BaseTreeNode)
						{
							BaseTreeNode p = (BaseTreeNode) node;
	
							if (p.getModel() instanceof CMITreeTableModel )
							{
								if (p.isTopNode())
									deleteNodes.add(p);
							}
						}
					}
	
					// When no selected node qualifies, nothing is removed and a warning dialog is
					// shown.
					if (deleteNodes.size() == 0)
					{
						MessageBox.post(registry.getString("SelectAtLeastOneRootNode.MESSAGE"), registry.getString("SelectAtLeastOneRootNode.TITLE"), MessageBox.WARNING);
					}
					else
					{
						for (int i = 0; i < deleteNodes.size(); i++)
						{
							BaseTreeNode nodeToDelete = (BaseTreeNode) deleteNodes.elementAt(i);
							CMITreeTableModel model = nodeToDelete.getModel();
	
							
							if (model instanceof CMITreeTableModel )
							{
								((CMITreeTableModel)model).removeNode(nodeToDelete);
								// Each node's component is closed after its removal; this refers
								// to the Runnable, not the operation.
								ComponentCloser.closeNodeComponent(this, nodeToDelete);
							}
						}
					}
				}
			});
			session.setReadyStatus();
		} else {
			LogUtil.warn(logger, "CMIRemoveRootOperation failed: no session");
		}
		
		LogUtil.debug(logger, "CMIRemoveRootOperation finished");



	}


}
