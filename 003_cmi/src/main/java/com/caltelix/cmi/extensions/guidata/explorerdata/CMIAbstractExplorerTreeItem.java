/*
 * Base for explorer tree nodes that share fixed relation and database identifiers and report no
 * design-table children. Subclasses supply the item revision they stand for, which
 * CMIExplorerModelTreeItem asks its parent for when it was given none of its own.
 */
package com.caltelix.cmi.extensions.guidata.explorerdata;

import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import org.apache.log4j.Logger;

public abstract class CMIAbstractExplorerTreeItem implements IPdmTreeItem
{

	protected Logger logger = null;
	protected IPdmTreeItem parent = null;

	protected abstract TCComponentItemRevision getReferencedItemRev();

	@Override
	public IPdmTreeItem[] getDesTabChildren()
	{
		return null;
	}

	@Override
	public String getRelClassName()
	{
		return "ExplorerTreeRelClassName";
	}

	@Override
	public String getRelDbName()
	{
		return "TcUP";
	}

	@Override
	public String getDbName()
	{
		return "TcUP";
	}

	@Override
	public String getRelObid()
	{
		return "ExplorerTreeRelObId";
	}

	@Override
	public boolean isAddTemp()
	{
		return false;
	}

	@Override
	public boolean isUsePdmStructure()
	{
		return false;
	}

}
