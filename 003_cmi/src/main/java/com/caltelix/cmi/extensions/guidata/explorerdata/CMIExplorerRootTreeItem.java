/*
 * Top node of an explorer tree, filled by callers through the two add methods rather than derived
 * from data. Part children added with addBomPartChild are what both child listings return, while
 * dataset children from addModelChild are returned only by getModelChildren. The root has no
 * parent, identifier or referenced revision.
 */
package com.caltelix.cmi.extensions.guidata.explorerdata;

import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import java.util.Vector;

public class CMIExplorerRootTreeItem extends CMIAbstractExplorerTreeItem
{
	/**
	 * Vector synchronizes add and toArray, so adds and copies from different threads do not
	 * interleave; each getter returns a fresh array copy.
	 */
	private Vector<IPdmTreeItem> modelChildren = new Vector<IPdmTreeItem>();
	private Vector<IPdmTreeItem> bomPartChildren = new Vector<IPdmTreeItem>();

	/**
	 * Constructor for CMIExplorerRootTreeItem
	 */
	public CMIExplorerRootTreeItem()
	{
	}

	/*(non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#isChecked()
	 */
	@Override
	public boolean isChecked()
	{
		// Unchecked, whereas the part nodes of type CMIExplorerTreeItem report checked.
		return false;
	}

	/**
	 * @see com.caltelix.cmi.extensions.guidata.explorerdata.CMIAbstractExplorerTreeItem#getReferencedItemRev()
	 */
	@Override
	public TCComponentItemRevision getReferencedItemRev()
	{
		// no underlying reference in this root-object
		return null;
	}

	/**
	 * @param child to be added to this nodes children
	 */
	public void addModelChild(CMIExplorerModelTreeItem child)
	{
		this.modelChildren.add(child);
	}

	/**
	 * @param child to be added to this nodes children
	 */
	public void addBomPartChild(CMIAbstractExplorerTreeItem child)
	{
		this.bomPartChildren.add(child);
	}

	@Override
	public IPdmTreeItem[] getAllChildren()
	{
		// Both listings return the same flat copy of the part children, so nothing below the first
		// level appears here.
		return this.bomPartChildren.toArray(new IPdmTreeItem[this.bomPartChildren.size()]);
	}

	@Override
	public IPdmTreeItem[] getAllDirectChildren()
	{
		return this.bomPartChildren.toArray(new IPdmTreeItem[this.bomPartChildren.size()]);
	}

	@Override
	public String getClassName()
	{
		return "TreeRootClassName";
	}

	@Override
	public String getDisplayName()
	{
		return "TreeRootDisplayName";
	}

	@Override
	public IPdmTreeItem[] getModelChildren()
	{
		return this.modelChildren.toArray(new IPdmTreeItem[0]);
	}

	@Override
	public boolean isRootObject()
	{
		return true;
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
	public IPdmTreeItem[] getCacheCgrChildren()
	{
		return null;
	}

	@Override
	public IPdmTreeItem[] getCacheCgrRelevantModelChildren()
	{
		return null;
	}
}
