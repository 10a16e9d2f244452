package com.caltelix.cmi.extensions.guidata.explorerdata;

import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import java.util.Vector;

/**
 * {@link IPdmTreeItem} representation of the root node within the Teamcenter Explorer. It returns the registered
 * model items as model children and the registered non model items as (direct) children.
 * 
 */
public class ExplorerRootTreeItem extends ExplorerTreeItem {

	/** list of model items associated with root item */
	private Vector<IPdmTreeItem> modelItems = new Vector<IPdmTreeItem>();

	/** list of child items associated with root item */
	private Vector<IPdmTreeItem> childItems = new Vector<IPdmTreeItem>();

	/** {@inheritDoc} */
	@Override
	public TCComponentItemRevision getRevision() {
		// The root has no revision, so dataset items directly under it with a null revision get no
		// design-table children.
		return null;
	}

	/**
	 * Add new item as model child
	 * 
	 * @param newItem
	 *            additional item
	 */
	public void addModelItem(DatasetTreeItem newItem) {
		// Duplicates are not checked; adding the same item twice lists it twice.
		modelItems.add(newItem);
	}

	/**
	 * Add new item as non-model child
	 * 
	 * @param newItem
	 *            additional item
	 */
	public void addChildItem(ExplorerTreeItem newItem) {
		childItems.add(newItem);
	}

	/** {@inheritDoc} */
	@Override
	public IPdmTreeItem[] getAllChildren() {
		// Both child getters return only the items added with addChildItem; model items appear
		// only in getModelChildren.
		return childItems.toArray(new IPdmTreeItem[childItems.size()]);
	}

	/** {@inheritDoc} */
	@Override
	public IPdmTreeItem[] getAllDirectChildren() {
		return childItems.toArray(new IPdmTreeItem[childItems.size()]);
	}

	/** {@inheritDoc} */
	@Override
	public String getClassName() {
		return "TreeRootClassName";
	}

	/** {@inheritDoc} */
	@Override
	public IPdmTreeItem[] getCacheCgrChildren() {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public IPdmTreeItem[] getCacheCgrRelevantModelChildren() {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public String getDisplayName() {
		return "TreeRootDisplayName";
	}

	/** {@inheritDoc} */
	@Override
	public IPdmTreeItem[] getModelChildren() {
		// A new array is returned on each call, so callers cannot change the registered lists
		// through it.
		return modelItems.toArray(new IPdmTreeItem[0]);
	}

	/** {@inheritDoc} */
	@Override
	public String getObid() {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public IPdmTreeItem getParent() {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isChecked() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isRootObject() {
		return true;
	}

}
