/*
 * Explorer node for one item revision, reading its type and name properties and building
 * CMIExplorerModelTreeItem children for its model, cached CGR and CGR-relevant datasets. Each
 * child list comes from a lookup in CMICADUtil or CMIUtil and wraps every returned dataset with
 * this node as parent and no revision of its own. Those children therefore fall back to this
 * node's revision through getReferencedItemRev. Property read failures are logged as warnings and
 * yield null.
 */
package com.caltelix.cmi.extensions.guidata.explorerdata;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.util.CMICADUtil;
import com.caltelix.cmi.util.CMILogUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CMIExplorerTreeItem extends CMIAbstractExplorerTreeItem
{

	/**
	 * May be null; getClassName, getDisplayName, getObid and getModelChildren check for that
	 * before calling into it.
	 */
	protected TCComponentItemRevision bomPartItemRev;
	/**
	 * getParent reads this field, which holds the constructor argument; the inherited parent field
	 * is left null.
	 */
	private IPdmTreeItem parent = null;


	/**
	 * Constructor for CMIExplorerTreeItem
	 */
	public CMIExplorerTreeItem(IPdmTreeItem Parent, TCComponentItemRevision itemRev)
	{
		super();
		this.logger = Logger.getLogger(this.getClass());
		this.parent = Parent;
		this.bomPartItemRev = itemRev;
	}

	@Override
	public IPdmTreeItem[] getAllChildren()
	{
		return null;
	}

	@Override
	public IPdmTreeItem[] getAllDirectChildren()
	{
		return null;
	}

	@Override
	public String getClassName()
	{
		String className = null;
		if (bomPartItemRev != null)
		{
			try
			{
				className = bomPartItemRev.getStringProperty("object_type");
			}
			catch (TCException e)
			{
				CMILogUtil.logWarnString(this.logger, e.getMessage());
			}
		}
		return className;
	}

	public IPdmTreeItem[] getCacheCgrChildren()
	{
		try {
			List<IPdmTreeItem> result = new ArrayList<IPdmTreeItem>();

			List<TCComponentDataset> cacheCgrDatasets = CMICADUtil.getCacheCgrDatasets(bomPartItemRev);

			// A null lookup result gives null, while an empty list gives an empty array.
			if (cacheCgrDatasets == null){
				return null;
			}

			for (TCComponentDataset dataset : cacheCgrDatasets) {
				result.add(new CMIExplorerModelTreeItem(this, dataset, null));
			}

			return result.toArray(new IPdmTreeItem[result.size()]);
		} catch (TCException e) {
			CMILogUtil.logWarnString(this.logger, e.getMessage());
		} catch (Exception e) {
			CMILogUtil.logWarnString(this.logger, e.getMessage());
		}
		return null;
	}

	public IPdmTreeItem[] getCacheCgrRelevantModelChildren() throws PdmException {

		List<IPdmTreeItem> result = new ArrayList<IPdmTreeItem>();

		TCComponentDataset[] modelDatasets = CMIUtil.getCacheCgrRelevantModelObjectsForItemRev(bomPartItemRev);

		if (modelDatasets == null){
			return null;
		}

		for (TCComponentDataset modelDataset : modelDatasets) {
			result.add(new CMIExplorerModelTreeItem(this, modelDataset, null));
		}

		return result.toArray(new IPdmTreeItem[result.size()]);
	}

	@Override
	public String getDisplayName()
	{
		String displayName = null;
		if (bomPartItemRev != null)
		{
			try
			{
				displayName = bomPartItemRev.getStringProperty("object_name");
			}
			catch (TCException e)
			{
				CMILogUtil.logWarnString(this.logger, e.getMessage());
			}
		}
		return displayName;
	}

	@Override
	public IPdmTreeItem[] getModelChildren()
	{
		List<IPdmTreeItem> result = new ArrayList<IPdmTreeItem>();

		if (bomPartItemRev != null)
		{
			TCComponentDataset[] modelDatasets = null;

			// A lookup failure is logged and leaves modelDatasets null, so the method still
			// returns an empty array.
			try
			{
				modelDatasets = CMIUtil.getModelObjectsForBomLine(null, bomPartItemRev);
			}
			catch (PdmException e)
			{
				CMILogUtil.logWarnString(this.logger, e.getMessage());
			}

			if (modelDatasets != null){
				for (TCComponentDataset modelDataset : modelDatasets) {
					result.add(new CMIExplorerModelTreeItem(this, modelDataset, null));
				}
			}
		}
		// Unlike the cache lookups, this never returns null: no revision or no datasets give an
		// empty array.
		return result.toArray(new IPdmTreeItem[result.size()]);
	}

	/**
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getObid()
	 */
	@Override
	public String getObid()
	{
		if (bomPartItemRev != null)
		{
			return bomPartItemRev.getUid();
		}
		return null;
	}

	@Override
	public IPdmTreeItem getParent()
	{
		return this.parent;
	}

	@Override
	public boolean isRootObject()
	{
		return false;
	}

	@Override
	public TCComponentItemRevision getReferencedItemRev()
	{
		return this.bomPartItemRev;
	}

	@Override
	public boolean isChecked()
	{
		return true;
	}

}
