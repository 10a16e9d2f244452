package com.caltelix.cmi.r2.application.commands.expandall;

import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.tcservices.TcBOMService;
import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.commands.genericcommands.GenericExpandOperation;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.r2.application.treetable.CMITreeLineNode;
import com.caltelix.cmi.r2.application.treetable.DatasetTreeLineNode;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 *	Expand BOM to level command.
 */
public class CMIExpandAllOperation extends GenericExpandOperation {

	/**
	 * Orders nodes by ascending tree level, returning positive when the first argument is deeper.
	 * For example, levels 3, 1, 2 sort to 1, 2, 3.
	 */
	@SuppressWarnings("all")
	private class LevelComparator implements Comparator<BaseTreeNode> {

		public LevelComparator() {
		}

		@Override
		public int compare(BaseTreeNode second, BaseTreeNode first) {
			int level1 = second.getLevel();
			int level2 = first.getLevel();
			if (level1 > level2) {
				return 1;
			} else if (level1 < level2) {
				return -1;
			}
			return 0;
		}
	}

	protected BaseTreeNode[] nodes = null;
	protected TCSession session = null;
	protected boolean updateView = true;

	/** Number of levels to expand. */
	protected int level = 1;

	/** Maximum number of nodes to load in the loop step */
	protected int batchSize = 0;

	protected boolean collapseAfter = false;

	protected boolean expandAll = false;
	protected boolean visualization = false;
	private final Logger logger = Logger.getLogger(this.getClass());
	private final Registry registry = Registry.getRegistry(getClass());

	/**
	 * Constructor for CMI command.
	 * @param tcSession - active session
	 * @param nodes - nodes to expand.
	 * @param lvl - number of levels to expand
	 * @param collapse - whether collapse nodes after expansion.
	 * @param batch - maximum batch size.
	 * @param update - update UI
	 * @param all - expand all or not (shows only as status message)
	 * @param visual - visualization mode
	 */
	public CMIExpandAllOperation(TCSession tcSession, TreeTableNode[] nodes, int lvl, boolean collapse, int batch, boolean update, boolean all, boolean visual) {
		session = tcSession;
		updateView = update;
		level = lvl;
		batchSize = batch;
		collapseAfter = collapse;
		expandAll = all;
		visualization = visual;

		// Nodes that are not BaseTreeNode are dropped here, so later code can rely on the element
		// type. An empty selection gives an empty array and nothing is expanded.
		Vector vector = new Vector();
		for (TreeTableNode node : nodes) {
			if (node instanceof BaseTreeNode) {
				vector.add((BaseTreeNode) node);
			}
		}
		this.nodes = (BaseTreeNode[]) vector.toArray(new BaseTreeNode[vector.size()]);
		LogUtil.debug(logger, this.getClass().getName() + " initialized");
	}

	/**
	 *	Main operation method.
	 *
	 */
	public void executeOperation() throws Exception {
		LogUtil.debug(logger, "CMIExpandAllOperation started");
		// No input to expand
		if (nodes == null) {
			return;
		}

		if (session != null) {
			String message = null;
			// expandAll only picks the status text; the depth comes from level alone.
			if (expandAll) {
				message = registry.getString("CMIExpandAll.STATUS");
			} else {
				message = registry.getString("CMIExpandToLevel.STATUS");
			}
			if (message != null && session != null) {
				session.setStatus(message.toString());
			}

			// expand nodes according to level and batch size.
			sortSelection();
			for (BaseTreeNode node : nodes) {
				// Dataset nodes are never expanded themselves.
				if (!(node instanceof DatasetTreeLineNode) && node instanceof BaseTreeNode) {
					expandNode((BaseTreeNode) node);
				}
			}

			session.setReadyStatus();
		} else {
			LogUtil.warn(logger, "CMIExpandAllOperation failed: no session");
		}

		LogUtil.debug(logger, "CMIExpandAllOperation finished");
	}

	/**
	 * Expands a single node.
	 *
	 * @param node
	 * @throws Exception
	 */
	protected void expandNode(BaseTreeNode node) throws Exception {
		// Breadth-first expansion one tier at a time. Each tier is first loaded in bulk through
		// loadInBatches, then each node's children are built one by one. With level 2, tier 1 is
		// the node itself and tier 2 its children; nodes for the grandchildren are created but not
		// loaded further. level is expected to be at least 1, so the first pass moves the start
		// node into curLevel.
		Queue<BaseTreeNode> curLevel = new LinkedList<BaseTreeNode>();
		Queue<BaseTreeNode> nextLevel = new LinkedList<BaseTreeNode>();
		List<BaseTreeNode> toCollapse = new LinkedList<BaseTreeNode>();

		int lvl = level;
		nextLevel.offer(node);

		while (!curLevel.isEmpty() || !nextLevel.isEmpty()) {
			// Curlevel loaded, switch to next one
			if (curLevel.isEmpty() && lvl > 0) {
				lvl--;
				curLevel.addAll(nextLevel);

				loadInBatches(curLevel, batchSize);

				nextLevel.clear();
			}

			List<BaseTreeNode> next = loadChildren(curLevel.remove());

			if (lvl > 0 && !next.isEmpty()) {
				nextLevel.addAll(next);
			}

			// Children of the last tier are created but left unexpanded. With collapseAfter they
			// are collected to be closed at the end.
			if (lvl == 0 && collapseAfter) {
				toCollapse.addAll(next);
			}
		}

		// No need to collapse the expanded node itself
		if (collapseAfter) {
			// Removes every selected node, not only this one, so a selection nested inside another
			// stays open.
			toCollapse.removeAll(Arrays.asList(nodes));
			collapseNodes(toCollapse);
		}
	}

