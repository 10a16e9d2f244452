/*
 * Wraps an item sync object, plus an optional occurrence relation, as a row in the sync tree
 * table. The occurrence supplies the parent opcode and the instance name. The item supplies the
 * opcode, part number, class name and the main file. The icon is chosen from the file extension of
 * the main file's path, and isLeaf is decided by whether a main file exists, then cached.
 * SyncTreeTable.getOverallStatus reads this node's status. The label, remark and map fields are
 * only stored and returned for callers.
 */
package com.caltelix.cmi.ui.synctreetable.node;

import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.sync.CMISyncItemObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncItemRelationObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainFileObject;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Purpose: generic node with hintless display properties
 */
public class ItemNode extends SyncNode {

	private static final long serialVersionUID = -2361409091967176191L;
	// --- icons and their IDs -------------------------
	private static ImageIcon productItemIcon = registry.getImageIcon("ProductItem.ICON");
	private static ImageIcon partItemIcon = registry.getImageIcon("PartItem.ICON");
	private static ImageIcon processItemIcon = registry.getImageIcon("ProcessItem.ICON");

	/**
	 * Each field starts null and is only changed through its setter; maps are stored and returned
	 * as given, not copied.
	 */
	protected String label = null;
	protected String remark = null;
	protected HashMap<String, Object> properties = null;
	protected HashMap<String, Object> extras = null;
	protected HashMap<String, HashMap<String, Object>> groups = null;
	protected HashMap<String, HashMap<String, Object>> relations = null;
	protected HashMap<String, Object> metadata = null;

	/**
	 * Caches the leaf answer as "1" (leaf) or "0" (not a leaf); null means it has not been
	 * computed yet.
	 */
	private String leafState = null;

	/**
	 * May be null; RootNode passes null here, which leaves the parent opcode at NONE and
	 * INSTANCENAME blank.
	 */
	CMISyncItemRelationObject occurrence;
	CMISyncItemObject item;
	
	public CMISyncItemObject getItem() {
		return item;
	}
	
	/**
	 * Requires a non-null item, because the main file is read without a check.
	 */
	public CMISyncMainFileObject getDataset() {
		return item.getMainFile();
	}

	/**
	 * Constructor:
	 * 
	 * @param theOccurrence
	 * @param theItem
	 */
	public ItemNode(CMISyncItemRelationObject theOccurrence, CMISyncItemObject theItem) {
		occurrence = theOccurrence;
		if (occurrence != null) {
			setParentOpcode(occurrence.getOperation());
		}
		item = theItem;
		if (item != null) {
			CMIOperationType operation = item.getOperation();
			if (operation != null) {
				setOpcode(operation);
			}
		}
	}

	public Icon getTypeIcon() {
		ImageIcon result = null;
		if (item != null) {
			CMISyncMainFileObject dataset = item.getMainFile();
			if (dataset != null) {
				// determine the type of element and return a corresponding icon
				String loc = dataset.getPath();
				// String.endsWith is case-sensitive, so ".CATPart", ".model" and ".cgr" share the
				// part icon. A null item, a missing main file, a null path or any other extension
				// returns null.
				if (loc != null && (loc.endsWith(".CATPart") || loc.endsWith(".model") || loc.endsWith(".cgr"))) {
					return partItemIcon;
				}
				else if (loc != null && loc.endsWith(".CATProduct")) {
					return productItemIcon;
				}
				else if (loc != null && loc.endsWith(".CATProcess")) {
					return processItemIcon;
				}
			}
		}
		return result;
	}

	/**
	 * Determines whether this node is a leaf of the tree, that is, whether
	 * the item has no dataset.
	 * 
	 */
	public boolean isLeaf() {
		// Computed on the first call only. For example, an item with a main file stores "0" and
		// reports not a leaf, while one without a main file stores "1". This needs a non-null
		// item.
		if (leafState == null) {
			boolean result = item.getMainFile() != null;
			leafState = (result ? "0" : "1");
		}
		if (leafState == null) {
			return false;
		}
		return leafState.equals("1");
	}

	// return relevant display properties
	public String getProperty(String name) {
		// Item keys are skipped when the item is null, and an INSTANCENAME from the occurrence
		// overrides them. Anything unmatched becomes "".
		String result = null;
		if (item != null) {
			if (name != null && name.equals("PARTNUMBER")) {
				result = item.getPartNumber();
			}
			else if (name != null && name.equals("CLASSNAME")) {
				result = item.getClassName();
			}
			else if (name != null && name.equals("STATUS")) {
				// Looks up the registry label named after the status constant; the default
				// ACTION_REQUIRED gives "ACTION_REQUIRED.LABEL".
				result = registry.getString(getStatus().toString() + ".LABEL");
			}
		}
		if (occurrence != null && name != null && name.equals("INSTANCENAME")) {
			result = occurrence.getInstanceName();
		}
		if (result == null) {
			result = "";
		}
		return result;

	}

	// return child nodes
	public Vector<SyncNode> getChildren() {
		// Always empty, so no children are attached on expansion, regardless of what isLeaf
		// reports.
		return new Vector<SyncNode>();
	}

	public int getSortOrder() {
		// Requires a non-null item; RootNode inserts nodes by this value among their siblings.
		return item.getCatiaSyncLineNumber();
	}

	// Keep properties of node in hashmap
	public HashMap<String, Object> getProperties() {
		return properties;
	}

	public void setProperties(HashMap<String, Object> theProperties) {
		properties = theProperties;
	}

	// Keep extras of node in hashmap
	public HashMap<String, Object> getExtras() {
		return extras;
	}

	public void setExtras(HashMap<String, Object> theExtras) {
		extras = theExtras;
	}

	// Keep groups of node in hashmap
	public HashMap<String, HashMap<String, Object>> getGroups() {
		return groups;
	}

	public void setGroups(HashMap<String, HashMap<String, Object>> theGroups) {
		groups = theGroups;
	}

	// Keep relations of node in hashmap
	public HashMap<String, HashMap<String, Object>> getRelations() {
		return relations;
	}

	public void setRelations(HashMap<String, HashMap<String, Object>> theRelations) {
		relations = theRelations;
	}

	// Keep metadata of node in hashmap
	public HashMap<String, Object> getMetadata() {
		return metadata;
	}

	public void setMetadata(HashMap<String, Object> theMetadata) {
		metadata = theMetadata;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String theLabel) {
		label = theLabel;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String theRemark) {
		remark = theRemark;
	}

}
