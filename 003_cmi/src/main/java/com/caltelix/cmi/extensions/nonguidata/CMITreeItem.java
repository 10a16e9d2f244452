/*
 * Wraps a Teamcenter BOM line as an IPdmTreeItem node, with an optional parent link supplied by
 * whoever creates it. loadChildren asks CMIUtil for the line's direct children on every call and
 * caches nothing, so getAllChildren and getAllDirectChildren re-read the structure each time.
 * Export datasets and model objects are wrapped as DatasetTreeItem with this node as parent. A
 * node's identity comes from the item revision behind the line: its UID and its object_type.
 */
package com.caltelix.cmi.extensions.nonguidata;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.interfaces.IPdmBomLineAdapter;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CMITreeItem implements IPdmTreeItem, IPdmBomLineAdapter {
	
	private Logger logger = Logger.getLogger(getClass());
	/**
	 * Protected so subclasses such as CMIConfiguredTreeItem can read it when loading children; the
	 * accessors that fetch the item revision check it for null first.
	 */
	protected TCComponentBOMLine bomLine = null;
	/**
	 * Null for a node made with the one-argument constructor; getParent returns it unchanged.
	 */
	private IPdmTreeItem parent = null;
	
	public CMITreeItem(TCComponentBOMLine rootObject) {
		this.parent = null;
		this.bomLine = rootObject;
	}
	
	public CMITreeItem(IPdmTreeItem parent, TCComponentBOMLine bomLine) {
		this.parent = parent;
		this.bomLine = bomLine;
	}

	/**
	 * Pre-order flattening: each child comes before its own descendants, e.g. children A (with A1,
	 * A2) and B give A, A1, A2, B. Each child expands itself through its own getAllChildren, so a
	 * subclass's filtering applies at its own level only.
	 */
	@Override
	public IPdmTreeItem[] getAllChildren() {
		Vector vector = new Vector();
		Vector<IPdmTreeItem> childrenList= loadChildren();
		for (int i=0; (childrenList != null) && (i<childrenList.size()); i++) {
			vector.add(childrenList.get(i));
			vector.addAll(Arrays.asList(childrenList.get(i).getAllChildren()));
		}
		return (IPdmTreeItem[]) vector.toArray(new IPdmTreeItem[vector.size()]);
	}
	
	/**
	 * Returns null instead of a partial list if the BOM query throws, so a failed load and an
	 * empty one differ only in that case.
	 */
	protected Vector<IPdmTreeItem> loadChildren() {
		Vector<IPdmTreeItem> items = new Vector<IPdmTreeItem>();
		try {
			TCComponentBOMLine[] subBomLines = CMIUtil.getDirectChildren(bomLine);
			for (int i = 0; (subBomLines != null) && (i < subBomLines.length); i++) {
				TCComponentBOMLine subBomLine  = subBomLines[i];
				if (subBomLine != null)
					items.add(new CMITreeItem(this, subBomLine));
			}
			return items;
		}
		catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
			return null;
		}
		catch (Exception e) {
			LogUtil.warn(logger, e.getMessage());
			return null;
		}
	}

	@Override
	public IPdmTreeItem[] getAllDirectChildren() {
		Vector<IPdmTreeItem> items = loadChildren();
		// Hides a failed load from callers by returning an empty array.
		if (items == null) return new IPdmTreeItem[0];
		return (IPdmTreeItem[]) items.toArray(new IPdmTreeItem[items.size()]);
	}

	@Override
	public IPdmTreeItem[] getDesTabChildren() {
		return null;
	}

	/**
	 * A missing line, revision or dataset list gives null, whereas an empty dataset list gives an
	 * empty array; exceptions are logged and also give null.
	 */
	@Override
	public IPdmTreeItem[] getCacheCgrChildren() {
		try {
			if (bomLine == null)
				return null;
			List<IPdmTreeItem> items = new ArrayList<IPdmTreeItem>();
			TCComponentItemRevision itemRevision = bomLine.getItemRevision();
			if (itemRevision == null) return null;
			List<TCComponentDataset> datasets = DatasetUtil.getExportDatasets(itemRevision);
			if (datasets == null) return null;
			for (TCComponentDataset dataset : datasets)
				items.add(new DatasetTreeItem(this, dataset));
			return (IPdmTreeItem[]) items.toArray(new IPdmTreeItem[items.size()]);
		}
		catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
			return null;
		}
		catch (Exception e) {
			LogUtil.warn(logger, e.getMessage());
			return null;
		}
	}

	@Override
	public IPdmTreeItem[] getModelChildren() throws PdmException {
		List<IPdmTreeItem> items = new ArrayList<IPdmTreeItem>();
		
		// No line gives an empty array, but a null result from the lookup below gives null, and
		// nothing thrown by the lookup is caught here.
		if (bomLine == null)
			return new IPdmTreeItem[0];
		TCComponentDataset[] datasets = CMIUtil.getModelObjectsForBomLine(bomLine, (TCComponentItemRevision) null);
		if (datasets == null) return null;
		for (TCComponentDataset dataset : datasets)
			items.add(new DatasetTreeItem(this, dataset));
		return (IPdmTreeItem[]) items.toArray(new IPdmTreeItem[items.size()]);
	}

	@Override
	public IPdmTreeItem[] getCacheCgrRelevantModelChildren() throws PdmException {
		List<IPdmTreeItem> items = new ArrayList<IPdmTreeItem>();
		// With no line the loop is skipped and an empty array is returned; a null lookup result
		// gives null.
		if (bomLine != null) {
			TCComponentDataset[] datasets = CMIUtil.getCacheCgrRelevantModelObjectsForBomLine(bomLine);
			if (datasets == null) return null;
			for (TCComponentDataset dataset : datasets)
				items.add(new DatasetTreeItem(this, dataset));
		}
		return (IPdmTreeItem[]) items.toArray(new IPdmTreeItem[items.size()]);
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
	public boolean isUsePdmStructure() {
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
	public String getRelClassName() {
		return "TreeItemRelClassName";
	}

	@Override
	public String getRelDbName() {
		return "TcUP";
	}

	@Override
	public String getRelObid() {
		return CMIUtil.getBomLineId(bomLine);
	}

	@Override
	public String getDisplayName() {
		return null;
	}

	/**
	 * Reports the revision's object_type property, so a line without a revision or a failed
	 * property read yields null.
	 */
	@Override
	public String getClassName() {
		if (bomLine != null) {
			try {
				TCComponentItemRevision itemRevision = bomLine.getItemRevision();
				if (itemRevision == null) return null;
				return itemRevision.getStringProperty("object_type");
			}
			catch (TCException e) {
				LogUtil.warn(logger, e.getMessage());
				return null;
			}
			catch (Exception e) {
				LogUtil.warn(logger, e.getMessage());
				return null;
			}
		}
		else
			return null;
	}

	@Override
	public String getDbName() {
		return "TcUP";
	}

	/**
	 * The UID belongs to the item revision, not to the BOM line; the line-level id is what
	 * getRelObid returns.
	 */
	@Override
	public String getObid() {
		if (bomLine == null) return null;
		try {
			TCComponentItemRevision itemRevision = bomLine.getItemRevision();
			return itemRevision != null ? itemRevision.getUid() : null;
		}
		catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
		}
		catch (Exception e) {
			LogUtil.warn(logger, e.getMessage());
		}
		return null;
	}

	@Override
	public TCComponentBOMLine getBomLine() {
		return bomLine;
	}

}
