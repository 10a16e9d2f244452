/*
 * Wraps a tree-table node and the BOM line it adapts to as an IPdmTreeItem, while subclasses
 * supply initialization, node tests and the factories that build child items. getAllDirectChildren
 * walks only the node's direct children and expands each packed BOM line into one item per
 * occurrence; getAllChildren repeats that walk recursively. getModelChildren, getCacheCgrChildren
 * and getCacheCgrRelevantModelChildren turn datasets found for the line into dataset items.
 * Checked state combines the node's own check box with the expansion of the parent item. All
 * constructors store node, parent and index before calling initialize.
 */
package com.caltelix.cmi.extensions.guidata;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.pse.common.BOMLineNode;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.interfaces.IPdmBomLineAdapter;
import com.caltelix.cmi.interfaces.IPdmVisualisationAdapter;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItemExt;
import com.caltelix.cmi.util.BomLineUtil;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Abstract base class for all tree items
 */
public abstract class CMIAbstractTreeItem implements IPdmTreeItem, IPdmBomLineAdapter {

	/**
	 * encapsulated PSE node
	 */
	protected TreeTableNode treeNode = null;

	/**
	 * parent node
	 */
	protected IPdmTreeItem parent;

	/**
	 * index of the node, more than 1 if packed nodes
	 */
	protected int nodeIndex = 1;

	/**
	 * Not assigned in this class; every warning below passes it to LogUtil.warn, so a subclass's
	 * initialize has to set it.
	 */
	protected Logger logger = null;

	/**
	 *
	 * @param oParent
	 * @param oNode
	 */
	public CMIAbstractTreeItem(IPdmTreeItem oParent, TreeTableNode oNode) {
		super();

		treeNode = oNode;
		parent = oParent;
		nodeIndex = 1;
		// Runs before any subclass field initializer or constructor body, so overrides see
		// treeNode, parent and nodeIndex already set while their own fields still hold defaults.
		initialize();
	}

	/**
	 *
	 * @param oParent
	 */
	public CMIAbstractTreeItem(IPdmTreeItem oParent) {
		super();

		// With no tree node, getAllDirectChildren yields no children, isChecked returns false and
		// isExpanded returns true.
		treeNode = null;
		parent = oParent;
		nodeIndex = 1;
		initialize();
	}

	/**
	 *
	 * @param oParent
	 * @param oNode
	 * @param nIndex
	 */
	public CMIAbstractTreeItem(IPdmTreeItem oParent, TreeTableNode oNode, int nIndex) {
		super();

		treeNode = oNode;
		parent = oParent;
		// nIndex is the 1-based occurrence position that getAllDirectChildren passes through
		// createBomLineItem, ranging from 1 to the pack count.
		nodeIndex = nIndex;
		initialize();
	}

	/**
	 * Initialization
	 */
	protected abstract void initialize();

	/**
	 * Chooses which child nodes become BOM line items and gates the dataset lookups in
	 * getModelChildren, getCacheCgrRelevantModelChildren, getClassName and getObid; in those
	 * methods it can receive a null treeNode.
	 */
	protected abstract boolean isNodeRelevant(TreeTableNode oNode);
	/**
	 * Fallback for children that are not relevant: matching nodes become items through
	 * createNodeItem here and, when checked, in getModelChildren.
	 */
	protected abstract boolean isItemNode(TreeTableNode oNode);
	protected abstract IPdmTreeItem createDatasetItem(TCComponentDataset oDs);

