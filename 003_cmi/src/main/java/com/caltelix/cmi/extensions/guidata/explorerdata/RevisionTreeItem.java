/*
 * Wraps one Teamcenter item revision as an Explorer tree node and builds its dataset children.
 * Name, type and UID are read straight from the revision. Three child lists (export,
 * cache-relevant model and model datasets) come from utility lookups and are each wrapped as
 * DatasetTreeItem with this node as parent and no revision of its own. Those children later fall
 * back to this node's getRevision() when looking up design tables. Teamcenter failures are logged
 * as warnings, except in getCacheCgrRelevantModelChildren, which declares PdmException.
 */
package com.caltelix.cmi.extensions.guidata.explorerdata;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is responsible for providing all sub tree items ({@link DatasetTreeItem}s) for a given
 * revision. All information handled by this class, are derived from the corresponding revision.
 */
public class RevisionTreeItem extends ExplorerTreeItem {

	/**
	 * Returned by getRevision(); dataset children get a null revision and use this one through
	 * their parent.
	 */
	protected TCComponentItemRevision revision;
	/** the owner item, which is also the parent, may be null */
	private IPdmTreeItem ownerItem = null;

	/**
	 * Create new revision tree item.
	 * 
	 * @param parent
	 *            owning tree item
	 * @param revision
	 *            represented revision
	 */
	public RevisionTreeItem(IPdmTreeItem parent, TCComponentItemRevision revision) {
		// The base class leaves the logger null, so it must be set before any LogUtil.warn call
		// below.
		logger = Logger.getLogger(this.getClass());
		// Kept here rather than in the inherited parent field; getParent() returns this value.
		ownerItem = parent;
		this.revision = revision;
	}

	/**
	 * Revision nodes expose their datasets only through the model, cache and design-table lists,
	 * not through the generic child lists.
	 */
	@Override
	public IPdmTreeItem[] getAllChildren() {
		return null;
	}

	@Override
	public IPdmTreeItem[] getAllDirectChildren() {
		return null;
	}

	@Override
	public String getClassName() {
		String className = null;
		if (revision != null) {
			try {
				// Stays null when there is no revision or the property read fails.
				className = revision.getStringProperty("object_type");
			} catch (TCException tc) {
				LogUtil.warn(logger, tc.getMessage());
			}
		}
		return className;
	}

	@Override
	public IPdmTreeItem[] getCacheCgrChildren() {
		try {
			List<DatasetTreeItem> datasetItems = new ArrayList<DatasetTreeItem>();
			List<TCComponentDataset> exportDatasets = DatasetUtil.getExportDatasets(revision);
			// A null lookup result gives null, while an empty list gives an empty array.
			if (exportDatasets == null) {
				return null;
			}
			for (TCComponentDataset dataset : exportDatasets) {
				DatasetTreeItem item = new DatasetTreeItem(this, dataset, null);
				datasetItems.add(item);
			}

			return datasetItems.toArray(new IPdmTreeItem[datasetItems.size()]);
		} catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
			return null;
		} catch (Exception e) {
			LogUtil.warn(logger, e.getMessage());
			return null;
		}
	}

	@Override
	public IPdmTreeItem[] getCacheCgrRelevantModelChildren() throws PdmException {
		List<DatasetTreeItem> datasetItems = new ArrayList<DatasetTreeItem>();
		// PdmException from this lookup is not caught and reaches the caller.
		TCComponentDataset[] datasets = CMIUtil.getCacheCgrRelevantModelObjectsForItemRev(revision);
		if (datasets == null) {
			return null;
		}
		for (TCComponentDataset dataset : datasets) {
			DatasetTreeItem item = new DatasetTreeItem(this, dataset, null);
			datasetItems.add(item);
		}
		return datasetItems.toArray(new IPdmTreeItem[datasetItems.size()]);
	}

	@Override
	public String getDisplayName() {
		String name = null;
		if (revision != null) {
			try {
				name = revision.getStringProperty("object_name");
			} catch (TCException tc) {
				LogUtil.warn(logger, tc.getMessage());
			}
		}
		return name;
	}

	@Override
	public IPdmTreeItem[] getModelChildren() {
		List<DatasetTreeItem> datasetItems = new ArrayList<DatasetTreeItem>();
		if (revision != null) {
			TCComponentDataset[] datasets = null;
			try {
				// A typed null stands for the BOM line, so only the revision is passed on.
				datasets = CMIUtil.getModelObjectsForBomLine((TCComponentBOMLine) null, revision);
			} catch (PdmException e) {
				LogUtil.warn(logger, e.getMessage());
			}
			if (datasets != null) {
				for (TCComponentDataset dataset : datasets) {
					DatasetTreeItem item = new DatasetTreeItem(this, dataset, null);
					datasetItems.add(item);
				}
			}
		}
		// Unlike the other child lists, this returns an empty array, never null, when there is no
		// revision or the lookup fails.
		return datasetItems.toArray(new IPdmTreeItem[datasetItems.size()]);
	}

	@Override
	public String getObid() {
		if (revision != null) {
			return revision.getUid();
		}
		return null;
	}

	@Override
	public IPdmTreeItem getParent() {
		return ownerItem;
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
	public TCComponentItemRevision getRevision() {
		return revision;
	}

}
