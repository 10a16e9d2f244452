package com.caltelix.cmi.extensions.guidata.explorerdata;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.caltelix.cmi.custom.DesignTableService;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.util.DatasetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for providing all sub tree items ({@link IPdmTreeItem} for a tree node which has as
 * parent an {@link ExplorerTreeItem}.
 *
 */
public class DatasetTreeItem implements IPdmTreeItem {

	protected IPdmTreeItem parent;

	private TCComponentDataset dataset;
	
	/** The revision which is in relation with the dataset, may be null if the parent is a {@link ExplorerTreeItem} */
	private TCComponentItemRevision revision = null;
	
	private String className = null;

	/**
	 * Creates a new {@link DatasetTreeItem} around the given <code>dataset</code>.
	 * 
	 * @param parent
	 *            parent tree item
	 * @param dataset
	 *            referenced dataset
	 * @param revision
	 *            revision, which is in relation with the dataset. This may be null if the parent is a
	 *            {@link ExplorerTreeItem}
	 */
	public DatasetTreeItem(IPdmTreeItem parent, TCComponentDataset dataset, TCComponentItemRevision revision) {
		this.parent = parent;
		this.dataset = dataset;
		this.revision = revision;
	}

	@Override
	public IPdmTreeItem[] getAllChildren() {
		// IllegalAccessError is an Error, not an Exception, so callers that catch Exception will
		// not stop it.
		throw new IllegalAccessError("This method should not be accessed");
	}

	@Override
	public IPdmTreeItem[] getAllDirectChildren() {
		throw new IllegalAccessError("This method should not be accessed");
	}

	@Override
	public String getClassName() {
		// The file reference is looked up once and cached; a null result is not cached, so the
		// lookup runs again on every call until it returns a value.
		if (className == null) {
			className = DatasetUtil.getFileReferenceOrNull(dataset);
		}
		return className;
	}

	@Override
	public IPdmTreeItem[] getDesTabChildren() {
		List<DatasetTreeItem> children = new ArrayList<DatasetTreeItem>();
		// Design tables are only resolved under an ExplorerTreeItem parent; under any other parent
		// this returns null.
		if (dataset != null && parent instanceof ExplorerTreeItem) {
			ExplorerTreeItem parentExplorerItem = (ExplorerTreeItem)parent;
			// The revision given at construction wins; otherwise the parent's revision is used,
			// and the field itself is left unchanged.
			TCComponentItemRevision revision = this.revision;
			if (revision == null) {
				revision = parentExplorerItem.getRevision();
			}
			if (revision != null) {
				PdmStatus status = new PdmStatus();
				String[] referencedDesTab = DesignTableService.getKnownDesignTableFileNames(revision, dataset,
						status);
				// No known design table names gives null, not an empty array.
				if (referencedDesTab != null && referencedDesTab.length > 0) {
					TCComponentDataset[] relatedDesTabs = DesignTableService.getDesignTablesForNames(
							revision, dataset, referencedDesTab, status);
					if (relatedDesTabs == null) {
						return null;
					}
					for (TCComponentDataset designTable : relatedDesTabs) {
						// Each child gets this item as parent, which is not an ExplorerTreeItem,
						// so design tables never get design-table children of their own.
						DatasetTreeItem item = new DatasetTreeItem(this, designTable, null);
						children.add(item);
					}
					return children.toArray(new IPdmTreeItem[children.size()]);
				}
			}
		}
		return null;
	}

	@Override
	public String getDbName() {
		return "TcUP";
	}

	@Override
	public IPdmTreeItem[] getCacheCgrChildren() {
		return null;
	}

	@Override
	public IPdmTreeItem[] getCacheCgrRelevantModelChildren() {
		return null;
	}

	@Override
	public String getDisplayName() {
		if (dataset != null) {
			return dataset.toString();
		}
		return "Model";
	}

	@Override
	public IPdmTreeItem[] getModelChildren() {
		throw new IllegalAccessError("This method should not be accessed");
	}

	@Override
	public String getObid() {
		// Requires a non-null dataset.
		return dataset.getUid();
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
	public IPdmTreeItem getParent() {
		return parent;
	}

	@Override
	public boolean isAddTemp() {
		return false;
	}

	@Override
	public boolean isChecked() {
		return true;
	}

	@Override
	public boolean isRootObject() {
		return false;
	}

	@Override
	public boolean isUsePdmStructure() {
		return false;
	}

}