	protected abstract IPdmTreeItem createNodeItem(TreeTableNode oNode);
	protected abstract IPdmTreeItem createSingleItem(TreeTableNode oNode);
	/**
	 * Called once per packed occurrence; createSingleItem is used instead when the pack count is 1
	 * or less.
	 */
	protected abstract IPdmTreeItem createBomLineItem(TreeTableNode oNode, int nIndex);

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getAllChildren()
	 */
	public IPdmTreeItem[] getAllChildren() {

		// Recursive retrieval of all children
		List<IPdmTreeItem> oList = new ArrayList<IPdmTreeItem>();
		// Builds the list depth-first in pre-order, so children A and B, where A has a child A1,
		// give A, A1, B.
		IPdmTreeItem[] oChildren = getAllDirectChildren();

		for (int i = 0; i < oChildren.length; i++) {
			oList.add(oChildren[i]);
			oList.addAll(Arrays.asList(oChildren[i].getAllChildren()));
		}

		return oList.toArray(new IPdmTreeItem[oList.size()]);
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getAllDirectChildren()
	 */
	public IPdmTreeItem[] getAllDirectChildren() {

		Vector<IPdmTreeItem> oVector = new Vector<IPdmTreeItem>();

		// Without a BOM line no children are produced, even if the tree node has children.
		TCComponentBOMLine oBomLine = getBomLine();

		if (oBomLine != null) {

			TCComponentItemRevision oRev = null;
			// A failed revision lookup is logged and treated like a missing revision, so the
			// result is an empty array, not an exception.
			try {
				oRev = oBomLine.getItemRevision();
			} catch (TCException e1) {
				oRev = null;
				LogUtil.warn(logger, e1.toString());
			}
			if (oRev == null){
				return new IPdmTreeItem[0];
			}

			// Revisions that DatasetUtil.isCmiRevision accepts are leaves here, and their tree
			// children are not turned into items.
			if (DatasetUtil.isCmiRevision(oRev)){

				return new IPdmTreeItem[0];//nothing to do

			}

			Enumeration e = null;

			//get only children of current node, e stays null if there is no node
			if (treeNode != null){
				e = treeNode.children();
			}

			// Reads direct children only; deeper levels come from each child item's own
			// getAllDirectChildren through getAllChildren.
			while (e != null && e.hasMoreElements()) {

				Object oNext = e.nextElement();

				// Children that are not TreeTableNode instances are skipped in both branches.
				if ((oNext instanceof TreeTableNode)
						&& (isNodeRelevant((TreeTableNode) oNext))) {

					// Defaults to 1. BOMLineNode children are asked directly, other children only
					// if they adapt to a BOM line, and a TCException keeps the default.
					int nCount = 1;

					try {
						if (oNext instanceof BOMLineNode) {
							nCount = BomLineUtil.getPackCountOfNode((BOMLineNode) oNext);
						} else {
							if (oNext instanceof IPdmBomLineAdapter) {
								nCount = BomLineUtil.getPackCount(((IPdmBomLineAdapter) oNext)
										.getBomLine());
							}
						}
					} catch (TCException e2) {
						// nothing to do, count is already 1
						LogUtil.warn(logger, e2.getMessage());
					}

					//For packed items create for each item one entry
					if (nCount > 1) {
						// With a pack count of 3, the same node yields three items with indices 1,
						// 2 and 3, added in place so tree order is kept. A count of 0 or 1 takes
						// the single-item branch.
						for (int i = 1; i <= nCount; i++) {
							IPdmTreeItem oTreeItem = createBomLineItem((TreeTableNode) oNext, i);
							oVector.add(oTreeItem);
						}
					} else {

						IPdmTreeItem oTreeItem = createSingleItem((TreeTableNode) oNext);

						oVector.add(oTreeItem);

					}
				} else {

					// Non-relevant nodes are kept only when isItemNode accepts them, and they are
					// not expanded by pack count.
					if ((oNext instanceof TreeTableNode) && (isItemNode((TreeTableNode) oNext))) {

						IPdmTreeItem oTreeItem = createNodeItem((TreeTableNode) oNext);

						oVector.add(oTreeItem);

					}

				}

			}

		}

		return oVector.toArray(new IPdmTreeItem[oVector.size()]);
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getCacheCgrChildren()
	 */
	public IPdmTreeItem[] getCacheCgrChildren() throws PdmException {

		try {

			TCComponentBOMLine oBomLine = getBomLine();
			// Returns null, not an empty array, when there is no BOM line, no dataset list or a
			// failure. An empty dataset list gives an empty array.
			if (oBomLine == null) {
				return null;
			}

			List<IPdmTreeItem> oRes = new ArrayList<IPdmTreeItem>();
			List<TCComponentDataset> oResDs = DatasetUtil.getExportDatasets(oBomLine.getItemRevision());
			if (oResDs == null){
				return null;
			}

			for (TCComponentDataset ds : oResDs) {
				oRes.add(createDatasetItem(ds));
			}

			return oRes.toArray(new IPdmTreeItem[oRes.size()]);

		} catch (TCException e) {
			// exception - nothing to do
			LogUtil.warn(logger, e.getMessage());
			return null;
		} catch (Exception e) {
			// exception - nothing to do
			LogUtil.warn(logger, e.getMessage());
			// This catch takes every other Exception, runtime ones included, so failures reach
			// callers only as a null result.
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getCacheCgrRelevantModelChildren()
	 */
	public IPdmTreeItem[] getCacheCgrRelevantModelChildren() throws PdmException {

		// Unlike getCacheCgrChildren, a non-relevant node or a missing BOM line gives an empty
		// array here. Null comes only when CMIUtil returns no array.
		List<IPdmTreeItem> oRes = new ArrayList<IPdmTreeItem>();

		if (isNodeRelevant(treeNode)) {

			TCComponentBOMLine oBomLine = getBomLine();
			if (oBomLine != null) {

				TCComponentDataset[] oResDs = CMIUtil.getCacheCgrRelevantModelObjectsForBomLine(oBomLine);
				if (oResDs == null){
					return null;
				}

				for (TCComponentDataset ds : oResDs) {

					oRes.add(createDatasetItem(ds));
				}

			}
		}

		return oRes.toArray(new IPdmTreeItem[oRes.size()]);
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getDesTabChildren()
	 */
	public IPdmTreeItem[] getDesTabChildren() {

		//will not be used for item nodes
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getModelChildren()
	 */
	public IPdmTreeItem[] getModelChildren() throws PdmException {

		// The result holds the line's dataset items first, then items for checked item-type
		// children of the expanded node, in tree order.
		List<IPdmTreeItem> oRes = new ArrayList<IPdmTreeItem>();

		if (isNodeRelevant(treeNode)) {

			boolean isVisualisationOnly = false;

			// If the node adapts to IPdmVisualisationAdapter, its isVisualizationNode flag becomes
			// the last argument of getModelObjectsForBomLine; otherwise false is passed.
			if ((treeNode != null) && (treeNode instanceof IPdmVisualisationAdapter)) {
				isVisualisationOnly = ((IPdmVisualisationAdapter) treeNode).isVisualizationNode();
			}

			TCComponentBOMLine oBomLine = getBomLine();
			if (oBomLine != null) {

				TCComponentDataset[] oResDs = CMIUtil.getModelObjectsForBomLine(
						oBomLine, null, isVisualisationOnly);

				// A null dataset array ends the method with null, so child nodes below are not
				// collected either.
				if (oResDs == null){
					return null;
				}

				for (TCComponentDataset ds : oResDs) {

					oRes.add(createDatasetItem(ds));

				}

			}
		}

		//children in the same order as in the tree,
		//flat, without recursion, one level only
		if ((treeNode != null) && (treeNode.isNodeExpanded())) {

			// A collapsed node contributes no child items even if its children are checked.
			// Children are tested only with isItemNode, not isNodeRelevant.
			Iterator oChildren = treeNode.childIterator();
			while ((oChildren != null) && (oChildren.hasNext())) {
				TreeTableNode oN = (TreeTableNode) oChildren.next();

				boolean ischecked = oN.getChecked();

				if (ischecked && isItemNode(oN)) {
					IPdmTreeItem oTreeItem = createNodeItem(oN);
					oRes.add(oTreeItem);
				}

			}

		}

		return oRes.toArray(new IPdmTreeItem[oRes.size()]);
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getParent()
	 */
	public IPdmTreeItem getParent() {

		return parent;
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#isAddTemp()
	 */
	public boolean isAddTemp() {

		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#isChecked()
	 */
	public boolean isChecked() {

		// Es dürfen nur diejenigen Teile als checked gelten (und damit
		// verarbeitet werden),
		// deren übergeordneter Knoten aufgeklappt ist
		// und deren eigener Knoten gecheckt ist.

		boolean ischecked = true;

		// A checked node under a collapsed parent item gives false. The same node under an
		// expanded parent, with no parent, or with a parent that is not a CMIAbstractTreeItem
		// gives true.
		IPdmTreeItem oParent = getParent();
		if ((oParent != null) && (oParent instanceof CMIAbstractTreeItem)) {

			boolean checkIt = ((CMIAbstractTreeItem) oParent).isExpanded();
			ischecked = checkIt;

		}

		ischecked = ischecked && (treeNode != null) && treeNode.getChecked();

		return ischecked;
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItemExt#isChecked(com.caltelix.cmi.r2.interfaces.view.IPdmTreeItemExt.CheckMode)
	 */
	public boolean isChecked(IPdmTreeItemExt.CheckMode e) {

		// STANDARD combines parent expansion and the node's own check. ONLY_SELECTED and any other
		// mode yield false.
		if (e == IPdmTreeItemExt.CheckMode.STANDARD) {

			return isChecked();
		}

		// ONLY_CHECKED looks at the node's own check box and ignores the parent's expansion.
		if (e == IPdmTreeItemExt.CheckMode.ONLY_CHECKED) {

			return (treeNode != null) && treeNode.getChecked();
		}

		// ONLY_VISIBLE ignores the node's own check and looks only at the parent's expansion. It
		// is true when there is no CMIAbstractTreeItem parent.
		if (e == IPdmTreeItemExt.CheckMode.ONLY_VISIBLE) {

			boolean uncollapsed = true;

			if ((parent != null) && (parent instanceof CMIAbstractTreeItem)) {

				uncollapsed = ((CMIAbstractTreeItem) parent).isExpanded();

			}

			return uncollapsed;
		}

		if (e == IPdmTreeItemExt.CheckMode.ONLY_SELECTED) {
			return false;
		}

		return false;
	}

	/**
	 * @return whether the node is expanded, true if there is no node
	 */
	protected boolean isExpanded() {

		// Because a missing node counts as expanded, child items of node-less parents pass the
		// parent test in isChecked.
		return (treeNode != null) ? treeNode.isNodeExpanded() : true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#isUsePdmStructure()
	 */
	public boolean isUsePdmStructure() {

		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#isRootObject()
	 */
	public boolean isRootObject() {

		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getRelClassName()
	 */
	public String getRelClassName() {

		return "TreeItemRelClassName";
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getRelDbName()
	 */
	public String getRelDbName() {

		return "TcUP";
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getRelObid()
	 */
	public String getRelObid() {

		TCComponentBOMLine oBomLine = getBomLine();
		if (oBomLine != null) {
			// The relation id is the BOM line id from CMIUtil, whereas getObid uses the item
			// revision's uid.
			return CMIUtil.getBomLineId(oBomLine);
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getDisplayName()
	 */
	public String getDisplayName() {

		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getClassName()
	 */
	public String getClassName() {

		String sTypeName = null;

		// Returns the object_type of the line's item revision. It is null for a non-relevant node,
		// a missing line or revision, or any exception.
		if (isNodeRelevant(treeNode)) {

			TCComponentBOMLine oBomLine = getBomLine();
			if (oBomLine != null) {
				try {
					TCComponentItemRevision oRev = oBomLine.getItemRevision();

					if (oRev == null){
						return null;
					}

					sTypeName = oRev.getStringProperty("object_type");

				} catch (TCException e) {
					LogUtil.warn(logger, e.getMessage());
					return null;

				} catch (Exception e) {
					// exception - nothing to do
					LogUtil.warn(logger, e.getMessage());
					return null;
				}
			}
		}

		return sTypeName;
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getDbName()
	 */
	public String getDbName() {

		return "TcUP";

	}

	/*
	 * (non-Javadoc)
	 * @see com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem#getObid()
	 */
	public String getObid() {

		String sObid = null;

		// Takes the same lookup path as getClassName, but returns the item revision's uid.
		if (isNodeRelevant(treeNode)) {

			TCComponentBOMLine oBomLine = getBomLine();
			if (oBomLine != null) {
				try {
					TCComponentItemRevision oRev = oBomLine.getItemRevision();

					if (oRev == null){
						return null;
					}

					sObid = oRev.getUid();

				} catch (TCException e) {
					LogUtil.warn(logger, e.getMessage());
					return null;

				} catch (Exception e) {
					// exception - nothing to do
					LogUtil.warn(logger, e.getMessage());
					return null;
				}
			}
		}

		return sObid;
	}

}
