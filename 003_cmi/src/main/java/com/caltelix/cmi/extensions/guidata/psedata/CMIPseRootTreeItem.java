/*
 * Root node over a PSE tree-table selection, turning each TreeTableNode into a CMIPseTreeItem with
 * this root as parent. getAllChildren flattens the whole structure by asking every wrapped child
 * for its own getAllChildren, while getAllDirectChildren wraps only the given nodes. All other
 * members return fixed root values.
 */
package com.caltelix.cmi.extensions.guidata.psedata;

import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CMIPseRootTreeItem implements IPdmTreeItem
{
	private TreeTableNode[] children;

	/**
	 * Constructor for CMIPseRootTreeItem
	 * @param nodes
	 */
	public CMIPseRootTreeItem(TreeTableNode[] nodes)
	{
		this.children = nodes;
	}

	/**
	 * Constructor for CMIPseRootTreeItem
	 * @param node
	 */
	public CMIPseRootTreeItem(TreeTableNode node)
	{
		// Single-node form of the array constructor, so the listings see a one-element array.
		children = new TreeTableNode[] { node };
	}

	@Override
	public IPdmTreeItem[] getAllChildren()
	{
		List<IPdmTreeItem> result = new ArrayList<IPdmTreeItem>();

		for (int i = 0; i < children.length; i++)
		{
			TreeTableNode child = children[i];
			IPdmTreeItem childItem = null;

			// The type test only fails for null entries, which are skipped here.
			if (child instanceof TreeTableNode)
			{
				TreeTableNode line = (TreeTableNode) child;
				childItem = new CMIPseTreeItem(this, line);
				result.add(childItem);

				// Appends each child's own getAllChildren result right after it: for nodes [a, b]
				// the result is a, what a's item returns, b, then what b's item returns.
				result.addAll(Arrays.asList(childItem.getAllChildren()));
			}
		}

		return result.toArray(new IPdmTreeItem[0]);
	}

	@Override
	public IPdmTreeItem[] getAllDirectChildren()
	{
		if (children == null)
		{
			return null;
		}

		IPdmTreeItem[] result = new IPdmTreeItem[children.length];

		for (int i = 0; i < children.length; i++)
		{
			TreeTableNode child = children[i];
			IPdmTreeItem childItem = null;

			if (child instanceof TreeTableNode)
			{
				TreeTableNode line = (TreeTableNode) child;
				childItem = new CMIPseTreeItem(this, line);
				// Slots stay aligned with the input, so a null input entry leaves a null slot: [a,
				// null] gives [item for a, null].
				result[i] = childItem;
			}
		}

		return result;
	}

	@Override
	public String getClassName()
	{
		return "TreeRootClassName";
	}

	@Override
	public String getDbName()
	{
		return "TcUP";
	}

	@Override
	public IPdmTreeItem[] getDesTabChildren()
	{
		return null;
	}

	public IPdmTreeItem[] getCacheCgrChildren()
	{
		return null;
	}

	@Override
	public String getDisplayName()
	{
		return "TreeRootDisplayName";
	}

	@Override
	public IPdmTreeItem[] getModelChildren()
	{
		return null;
	}

	public IPdmTreeItem[] getCacheCgrRelevantModelChildren()
	{
		return null;
	}

	@Override
	public String getObid()
	{
		return null;
	}

	@Override
	public IPdmTreeItem getParent()
	{
		return null;
	}

	@Override
	public String getRelClassName()
	{
		return "TreeRootRelClassName";
	}

	@Override
	public String getRelDbName()
	{
		return "TcUP";
	}

	@Override
	public String getRelObid()
	{
		return null;
	}

	@Override
	public boolean isAddTemp()
	{
		return false;
	}

	@Override
	public boolean isChecked()
	{
		return false;
	}

	@Override
	public boolean isRootObject()
	{
		return true;
	}

	@Override
	public boolean isUsePdmStructure()
	{
		return false;
	}

}
