// Stand-in for the Teamcenter rich client API: the model of a BOM tree table over a BOM window's top line;
// it keeps one node per BOM line.
package com.teamcenter.rac.pse.common;

import java.util.IdentityHashMap;
import java.util.Map;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.treetable.TreeTableNode;

public class BOMTreeTableModel extends TreeTableModel {
	/** the tree column, then the columns of line properties */
	private static final String[] COLUMNS = { "bl_indented_title", "bl_item_item_id", "bl_rev_item_revision_id",
			"bl_quantity", "bl_sequence_no" };

	private final Map<TCComponentBOMLine, BOMLineNode> nodes = new IdentityHashMap<TCComponentBOMLine, BOMLineNode>();

	public BOMTreeTableModel(TCComponentBOMLine topLine) {
		super();
		for (int i = 0; i < COLUMNS.length; i++)
			setPropertyForIndex(COLUMNS[i], i);
		setRoot(nodeFor(topLine));
	}

	synchronized BOMLineNode nodeFor(TCComponentBOMLine line) {
		return nodes.computeIfAbsent(line, BOMLineNode::new);
	}

	/** Reads the children of a node that has not been expanded yet (the tree expands it next). */
	@Override
	public void expandNode(TreeTableNode node) {
		if (node instanceof BOMLineNode && !((BOMLineNode) node).isLoaded())
			((BOMLineNode) node).readChildren();
	}

	/** The node of the line; the nodes of its parents are read as needed. Null when the line is not shown. */
	public BOMLineNode getNode(TCComponentBOMLine line) {
		BOMLineNode node;
		synchronized (this) {
			node = nodes.get(line);
		}
		if (node != null && (node == getRoot() || node.getParent() != null && node.getRoot() == getRoot()))
			return node;
		try {
			TCComponentBOMLine parentLine = line.parent();
			BOMLineNode parent = parentLine == null ? null : getNode(parentLine);
			if (parent == null)
				return null;
			if (!parent.isLoaded())
				parent.loadChildren();
			synchronized (this) {
				node = nodes.get(line);
			}
			return node != null && node.getParent() == parent ? node : null;
		} catch (TCException e) {
			return null;
		}
	}
}
