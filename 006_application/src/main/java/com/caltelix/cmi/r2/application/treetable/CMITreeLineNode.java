/*
 * A tree-table node that wraps a BOM line and works out its icon, leaf state, identifiers and
 * child nodes lazily from that line. While the node is not loaded, expansion queues an expand
 * operation on the session and is vetoed. Later, syncChildren and refreshDatasets add and remove
 * child nodes through CMITreeTableModel, so the tree events are fired. The leafState and icon
 * fields are caches: setVisualizationNodeInfo and the refresh methods reset them to null so they
 * are computed again. Adding or removing a child also copies or clears that child's check flag in
 * the shared CheckableSelectionModel.
 */
package com.caltelix.cmi.r2.application.treetable;

import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.common.TCTypeRenderer;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.custom.CatiaAttributes;
import com.caltelix.cmi.custom.ItemViewTypes;
import com.caltelix.cmi.interfaces.IPdmBomLineAdapter;
import com.caltelix.cmi.interfaces.IPdmVisualisationAdapter;
import com.caltelix.cmi.r2.application.treetable.expand.CMITreeTableExpandOperation;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.LogUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class CMITreeLineNode extends BaseTreeNode implements IPdmBomLineAdapter,
		IPdmVisualisationAdapter {

	private static final long serialVersionUID = -3282827501883239587L;
	private static Logger logger2 = Logger.getLogger(CMITreeLineNode.class);
	private static final Registry registry2 = Registry.getRegistry(CMITreeLineNode.class);
	/**
	 * The icons are read once per class from registry keys; getIcon uses them only when the
	 * CMIApplicationUseCustomIcons preference is 1.
	 */
	protected static ImageIcon structureIcon = registry2
			.getImageIcon("CMITreeLineNode.Structure.ICON");
	protected static ImageIcon geometryIcon = registry2
			.getImageIcon("CMITreeLineNode.3DGeo.ICON");
	protected static ImageIcon processIcon = registry2
			.getImageIcon("CMITreeLineNode.Process.ICON");
	protected static ImageIcon visualisationIcon = registry2
			.getImageIcon("CMITreeLineNode.Visualisation.ICON");

	/** "1" = leaf, "0" = has children, null = not yet determined */
	private String leafState = null;
	/**
	 * Only setVisualizationNodeInfo sets this flag; while it is true, syncChildren treats the node
	 * as having no BOM children.
	 */
	private boolean visualisationFlag = false;

	/**
	 * Clears the cached leaf state and icon first, so they are worked out again. Only a BOM line
	 * in a visualisation tree whose item revision has the visualisation model type becomes a
	 * visualisation node, and such a node is forced to be a leaf. If the revision cannot be read,
	 * the error is logged and the node is treated as a normal line.
	 */
	public void setVisualizationNodeInfo(boolean isVisualisationTree) {
		leafState = null;
		icon = null;

		boolean isVisualization = false;

		if (isVisualisationTree && component instanceof TCComponentBOMLine) {
			PdmStatus status = new PdmStatus();
			TCComponentItemRevision itemRevision = null;
			try {
				TCComponentBOMLine bomLine = (TCComponentBOMLine) component;
				itemRevision = bomLine.getItemRevision();
			} catch (TCException e1) {
				logger2.warn(e1.getMessage());
			}
			if (itemRevision != null) {
				isVisualization = CatiaAttributes.hasVisualizationModelType(itemRevision,
						status);
			}
			if (isVisualization) {
				visualisationFlag = true;
				leafState = "1";
				// If the preference cannot be read, the value stays 0, icon stays null, and
				// getIcon later chooses the icon.
				int iscmiApplicationUseCustomIcons = 0;
				try {
					iscmiApplicationUseCustomIcons = CmiPreferences.getIntPreference(
							"CMIApplicationUseCustomIcons", 0);
				} catch (TCException e) {
					logger2.debug(e.getMessage());
				}
				if (iscmiApplicationUseCustomIcons == 1) {
					icon = visualisationIcon;
				}
			} else {
				visualisationFlag = false;
			}
		} else {
			visualisationFlag = false;
		}
	}

	/**
	 * component is assigned before setVisualizationNodeInfo runs, because that method reads it;
	 * the node starts not loaded, so the first expansion goes through willExpand's queued load.
	 */
	public CMITreeLineNode(TCComponent bomLine, CheckableSelectionModel selectionModel,
			boolean isVisualisationTree) {
		super();
		initNode(bomLine);
		this.checkSelectionModel = selectionModel;
		this.loaded = false;
		this.component = bomLine;
		this.propertyCache = new HashMap<>();
		this.displayProperty = "bl_formatted_title";
		loadConfiguredProperties();
		setVisualizationNodeInfo(isVisualisationTree);
	}

	/**
	 * Synchronized so that the loaded check and the queuing run as one step for this node;
	 * throwing the veto stops Swing from expanding a node whose children are not there yet.
	 */
	public synchronized void willExpand() throws ExpandVetoException {
		LogUtil.debug(logger2, "Will Expand: isLoaded: " + loaded);
		if (!loaded) {
			// children are loaded asynchronously; the node is expanded once loading is done
			CMITreeTableExpandOperation operation = new CMITreeTableExpandOperation(this);
			((AbstractAIFSession) component.getSession()).queueOperationLater(operation);
			LogUtil.warn(logger2, "ExpandVetoException");
			throw new ExpandVetoException(null);
		}
	}

	/**
	 * The result is cached in icon, so the preference is read again only while icon is null.
	 * Without custom icons, the platform type icon is used. Otherwise the order of precedence is
	 * visualisation, then geometry, then process, then structure. The process check runs only for
	 * a top-level line (parent() is null). For example, a top-level process item that is also a
	 * CMI revision gets geometryIcon, because hasGeometry is tested first.
	 */
	public Icon getIcon() {
		if (icon == null) {
			int iscmiApplicationUseCustomIcons = 0;
			try {
				iscmiApplicationUseCustomIcons = CmiPreferences.getIntPreference(
						"CMIApplicationUseCustomIcons", 0);
			} catch (TCException e) {
				logger2.debug(e.getMessage());
			}
			if (iscmiApplicationUseCustomIcons != 1) {
				icon = TCTypeRenderer.getIcon(component);
				return icon;
			}
			boolean hasGeometry = false;
			boolean isProcess = false;
			TCComponentBOMLine bomLine = getComponent();
			if (bomLine != null) {
				TCComponentItemRevision itemRevision = null;
				try {
					itemRevision = bomLine.getItemRevision();
					if (bomLine.parent() == null) {
						isProcess = ItemViewTypes.isProcessItem(itemRevision);
					}
				} catch (TCException e) {
					LogUtil.warn(logger2, "cannot get item revision:" + e.toString());
				}
				if (itemRevision != null) {
					hasGeometry = DatasetUtil.isCmiRevision(itemRevision);
				}
			}
			if (isVisualizationNode()) {
				icon = visualisationIcon;
			} else if (hasGeometry) {
				icon = geometryIcon;
			} else if (isProcess) {
				icon = processIcon;
			} else {
				icon = structureIcon;
			}
		}
		return icon;
	}

	/**
	 * A node that already has child nodes is not a leaf. Otherwise the direct children are fetched
	 * from the server and DatasetUtil.hasCmiChildren decides. If the fetch throws, children stays
	 * null and is still passed on. The answer is cached as "1" or "0" until something resets
	 * leafState.
	 */
	@Override
	public boolean isLeaf() {
		if (leafState == null) {
			if (getChildCount() != 0) {
				leafState = "0";
			} else {
				boolean isleaf = true;
				TCComponentBOMLine bomLine = getComponent();
				TCComponentBOMLine[] children = null;
				try {
					children = CMIUtil.getDirectChildren(bomLine);
				} catch (TCException e) {
					LogUtil.warn(logger2, "isLeaf " + e.toString());
				}
				isleaf = !DatasetUtil.hasCmiChildren(bomLine, children);
				if (isleaf) {
					leafState = "1";
				} else {
					leafState = "0";
				}
			}
		}
		if (leafState == null) {
			return false;
		} else {
			return leafState.equals("1");
		}
	}

	/**
	 * Delegates to CMIUtil; CMITreeTableModel.findByRelationId compares this value across the
	 * whole tree.
	 */
	@Override
	public String getRelationId() {
		return CMIUtil.getBomLineId(getComponent());
	}

	/**
	 * Returns the UID of the item revision behind the BOM line. It returns null when there is no
	 * BOM line, the line is destroyed, it has no revision, or any exception occurs (which is
	 * logged). A null never matches in the model's findByObjectId searches.
	 */
	@Override
	public String getObjectId() {
		TCComponentBOMLine bomLine = getComponent();
		try {
			if (bomLine == null) {
				return null;
			} else if (bomLine.isDestroyed()) {
				return null;
			} else {
				TCComponentItemRevision component = bomLine.getItemRevision();
				if (component == null) {
					return null;
				} else {
					return component.getUid();
				}
			}
		} catch (TCException e) {
			LogUtil.warn(logger2, e.toString());
		} catch (Exception e) {
			LogUtil.warn(logger2, e.toString());
		}
		return null;
	}

	/**
	 * Returns null when the wrapped component is not a BOM line, so callers here check for null
	 * before use.
	 */
	@Override
	public TCComponentBOMLine getComponent() {
		TCComponentBOMLine result = null;
		if (component instanceof TCComponentBOMLine) {
			result = (TCComponentBOMLine) component;
		}
		return result;
	}

	/**
	 * For a packed line with a row above 1, this picks a packed line at index row minus 2;
	 * otherwise it returns the line itself. For example, with 2 packed lines, row 2 gives
	 * packed[0], row 3 gives packed[1], and row 4 gives null because 2 < 3. Any exception also
	 * gives null.
	 */
	public TCComponentBOMLine getBOMLineComponent(int parentTreeTableRow) {
		TCComponentBOMLine result = getComponent();
		if (result != null) {
			if (result.isPacked() && parentTreeTableRow > 1) {
				try {
					if (parentTreeTableRow > 1) {
						TCComponentBOMLine[] packed = result.getPackedLines();
						if (packed == null || parentTreeTableRow < 1 || packed.length < parentTreeTableRow - 1) {
							result = null;
						} else {
							int packedNumber = parentTreeTableRow - 2;
							result = packed[packedNumber];
						}
					} else {
						result.unpack();
					}
				} catch (TCException e) {
					LogUtil.warn(logger2, e.getMessage());
					result = null;
				} catch (Exception e) {
					LogUtil.warn(logger2, e.getMessage());
					result = null;
				}
			}
		}
		return result;
	}

	/**
	 * Brings the child BOM nodes in line with the server's filtered direct children by comparing
	 * sets. For example, if the server has {A,B} and the nodes show {B,C}, the intersection is
	 * {B}, so A is inserted and C's node is removed. Children that are not CMITreeLineNode, such
	 * as dataset nodes, are neither counted nor removed. If the children cannot be read, nothing
	 * changes.
	 */
	private void syncChildren(boolean isVisualisationTree) {
		// The condition holds in a visualisation tree, or when the node was flagged earlier; in
		// the second case, passing false clears the flag.
		if ((isVisualizationNode() && !isVisualisationTree) || isVisualisationTree) {
			setVisualizationNodeInfo(isVisualisationTree);
		}

		Set<TCComponent> objBOMSet = new HashSet<TCComponent>();
		Set<TCComponent> objTCSet = new HashSet<TCComponent>();
		Map<TCComponent, TreeTableNode> objNodeMap = new HashMap<TCComponent, TreeTableNode>();

		TCComponentBOMLine bomLine = getComponent();
		TCComponentBOMLine[] children = null;
		try {
			if (!isVisualizationNode()) {
				children = DatasetUtil.filterChildren(bomLine, CMIUtil
						.getDirectChildren(bomLine));
			} else {
				// A visualisation node lists no children, so every existing BOM child node is
				// removed below.
				children = new TCComponentBOMLine[0];
			}
		} catch (TCException e) {
			logger2.warn(e.getMessage());
			return;
		} catch (Exception e) {
			logger2.warn(e.getMessage());
			return;
		}
		for (TCComponentBOMLine childLine : children) {
			objBOMSet.add(childLine);
		}
		CMITreeTableModel model = getModel();
		Enumeration nchildren = children();
		while (nchildren.hasMoreElements()) {
			BaseTreeNode childNode = (BaseTreeNode) nchildren.nextElement();
			if (!(childNode instanceof CMITreeLineNode)) {
				continue;
			}
			CMITreeLineNode atree = (CMITreeLineNode) childNode;

			objTCSet.add(atree.getComponent());
			objNodeMap.put(atree.getComponent(), childNode);
		}

		Set<TCComponent> intSet = new HashSet<TCComponent>(objBOMSet);
		intSet.retainAll(objTCSet);
		// The intersection matches both sets only when they have the same members, so no model
		// events are needed.
		if (intSet.size() == objTCSet.size() && intSet.size() == objBOMSet.size()) {
			return;
		}
		objBOMSet.removeAll(intSet);
		for (TCComponent newNode : objBOMSet) {
			// New children are always created with the non-visualisation setting; a later sync in
			// a visualisation tree flags them again.
			CMITreeLineNode atree = new CMITreeLineNode(newNode,
					this.getCheckSelectionModel(), false);
			model.insertNode(this, atree);
		}
		objTCSet.removeAll(intSet);
		for (TCComponent removeNode : objTCSet) {
			TreeTableNode oldNode = objNodeMap.get(removeNode);
			model.removeNode((BaseTreeNode) oldNode);
		}
	}

	/**
	 * Does nothing until the node has been loaded. The sync is posted to the event thread and uses
	 * the node's own flag as the tree kind.
	 */
	@Override
	public void refreshChildren() throws Exception {
		if (!isLoaded()) {
			return;
		}
		leafState = null;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				syncChildren(visualisationFlag);
			}
		});
	}

	/**
	 * Blocks until the sync and expansion have run on the event thread; invokeAndWait throws an
	 * Error if it is called from the event thread itself.
	 */
	public void refreshAndExpandChildrenSync(final boolean isVisualisationTree)
			throws Exception {
		leafState = null;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				syncChildren(isVisualisationTree);
				expandNode();
			}
		});
	}

	public TCComponentBOMLine getBomLine() {
		return getComponent();
	}

	/**
	 * super.add runs first, so the child's tree path already passes through this node; a checked
	 * parent then marks the new child checked.
	 */
	@Override
	public void add(MutableTreeNode newChild) {
		super.add(newChild);
		boolean checked = checkSelectionModel.isChecked(getTreePath());
		if (checked) {
			if (newChild instanceof BaseTreeNode) {
				BaseTreeNode atree = (BaseTreeNode) newChild;
				TreePath path = atree.getTreePath();
				checkSelectionModel.setFlagForPath(path, checked);
			}
		}
	}

	/**
	 * The flag is cleared before detaching, while the child's path still leads through this node
	 * and matches the stored path.
	 */
	@Override
	public void remove(MutableTreeNode aChild) {
		if (aChild instanceof BaseTreeNode) {
			BaseTreeNode atree = (BaseTreeNode) aChild;
			TreePath path = atree.getTreePath();
			checkSelectionModel.setFlagForPath(path, false);
		}
		super.remove(aChild);
	}

	public boolean isVisualizationNode() {
		return visualisationFlag;
	}

	/**
	 * Returns false when there is no BOM line.
	 */
	public boolean isPacked() {
		boolean result = false;
		TCComponentBOMLine bomLine = getBomLine();
		if (bomLine != null) {
			result = bomLine.isPacked();
		}
		return result;
	}

	public void refresh() {
		TCComponentBOMLine bomLine = getBomLine();
		if (bomLine != null) {
			try {
				bomLine.refresh();
			} catch (TCException e) {
				logger2.warn(e.getMessage());
			}
		}
	}

	/**
	 * If unpack throws, refresh is skipped; errors from either call are only logged.
	 */
	public void unpack() {
		TCComponentBOMLine bomLine = getBomLine();
		if (bomLine != null) {
			try {
				bomLine.unpack();
				bomLine.refresh();
			} catch (TCException e) {
				logger2.warn(e.getMessage());
			}
		}
	}

	/**
	 * Clears the leaf cache and blocks until refreshDatasets has run on the event thread.
	 */
	public void refreshAndExpandModelSync(final String datasetRelation)
			throws Exception {
		leafState = null;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				refreshDatasets(datasetRelation);
			}
		});
	}

	/**
	 * Replaces the dataset child nodes for one relation. First it removes each dataset node whose
	 * DatasetUtil.getDatasetType equals datasetRelation, then it inserts one node for each dataset
	 * read from the item revision. If at least one dataset is inserted, the node is marked as not
	 * a leaf.
	 */
	protected void refreshDatasets(String datasetRelation) {
		CMITreeTableModel model = getModel();
		DatasetTreeLineNode atree;
		TCComponentBOMLine bomLine = getComponent();
		TCComponentDataset[] datasets;
		try {
			TCComponentItemRevision item = bomLine.getItemRevision();
			datasets = CMIUtil.getModelChildren(item, datasetRelation);
		} catch (TCException e) {
			e.printStackTrace();
			// If the datasets cannot be read, the existing child nodes stay untouched.
			return;
		}
		// Removals are collected first, because model.removeNode changes the child list that is
		// being enumerated.
		List<BaseTreeNode> removeNodes = new ArrayList<BaseTreeNode>();
		Enumeration nchildren = this.children();
		while (nchildren.hasMoreElements()) {
			BaseTreeNode node = (BaseTreeNode) nchildren.nextElement();
			if (!(node instanceof DatasetTreeLineNode)) {
				continue;
			}
			atree = (DatasetTreeLineNode) node;

			String foundDatasetRelation = DatasetUtil.getDatasetType(atree
					.getDataset());
			if (foundDatasetRelation != null
					&& foundDatasetRelation.equals(datasetRelation)) {
				removeNodes.add(node);
			}
		}
		for (BaseTreeNode removeNode : removeNodes) {
			model.removeNode(removeNode);
		}
		DatasetTreeLineNode datasetNode;
		if (datasets != null) {
			for (TCComponentDataset dataset : datasets) {
				datasetNode = new DatasetTreeLineNode(dataset,
						checkSelectionModel);
				model.insertNode(this, datasetNode);
				leafState = "0";
			}
		}
	}

	/**
	 * Clears the leaf cache and blocks until removeDatasets has run on the event thread.
	 */
	public void removeAllModelSync(final String datasetRelation)
			throws Exception {
		leafState = null;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				removeDatasets(datasetRelation);
			}
		});
	}

	/**
	 * Removes dataset nodes of the given relation. stillChildren records whether any other child
	 * remains. For example, with one BOM child and two datasets of that relation, both datasets go
	 * and leafState becomes "0". With no other children, leafState stays null, so isLeaf asks the
	 * server again.
	 */
	protected void removeDatasets(String datasetRelation) {
		boolean stillChildren = false;
		CMITreeTableModel model = getModel();
		DatasetTreeLineNode atree;
		List<BaseTreeNode> removeNodes = new ArrayList<BaseTreeNode>();
		Enumeration nchildren = this.children();
		while (nchildren.hasMoreElements()) {
			BaseTreeNode node = (BaseTreeNode) nchildren.nextElement();
			if (!(node instanceof DatasetTreeLineNode)) {
				stillChildren = true;
				continue;
			}
			atree = (DatasetTreeLineNode) node;

			String foundDatasetRelation = DatasetUtil.getDatasetType(atree
					.getDataset());
			if (foundDatasetRelation != null
					&& foundDatasetRelation.equals(datasetRelation)) {
				removeNodes.add(node);
			} else {
				stillChildren = true;
			}
		}
		for (BaseTreeNode removeNode : removeNodes) {
			model.removeNode(removeNode);
		}
		if (stillChildren) {
			leafState = "0";
		}
	}

}