	/**
	 * load children of single node and update UI.
	 * @param baseNode
	 * @return loaded children
	 * @throws Exception
	 * @see #fireModelUpdate
	 */
	protected List<BaseTreeNode> loadChildren(BaseTreeNode baseNode) throws Exception {
		// Returns the node's children, either newly created or already present; the caller uses
		// them as the next tier.
		List<BaseTreeNode> expanded = new ArrayList<BaseTreeNode>();

		// Generic recursive loading
		if (!baseNode.isLoaded()) {
			// Create nodes for new children
			boolean syncNeeded = false;
			// In visualization mode a visualization node gets no children here, yet it is still
			// marked loaded, so the result is empty.
			if (visualization && baseNode instanceof CMITreeLineNode) {
				((CMITreeLineNode) baseNode).setVisualizationNodeInfo(visualization);
				syncNeeded = ((CMITreeLineNode) baseNode).isVisualizationNode();
			}

			if (!syncNeeded) {
				TCComponent comp = baseNode.getComponent();
				TCComponentBOMLine[] lines = CMIUtil.getDirectChildren(comp);
				if (comp instanceof TCComponentBOMLine) {
					lines = DatasetUtil.filterChildren((TCComponentBOMLine) comp, lines);
				}
	
				for (int i = 0; lines != null && i < lines.length; i++) {
					TCComponent line = lines[i];
					if (line instanceof TCComponentBOMLine) {
						CMITreeLineNode childNode = new CMITreeLineNode(line, baseNode.getCheckSelectionModel(), visualization);
						if (childNode != null) {
							baseNode.add(childNode);
							expanded.add(childNode);
						}
					}
				}
			}
			// Set even when no lines were found, so the node is not built again on a later pass.
			baseNode.setLoaded(true);
		} else {
			// Check visualization children
			if (baseNode instanceof CMITreeLineNode) {
				// A loaded CMITreeLineNode is only reloaded when its visualization mode differs
				// from this run's; otherwise its children are reused as they are.
				if (((CMITreeLineNode) baseNode).isVisualizationNode() != visualization) {
					((CMITreeLineNode) baseNode).refreshAndExpandChildrenSync(visualization);
				}
			} else {
				baseNode.refreshChildren();
			}
			expanded.addAll(Collections.list(baseNode.children()));
		}

		if (updateView) {
			fireModelUpdate(baseNode);
		}

		return expanded;
	}

	private void fireModelUpdate(final BaseTreeNode node) {
		if (node != null) {
			// Swing models are updated on the event dispatch thread. The children check runs
			// there, after the node has been filled.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					TreeTableModel model = node.getModel();
					if (model != null) {
						// Nodes with children get an expansion event, leaf nodes a plain update.
						if (node.children().hasMoreElements()) {
							model.fireExpansionComplete(node);
						} else {
							model.fireNodeUpdated(node);
						}
					}
				};
			});
		}
	}

	/**
	 * Expands all nodes in the list, batchSize limits number of items in one load call.
	 * A batchSize of zero or less loads all nodes in one call.
	 *
	 * @param nodes
	 * @param batchSize
	 * @throws Exception
	 */
	protected void loadInBatches(Collection<BaseTreeNode> nodes, int batchSize) throws Exception {
		// On this path already loaded nodes are passed on too, while the batched path below skips
		// them. For example, 5 unloaded nodes with batchSize 2 give calls of 2, 2 and 1.
		if (batchSize <= 0) {
			expandOneLevel(nodes);
			return;
		}

		List<BaseTreeNode> dw = new ArrayList<BaseTreeNode>();
		int count = 0;
		for (BaseTreeNode node : nodes) {
			if (node.isLoaded()) {
				continue;
			}
			dw.add(node);
			count++;

			if (count >= batchSize) {
				expandOneLevel(dw);
				dw.clear();
				count = 0;
			}
		}
		if (!dw.isEmpty()) {
			expandOneLevel(dw);
		}
	}

	/**
	 * Expand resolves only one level. Then list of children given to expand.
	 *
	 * @param nodes
	 * @throws Exception
	 */
	protected void expandOneLevel(Collection<BaseTreeNode> nodes) throws Exception {
		// Only CMITreeLineNode components go into the service call; other node types are skipped
		// silently. An empty collection still leads to one call with an empty array.
		Vector<TCComponent> lines = new Vector<TCComponent>();
		for (BaseTreeNode node : nodes) {
			if (node instanceof CMITreeLineNode) {
				InterfaceAIFComponent aifComp = node.getComponent();
				if (aifComp instanceof TCComponent) {
					lines.add((TCComponent) aifComp);
				} else {
					LogUtil.warn(logger, "Tree line not supported " + aifComp.toString());
				}
			}
		}

		TcBOMService.expandOneLevel(session, (TCComponent[]) lines.toArray(new TCComponent[lines.size()]));
	}

	/**
	 * Collapse nodes in the EDT.
	 *
	 * @param toCollapse
	 */
	public void collapseNodes(final List<BaseTreeNode> toCollapse) {
		// Nothing to do
		if (toCollapse == null || toCollapse.isEmpty()) {
			return;
		}

		// Collapsing changes the tree, so it is queued on the event dispatch thread after the
		// model updates queued earlier.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (BaseTreeNode node : toCollapse) {
					node.collapseNode();
				}
			};
		});
	}

	/**
	 * Sorts the field in place by ascending level, so the new order holds for all later use.
	 */
	public void sortSelection() {
		Arrays.sort(nodes, new LevelComparator());
	}
}
