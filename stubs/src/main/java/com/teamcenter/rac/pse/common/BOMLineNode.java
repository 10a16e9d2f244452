// Stand-in for the Teamcenter rich client API: a node of a BOM tree table, standing for a BOM line. Its
// children are the line's child lines, read when the node is first expanded.
package com.teamcenter.rac.pse.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import com.teamcenter.rac.common.tcviewer.Viewable;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.treetable.TreeTableNode;

public class BOMLineNode extends TreeTableNode implements Viewable {
	private static final Logger logger = Logger.getLogger(BOMLineNode.class);
	private boolean loaded;
	/** Whether the user checked the line for the viewer (what a DMU transfer sends). */
	private boolean checked;

	public BOMLineNode(TCComponentBOMLine line) {
		super();
		setUserObject(line);
	}

	public TCComponentBOMLine getBOMLine() {
		return (TCComponentBOMLine) getUserObject();
	}

	@Override
	public BOMTreeTableModel getModel() {
		TreeTableModel model = super.getModel();
		return model instanceof BOMTreeTableModel ? (BOMTreeTableModel) model : null;
	}

	/** Checked: the line, a line above it (its whole structure) or, partially, a line below it. */
	@Override
	public boolean getChecked() {
		for (Object node = this; node instanceof BOMLineNode; node = ((BOMLineNode) node).getParent())
			if (((BOMLineNode) node).checked)
				return true;
		return isCheckedBelow();
	}

	private boolean isCheckedBelow() {
		for (Iterator<TreeTableNode> it = childIterator(); it.hasNext();) {
			TreeTableNode child = it.next();
			if (child instanceof BOMLineNode && (((BOMLineNode) child).checked || ((BOMLineNode) child).isCheckedBelow()))
				return true;
		}
		return false;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/** Checks the line itself, or unchecks it (a click on its check box). */
	void toggleChecked() {
		checked = !checked;
	}

	boolean isLoaded() {
		return loaded;
	}

	@Override
	public boolean isLeaf() {
		try {
			return loaded ? getChildCount() == 0 : getBOMLine().getChildLines().length == 0;
		} catch (TCException e) {
			return true;
		}
	}

	/** Reads the line's child lines again: the nodes of lines still shown stay, the others go. */
	public void loadChildren() {
		readChildren();
		if (getModel() != null)
			getModel().fireNodeUpdated(this);
	}

	/** Reads the child lines without telling the tree (for a node about to expand). */
	void readChildren() {
		BOMTreeTableModel model = getModel();
		try {
			List<BOMLineNode> nodes = new ArrayList<BOMLineNode>();
			for (TCComponentBOMLine line : getBOMLine().getChildLines())
				nodes.add(model != null ? model.nodeFor(line) : new BOMLineNode(line));
			removeAllChildren();
			for (BOMLineNode node : nodes)
				add(node);
			loaded = true;
		} catch (TCException e) {
			logger.warn("children of " + getBOMLine() + " not read: " + e.getMessage());
		}
	}

	public List<TreeTableNode> getChildrenInTree() {
		List<TreeTableNode> list = new ArrayList<TreeTableNode>();
		for (Iterator<TreeTableNode> it = childIterator(); it.hasNext();)
			list.add(it.next());
		return list;
	}

	/** Whether other lines are packed into this one. */
	public boolean isPacked() {
		return getBOMLine().isPacked();
	}

	/** The node of the line this line is packed into, or null. */
	public Object getPackedWith() {
		try {
			TCComponentBOMLine master = getBOMLine().getPackMaster();
			return master == null || getModel() == null ? null : getModel().getNode(master);
		} catch (TCException e) {
			return null;
		}
	}

	/** This node and a node for each line packed into it. */
	public Iterator<BOMLineNode> packedAppearances() {
		List<BOMLineNode> list = new ArrayList<BOMLineNode>(Collections.singletonList(this));
		try {
			for (TCComponentBOMLine line : getBOMLine().getPackedLines())
				list.add(new BOMLineNode(line));
		} catch (TCException e) {
			logger.warn(e.getMessage());
		}
		return list.iterator();
	}

	/** Shows the line's current state (and its current children, once they were read). */
	public void refresh() {
		if (loaded)
			loadChildren();
		else if (getModel() != null)
			getModel().fireNodeUpdated(this);
	}

	@Override
	public String getProperty(String name) {
		try {
			return getBOMLine().getProperty(name);
		} catch (TCException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return String.valueOf(getUserObject());
	}
}
