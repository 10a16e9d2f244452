/*
 * Wraps one dataset as an IPdmTreeItem under a parent item; its only children are design-table
 * datasets. Subclasses set up state in initialize, which the constructor calls right after storing
 * the parent, and build child items in createChildItem. The dataset, the flags and the
 * parent-independent state are not assigned here, so subclasses fill them. The generic child walks
 * throw IllegalAccessError, the cgr methods return null, and getDesTabChildren finds children
 * through the revision of the parent's BOM line.
 */
package com.caltelix.cmi.extensions.guidata;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.custom.DesignTableService;
import com.caltelix.cmi.interfaces.IPdmBomLineAdapter;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Tree item for a dataset
 */
public abstract class DatasetTreeItem implements IPdmTreeItem {

	/**
	 * getDesTabChildren needs this to be an IPdmBomLineAdapter to reach an item revision.
	 */
	protected IPdmTreeItem parent;

	/**
	 * getDisplayName and getObid dereference it directly, so it must be set before they are
	 * called.
	 */
	protected TCComponentDataset dataset;

	/**
	 * This and the next two flags are returned unchanged by isChecked, isAddTemp and
	 * isUsePdmStructure; this class never changes them.
	 */
	protected boolean checked;

	protected boolean addTemp;

	protected boolean usePdmStructure;

	/**
	 * Caches getClassName. A null result from DatasetUtil is not cached, so that lookup repeats on
	 * each call.
	 */
	protected String className = null;

	protected Logger logger = null;

	/**
	 * Constructor
	 * @param oTi parent item
	 */
	public DatasetTreeItem(IPdmTreeItem oTi){
		parent = oTi;
		// Runs before subclass field initializers and constructor bodies; dataset is still null at
		// that point unless initialize sets it.
		initialize();
	}

	/**
	 * Initialization
	 */
	protected abstract void initialize();


	/**
	 * Creates the tree item for a child dataset
	 */
	protected abstract IPdmTreeItem createChildItem(TCComponentDataset oDs);

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getAllChildren()
	 */
	public IPdmTreeItem[] getAllChildren(){
		// Throws an Error, not an Exception, so catch (Exception) blocks in callers do not absorb
		// it.
		throw new IllegalAccessError("This method should not be accessed");
	}

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getAllDirectChildren()
	 */
	public IPdmTreeItem[] getAllDirectChildren(){
		throw new IllegalAccessError("This method should not be accessed");
	}

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getClassName()
	 */
	public String getClassName() {

		if (className == null) {
			className = DatasetUtil.getFileReferenceOrNull(dataset);
		}
		return className;

	}

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getDbName()
	 */
	public String getDbName() {
		return "TcUP";
	}

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getDesTabChildren()
	 */
	public IPdmTreeItem[] getDesTabChildren(){

		List<IPdmTreeItem> list = new ArrayList<IPdmTreeItem>();

		// Needs both a dataset and a parent that adapts to a BOM line; otherwise it returns null.
		if ((dataset != null) && (parent instanceof IPdmBomLineAdapter)){

			TCComponentItemRevision oRevision = null;
			IPdmBomLineAdapter oBl = (IPdmBomLineAdapter) parent;
			TCComponentBOMLine oBomLine = null;

			if (oBl != null) {
				oBomLine = oBl.getBomLine();
				if (oBomLine != null) {
					try {
						oRevision = oBomLine.getItemRevision();
					} catch (TCException oEx) {
						LogUtil.warn(logger, oEx.toString());
						oRevision = null;
					}
				}
			}

			// A missing revision, from no BOM line or a failed lookup, gives null rather than an
			// empty array.
			if (oRevision == null){
				return null;
			}

			// Both DesignTableService calls share one PdmStatus. Its contents are not checked
			// here; only the returned arrays decide the result.
			PdmStatus pstat = new PdmStatus();

			//try load the translation design table
			String[] oDesignTableNames = DesignTableService.getKnownDesignTableFileNames(
					oRevision, dataset, pstat);
			// A null or empty list of known design table names ends the search with null.
			if ((oDesignTableNames == null) || (oDesignTableNames.length <= 0)){
				return null;
			}

			TCComponentDataset[] oTdsMatches = DesignTableService.getDesignTablesForNames(
					oRevision, dataset, oDesignTableNames, pstat);
			if (oTdsMatches == null){
				return null;
			}

			// Each matching design-table dataset becomes a child through createChildItem, in the
			// order DesignTableService returns them.
			for (TCComponentDataset oTc : oTdsMatches){
				list.add(createChildItem(oTc));
			}

			return list.toArray(new IPdmTreeItem[list.size()]);
		}

		return null;
	}

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getCacheCgrChildren()
	 */
	public IPdmTreeItem[] getCacheCgrChildren() {

		//no cgr handling inside this class

		return null;
	}

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getDisplayName()
	 */
	public String getDisplayName() {
		return dataset.toString();
	}

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getModelChildren()
	 */
	public IPdmTreeItem[] getModelChildren(){

		throw new IllegalAccessError("This method should not be accessed");

	}

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getCacheCgrRelevantModelChildren()
	 */
	public IPdmTreeItem[] getCacheCgrRelevantModelChildren() {

		//no cgr handling inside this class
		return null;
	}

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getObid()
	 */
	public String getObid() {
		return dataset.getUid();
	}

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getParent()
	 */
	public IPdmTreeItem getParent() {
		return parent;
	}

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getRelClassName()
	 */
	public String getRelClassName() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getRelDbName()
	 */
	public String getRelDbName() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getRelObid()
	 */
	public String getRelObid() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#isAddTemp()
	 */
	public boolean isAddTemp() {
		return addTemp;
	}

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#isUsePdmStructure()
	 */
	public boolean isUsePdmStructure() {
		return usePdmStructure;
	}

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#isChecked()
	 */
	public boolean isChecked() {

		return checked;
	}

	/* (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#isRootObject()
	 */
	public boolean isRootObject() {
		return false;
	}

	/**
	 * @return the dataset
	 */
	public TCComponentDataset getDataset() {
		return dataset;
	}
}
