/*
 * A tree-table model rooted at a RootTreeLineNode. It inserts and removes nodes while firing the
 * matching tree events, and keeps a multi-valued map from user objects or components to the nodes
 * that show them. Nodes are found either through that map or by walking the tree and comparing
 * relation or object ids. It also keeps the most recent SearchIterator so that getSearchResults
 * can report its current match.
 */
package com.caltelix.cmi.r2.application.treetable;

import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.r2.application.treetable.search.RowMatch;
import com.caltelix.cmi.r2.application.treetable.search.SearchIterator;
import com.caltelix.cmi.r2.application.util.MultiValueMap;
import com.caltelix.cmi.r2.implementation.StatusManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class CMITreeTableModel extends TreeTableModel {

	private static final long serialVersionUID = 4485725508778508232L;

	/**
	 * One key can map to several nodes, for example the same component used at two places in the
	 * structure. Entries are added only by the register methods, and removeNode drops those of the
	 * removed subtree.
	 */
	protected MultiValueMap<Object, TreeTableNode> nodeMap = new MultiValueMap<Object, TreeTableNode>();

	protected SearchIterator search;

	public CMITreeTableModel() {
		super();
		setRoot(new RootTreeLineNode());
	}

	/**
	 * The StatusManager flags are set before inserting, so listeners already see them when the
	 * insert is fired.
	 */
	public void addNodeToRoot(TreeTableNode node) {
		TreeTableNode root = (TreeTableNode) getRoot();
		// The temporary and PDM-structure flags are set only while the matching StatusManager
		// switches are on.
		if (StatusManager.addTempWorkingState() && node instanceof BaseTreeNode) {
			BaseTreeNode e = (BaseTreeNode) node;
			if (e != null) {
				e.setAddTempFlag();
			}
		}
		if (StatusManager.usePdmStructureWorkingState() && node instanceof BaseTreeNode) {
			BaseTreeNode e = (BaseTreeNode) node;
			if (e != null) {
				e.setUsePdmStructureFlag();
			}
		}
		insertNode(root, node);
	}

	/**
	 * The index is read before add appends the child. For example, a parent with 3 children fires
	 * an insert at index 3.
	 */
	public void insertNode(TreeTableNode parent, TreeTableNode child) {
		int insertionIndex = parent.getChildCount();
		parent.add(child);
		fireTreeNodesInserted(this, parent.getPath(), new int[] { insertionIndex },
				new Object[] { child });
	}

	/**
	 * Keys by the node's user object; a node with a null user object is not registered.
	 */
	public void registerNode(TreeTableNode node) {
		Object key = node.getUserObject();
		if (node != null && key != null) {
			nodeMap.addValue(key, node);
		}
	}
	
	public void registerComponentNode(TreeTableNode node, TCComponent component) {
		if (node != null && component != null) {
			nodeMap.addValue(component, node);
		}
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return super.getColumnClass(column);
	}

	@Override
	public int getColumnCount() {
		// Reports 0 columns until property names have been set.
		if (propertyNames == null) {
			return 0;
		} else {
			return propertyNames.length;
		}
	}

	/**
	 * The child's index is taken before it is removed, because the removal event needs it.
	 * Afterwards the whole subtree, including the node itself, is dropped from nodeMap. Returns
	 * false for null or detached nodes.
	 */
	public boolean removeNode(TreeTableNode node) {
		if (node != null && node.getParent() instanceof TreeTableNode) {
			TreeTableNode parent = (TreeTableNode) node.getParent();
			int whichOne = parent.getIndex(node);
			parent.remove(whichOne);
			fireTreeNodesRemoved(this, parent.getPath(), new int[] { whichOne },
					new Object[] { node });
			Enumeration children = node.breadthFirstEnumeration();
			nodeMap.removeValues(children);
			return true;
		}
		return false;
	}

	/**
	 * Walks the whole tree breadth first and asks every line node for its relation id; returns all
	 * matches in that order, or an empty list.
	 */
	public List<CMITreeLineNode> findByRelationId(String relId) {
		RootTreeLineNode root = (RootTreeLineNode) getRoot();
		List<CMITreeLineNode> nodes = new ArrayList<CMITreeLineNode>();
		Enumeration<?> nenum = root.breadthFirstEnumeration();
		while (nenum.hasMoreElements()) {
			Object node = nenum.nextElement();

			if (!(node instanceof CMITreeLineNode)) {
				continue;
			}
			CMITreeLineNode atree = (CMITreeLineNode) node;

			String nodeRelId = atree.getRelationId();
			if (nodeRelId != null && nodeRelId.equals(relId)) {
				nodes.add(atree);
			}
		}
		return nodes;
	}

	/**
	 * Works like findByRelationId but compares item-revision UIDs; nodes whose line is destroyed
	 * or has no revision never match.
	 */
	public List<CMITreeLineNode> findByObjectId(String objId) {
		CMITreeLineNode atree = null;
		List<CMITreeLineNode> nodes = new ArrayList<CMITreeLineNode>();

		RootTreeLineNode root = (RootTreeLineNode) getRoot();
		Enumeration<?> nenum = root.breadthFirstEnumeration();
		while (nenum.hasMoreElements()) {
			Object node = nenum.nextElement();

			if (!(node instanceof CMITreeLineNode)) {
				continue;
			}
			atree = (CMITreeLineNode) node;

			String nodeObjId = atree.getObjectId();
			if (nodeObjId != null && nodeObjId.equals(objId)) {
				nodes.add(atree);
			}
		}
		return nodes;
	}

	/**
	 * Sees only registered nodes and skips those that are not BaseTreeNode; returns an empty list
	 * when there is no entry.
	 */
	public List<BaseTreeNode> getNodesForComponent(InterfaceAIFComponent component) {
		List<BaseTreeNode> result = new ArrayList<BaseTreeNode>();
		List<TreeTableNode> nodes = nodeMap.get(component);
		if (nodes != null) {
			for (TreeTableNode node : nodes) {
				if (node instanceof BaseTreeNode) {
					result.add((BaseTreeNode) node);
				}
			}
		}
		return result;
	}

	/**
	 * Unlike findByObjectId, this looks only at the root's direct children.
	 */
	public List<CMITreeLineNode> findChildrenByObjectId(String objId) {
		CMITreeLineNode atree = null;
		List<CMITreeLineNode> nodes = new ArrayList<CMITreeLineNode>();

		RootTreeLineNode root = (RootTreeLineNode) getRoot();
		Enumeration<?> nenum = root.children();
		while (nenum.hasMoreElements()) {
			Object node = nenum.nextElement();

			if (!(node instanceof CMITreeLineNode)) {
				continue;
			}
			atree = (CMITreeLineNode) node;

			String nodeObjId = atree.getObjectId();
			if (nodeObjId != null && nodeObjId.equals(objId)) {
				nodes.add(atree);
			}
		}
		return nodes;
	}

	public RowMatch getSearchResults() {
		// Returns null until startSearch has been called.
		return search == null ? null : search.current();
	}

	/**
	 * Each call replaces the previous search, so getSearchResults then reports only the new one.
	 */
	public SearchIterator startSearch(String strId) {
		search = new SearchIterator(strId, this);
		return search;
	}

	public void clearNodeMap() {
		nodeMap.clear();
	}
}
