/*
 * Tree node for one dataset under an explorer node, exposing design-table datasets as further
 * nodes of the same kind. getDesTabChildren resolves an item revision, either the one given at
 * construction or the parent's, then asks CMICustomDesTabAdapter for the known design-table names
 * and the datasets matching them, sharing one status object between the two calls. Most methods
 * that list structure children throw instead of returning.
 */
package com.caltelix.cmi.extensions.guidata.explorerdata;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.caltelix.cmi.custom.CMICustomDesTabAdapter;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.util.CMICADUtil;

import java.util.ArrayList;
import java.util.List;

public class CMIExplorerModelTreeItem implements IPdmTreeItem
{

	protected IPdmTreeItem parent;

	private String className = null;
	private TCComponentDataset dataset;
	/**
	 * Optional revision; when it is null, getDesTabChildren falls back to the parent's referenced
	 * revision.
	 */
	private TCComponentItemRevision referencedParent = null;

	/**
	 * Constructor for CMIExplorerModelTreeItem
	 * @param Parent
	 * @param dataset
	 * @param parentItemRev
	 */
	public CMIExplorerModelTreeItem(IPdmTreeItem Parent, TCComponentDataset dataset, TCComponentItemRevision parentItemRev)
	{
		this.parent = Parent;
		this.dataset = dataset;
		this.referencedParent = parentItemRev;
	}

	@Override
	public IPdmTreeItem[] getDesTabChildren()
	{
		List<IPdmTreeItem> result = new ArrayList<IPdmTreeItem>();

		// Only parents derived from CMIAbstractExplorerTreeItem can supply a revision, so
		// design-table children created below have a CMIExplorerModelTreeItem parent and report
		// none themselves, which stops nesting after one level.
		if (dataset != null && (this.parent instanceof CMIAbstractExplorerTreeItem))
		{
			CMIAbstractExplorerTreeItem treeItem = (CMIAbstractExplorerTreeItem) this.parent;

			TCComponentItemRevision itemRevision = this.referencedParent;
			if (itemRevision == null)
			{
				itemRevision = treeItem.getReferencedItemRev();
			}

			if (itemRevision != null)
			{
				// get all known design table names and fetch their datasets
				IPdmStatus statusObject = new PdmStatus();
				String[] designTableNames = CMICustomDesTabAdapter.getKnownDesignTableFileNames(itemRevision, dataset, statusObject);

				// A null or empty name list falls through to the final null return, so callers see
				// null rather than an empty array.
				if (designTableNames != null && designTableNames.length > 0)
				{
					TCComponentDataset[] designTables = CMICustomDesTabAdapter.getDesignTableForNames(itemRevision, dataset, designTableNames, statusObject);

					if (designTables == null)
					{
						return null;
					}

					for (TCComponentDataset dataset : designTables)
					{
						// The loop variable hides the field, so each child wraps a design-table
						// dataset, not this node's dataset.
						result.add(new CMIExplorerModelTreeItem(this, dataset, null));
					}
					return result.toArray(new IPdmTreeItem[result.size()]);
				}
			}

		}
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

	@Override
	public String getDisplayName()
	{
		if (dataset != null)
		{
			return this.dataset.toString();
		}
		return "Model";
	}

	@Override
	public IPdmTreeItem getParent()
	{
		return parent;
	}

	@Override
	public boolean isUsePdmStructure()
	{
		return false;
	}

	@Override
	public IPdmTreeItem[] getAllChildren()
	{
		throw new IllegalAccessError("This method should not be accessed");
	}

	@Override
	public IPdmTreeItem[] getAllDirectChildren()
	{
		throw new IllegalAccessError("This method should not be accessed");
	}

	@Override
	public String getRelClassName()
	{
		return null;
	}

	@Override
	public String getRelDbName()
	{
		return null;
	}

	@Override
	public String getRelObid()
	{
		return null;
	}

	@Override
	public String getClassName()
	{
		// Caches the looked-up class name; a null result is looked up again on the next call.
		if (className == null)
		{
			className = CMICADUtil.getClassNameForDataset(dataset);
		}
		return className;
	}

	@Override
	public String getObid()
	{
		return dataset.getUid();
	}

	@Override
	public String getDbName()
	{
		return "TcUP";
	}

	@Override
	public IPdmTreeItem[] getModelChildren()
	{
		throw new IllegalAccessError("This method should not be accessed");
	}

	@Override
	public boolean isChecked()
	{
		return true;
	}

	@Override
	public boolean isRootObject()
	{
		return false;
	}

	@Override
	public boolean isAddTemp()
	{
		return false;
	}
}
