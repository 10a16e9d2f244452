/*
 * Abstract base for tree nodes that stand for a single dataset under a parent tree item. The
 * constructor stores the parent and then calls the subclass's init. getNewModel lets
 * getDesTabChildren build nodes of the subclass's own type for design table datasets. Those
 * datasets are found by going from the parent's BOM line to its item revision, asking
 * CMICustomDesTabAdapter for the known file names, and then for the matching datasets. The
 * structural child accessors throw IllegalAccessError.
 */
package com.caltelix.cmi.extensions.guidata;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.custom.CMICustomDesTabAdapter;
import com.caltelix.cmi.interfaces.IPdmBomLineAdapter;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.util.CMICADUtil;
import com.caltelix.cmi.util.CMILogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Abstract base class for dataset based implementations of IPdmTreeItem.
 *
 */
public abstract class CMIAbstractModelTreeItem implements IPdmTreeItem {

	/**
	 * Fixed by the constructor; only a parent that is an IPdmBomLineAdapter can yield design table
	 * children.
	 */
	protected IPdmTreeItem parent;
	protected TCComponentDataset dataset;
	protected boolean isChecked;
	protected boolean isAddTemp;
	protected boolean isUsePdmStructure;
	protected String className = null;
	/**
	 * Null unless init assigns it; it is used for the warning logged in getDesTabChildren.
	 */
	protected Logger logger = null;

	public CMIAbstractModelTreeItem(IPdmTreeItem parent) {
		this.parent = parent;
		// init runs inside this constructor, before the subclass's own field initializers run.
		init();
	}

	/* child classes must override this method */
	protected abstract void init();

	/* child classes must override this method to create a new IPdmTreeItem */
	protected abstract IPdmTreeItem getNewModel(TCComponentDataset dataset);

	@Override
	public IPdmTreeItem[] getAllChildren() {
		throw new IllegalAccessError("This method should not be accessed");
	}

	@Override
	public IPdmTreeItem[] getAllDirectChildren() {
		throw new IllegalAccessError("This method should not be accessed");
	}

	@Override
	public String getClassName() {
		// Computed from dataset on the first call and cached; a null result is recomputed on the
		// next call.
		if (className == null) {
			className = CMICADUtil.getClassNameForDataset(dataset);
		}
		return className;
	}

	@Override
	public String getDbName() {
		return "TcUP";
	}

	@Override
	public IPdmTreeItem[] getDesTabChildren() {
		List<IPdmTreeItem> result = new ArrayList<IPdmTreeItem>();
		if (dataset != null) {
			TCComponentItemRevision itemRevision = null;
			// Any other parent type leaves itemRevision null, so the method ends with null.
			if (parent instanceof IPdmBomLineAdapter) {
				IPdmBomLineAdapter item = (IPdmBomLineAdapter) parent;
				if (item != null) {
					TCComponentBOMLine line = item.getBomLine();
					if (line != null) {
						try {
							itemRevision = line.getItemRevision();
						} catch (TCException e) {
							CMILogUtil.logWarnString(logger, e.toString());
							itemRevision = null;
						}
					}
				}
			}
			if (itemRevision != null) {
				IPdmStatus pdmStatus = new PdmStatus();
				String[] designTableNames = CMICustomDesTabAdapter.getKnownDesignTableFileNames(itemRevision, dataset,
						pdmStatus);
				// An empty name array falls through to null rather than returning an empty array.
				if ((designTableNames != null) && (designTableNames.length > 0)) {
					TCComponentDataset[] designTables = CMICustomDesTabAdapter.getDesignTableForNames(itemRevision, dataset,
							designTableNames, pdmStatus);
					// A failed dataset lookup also yields null, even though names were found.
					if (designTables == null) {
						// that's bad, better return nothing at all
						return null;
					}
					// Builds one child per design table dataset through the subclass's
					// getNewModel.
					for (TCComponentDataset d : designTables) {
						result.add(getNewModel(d));
					}
					return result.toArray(new IPdmTreeItem[result.size()]);
				}
			}
		}
		// Every path that finds no design tables returns null, so callers must handle null instead
		// of an empty array.
		return null;
	}

	@Override
	public IPdmTreeItem[] getCacheCgrChildren() {
		// no cache implemented
		return null;
	}

	@Override
	public String getDisplayName() {
		// Dereferences dataset directly, so init must have set it before this is called.
		return dataset.toString();
	}

	@Override
	public IPdmTreeItem[] getModelChildren() {
		throw new IllegalAccessError("This method should not be accessed");
	}

	@Override
	public IPdmTreeItem[] getCacheCgrRelevantModelChildren() {
		// no cache references
		return null;
	}

	@Override
	public String getObid() {
		// Like getDisplayName, this requires a non-null dataset.
		return dataset.getUid();
	}

	@Override
	public IPdmTreeItem getParent() {
		return parent;
	}

	@Override
	public String getRelClassName() {
		return null;
	}

	@Override
	public String getRelDbName() {
		return null;
	}

	@Override
	public String getRelObid() {
		return null;
	}

	@Override
	public boolean isAddTemp() {
		return isAddTemp;
	}

	@Override
	public boolean isUsePdmStructure() {
		return isUsePdmStructure;
	}

	/**
	 * Returns whether this node is checked.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public boolean isRootObject() {
		return false;
	}

	// helpers
	public TCComponentDataset getDataset() {
		return dataset;
	}

}
