package com.caltelix.cmi.commands.highlightfrompsetocatia;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.pse.common.BOMLineNode;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.extensions.guidata.psedata.CMIPseTreeItem;
import com.caltelix.cmi.extensions.guidata.psedata.PseRootTreeItem;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.extensions.ToCatiaAdapterFunctions;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.r2.interfaces.win32.IWin32Adapter;
import com.caltelix.cmi.util.LogUtil;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Select the objects in CATIA.
 */
public class CMIHighlightFromPseToCatiaOperation extends AbstractAIFOperation {
	/** nodes */
	protected TreeTableNode[] nodes = null;
	/** session */
	protected TCSession session = null;

	/** logger */
	private final Logger logger = Logger.getLogger(this.getClass());

	/** registry */
	private final Registry registry = Registry.getRegistry(this.getClass());
	/**
	 * constructor
	 *
	 * @param s
	 * @param treetablenodes
	 */
	public CMIHighlightFromPseToCatiaOperation(TCSession s, TreeTableNode[] treetablenodes) {
		nodes = treetablenodes;
		session = s;
		LogUtil.debug(logger, this.getClass().getName() + " initialized");
	}

	/**
	 * @throws Exception
	 */
	public void executeOperation() throws Exception {
		LogUtil.debug(logger, "CMIHighlightFromPseToCatiaOperation started");

		// check session
		if (session != null) {
			// set status message
			String statusText = registry.getString("CMIHighlightFromPseToCatia.STATUS");
			if(statusText != null) {
				session.setStatus(statusText);
			}

			// create Vector containing the IPdmTreeItems to select
			Vector treeItems = new Vector();
			// Only BOMLineNode entries are highlighted, and other node kinds are skipped silently.
			// nodes must not be null, or this loop throws.
			for(TreeTableNode treeNode : nodes) {
				if(treeNode instanceof BOMLineNode) {
					IPdmTreeItem treeItem = buildTreeItem(treeNode);
					// buildTreeItem returns null only for an empty tree path.
					if(treeItem != null) {
						treeItems.add(treeItem);
					}
				}
			}
			// highlight the items in CATIA
			ToCatiaAdapterFunctions.runHighlightToCatiaCommand(treeItems);

			// allow the CATIA window to be set to the foreground
			IWin32Adapter adapter = null;
			// Catching Throwable means errors as well as exceptions from getting or using the
			// adapter are only logged. The highlight has already been sent, and only the
			// foreground switch is lost.
			try {
				adapter = ExtensionHandler.getWin32Adapter();
				if(adapter != null) {
					logger.info("calling allowSetForegroundWindow");
					adapter.allowSetForegroundWindow();
				}
			} catch(Throwable throwable) {
				LogUtil.warn(logger, "Throwable: " + throwable.getMessage());
			}

			session.setReadyStatus();

		} else {
			LogUtil.warn(logger, "CMIHighlightFromPseToCatiaOperation failed: no session");
		}

		LogUtil.debug(logger, "CMIHighlightFromPseToCatiaOperation finished");
	}

	/**
	 * generate pdm meta tree from given tree node
	 *
	 * @param node
	 * @return pdm meta tree item
	 */
	protected IPdmTreeItem buildTreeItem(TreeTableNode node) {
		// This builds a chain from the root to the node. The first path element becomes a
		// PseRootTreeItem, and each later one becomes a CMIPseTreeItem with the previous item as
		// its parent. For example, the path root, A, B gives root <- A <- B, and B's item is
		// returned.
		Object[] pathObjects = node.getTreePath().getPath();
		IPdmTreeItem treeItem = null;

		// generate item for every pathObject (including the root node)
		for(Object pathObject : pathObjects) {
			if(pathObject instanceof TreeTableNode) {
				TreeTableNode treeTableNode = (TreeTableNode) pathObject;
				if(treeItem == null) {
					// root tree item
					treeItem = new PseRootTreeItem(treeTableNode);
				} else {
					// child tree item
					treeItem = new CMIPseTreeItem(treeItem, treeTableNode);
				}
			} else {
				// else can't do anything with it
				LogUtil.warn(logger, "Invalid tree line");
				// One path element that is not a TreeTableNode aborts the whole operation, not
				// just this node.
				throw new IllegalStateException(registry.getString("InvalidTreeLine"));
			}
		}

		return treeItem;
	}
}
