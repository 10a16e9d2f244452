/*
 * Acts as the root of the PDM item tree, holding the top-level items and the BOM window they were
 * read from. Callers add children, read them either flat or one level deep, and call
 * releaseResources when done, which closes the window. finalize calls releaseResources again as a
 * fallback, and the null check there makes a second call do nothing. The identity getters return
 * fixed placeholder names and a null object id, because the root stands for no database object.
 */
package com.caltelix.cmi.extensions.nonguidata;

import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.interfaces.view.IPdmResource;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.util.CMILogUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.util.Arrays;
import java.util.Vector;

public class CMITreeRootItem implements IPdmTreeItem, IPdmResource
{

	private Vector<IPdmTreeItem> children = new Vector<IPdmTreeItem>();

	private TCComponentBOMWindow window = null;

	public CMITreeRootItem(TCComponentBOMWindow aWindow)
	{
		this.window = aWindow;
	}

	public void addChild(IPdmTreeItem aChild)
	{
		// Null children are dropped, so the walk in getAllChildren never meets a null entry at
		// this level.
		if (aChild != null)
			this.children.add(aChild);
	}

	@Override
	protected void finalize() throws Throwable
	{
		releaseResources();
	}

	public void releaseResources()
	{
		if (this.window != null)
		{
			try
			{
				CMIUtil.closeBomWindow(this.window);
			}
			catch (TCException e)
			{
				// A failed close is only logged; the field is still cleared below, so no later
				// call tries to close the same window again.
				CMILogUtil.logWarnString(null, e.getMessage());
			}
			this.window = null;
		}
	}

	/**
	 * Collects each direct child followed by what it returns from its own getAllChildren. Each
	 * child must return a non-null array.
	 */
	@Override
	public IPdmTreeItem[] getAllChildren()
	{
		Vector<IPdmTreeItem> allChildren = new Vector<IPdmTreeItem>();
		for (int i = 0; (this.children != null) && (i < this.children.size()); i++)
		{
			IPdmTreeItem actChild = this.children.get(i);
			allChildren.add(actChild);
			IPdmTreeItem[] actChildren = actChild.getAllChildren();
			allChildren.addAll(Arrays.asList(actChildren));
		}
		return allChildren.toArray(new IPdmTreeItem[allChildren.size()]);
	}

	public IPdmTreeItem[] getAllDirectChildren()
	{
		// Returns one level only, unlike getAllChildren; the result is a new array, so changing it
		// leaves the children list untouched.
		return this.children.toArray(new IPdmTreeItem[this.children.size()]);
	}

	public IPdmTreeItem[] getDesTabChildren()
	{
		// The root has no typed child groups; this and the next three getters return null rather
		// than an empty array.
		return null;
	}

	public IPdmTreeItem[] getCacheCgrChildren()
	{
		return null;
	}

	public IPdmTreeItem[] getModelChildren()
	{
		return null;
	}

	public IPdmTreeItem[] getCacheCgrRelevantModelChildren()
	{
		return null;
	}

	public IPdmTreeItem getParent()
	{
		return null;
	}

	public boolean isAddTemp()
	{
		return false;
	}

	public boolean isUsePdmStructure()
	{
		return false;
	}

	public boolean isChecked()
	{
		// The root always reports itself as checked and as the root object, with both PDM flags
		// false.
		return true;
	}

	public boolean isRootObject()
	{
		return true;
	}

	public String getRelClassName()
	{
		return "TreeRootRelClassName";
	}

	public String getRelDbName()
	{
		return "TcUP";
	}

	public String getRelObid()
	{
		return null;
	}

	public String getDisplayName()
	{
		return "TreeRootDisplayName";
	}

	public String getClassName()
	{
		return "TreeRootClassName";
	}

	public String getDbName()
	{
		return "TcUP";
	}

	public String getObid()
	{
		return null;
	}
}
