package com.caltelix.cmi.extensions.guidata.explorerdata;

import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import org.apache.log4j.Logger;

/**
 * Abstract base class for the {@link IPdmTreeItem}s of the Teamcenter Explorer.
 * 
 *
 */
public abstract class ExplorerTreeItem implements IPdmTreeItem {

	/**
	 * Stays null until a subclass assigns it, as RevisionTreeItem does in its constructor.
	 */
	protected Logger logger = null;

	protected IPdmTreeItem parent = null;

	/**
	 * Return the {@link TCComponentItemRevision}, which is represented by this tree item.
	 * 
	 * @return represented revision, may be null
	 */
	protected abstract TCComponentItemRevision getRevision();

	@Override
	public IPdmTreeItem[] getDesTabChildren() {
		// No design-table children by default; DatasetTreeItem resolves them through getRevision
		// instead.
		return null;
	}

	@Override
	public String getRelClassName() {
		return "ExplorerTreeRelClassName";
	}

	@Override
	public String getRelDbName() {
		return "TcUP";
	}

	@Override
	public String getDbName() {
		return "TcUP";
	}

	@Override
	public String getRelObid() {
		return "ExplorerTreeRelObId";
	}

	@Override
	public boolean isAddTemp() {
		return false;
	}

	@Override
	public boolean isUsePdmStructure() {
		return false;
	}

}
