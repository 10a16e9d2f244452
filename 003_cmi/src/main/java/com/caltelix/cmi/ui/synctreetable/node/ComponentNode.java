/*
 * Wraps an auxiliary file sync object, plus the relation that links it, as a row in the sync tree
 * table. The constructor copies the object's operation into the opcode and the link's operation
 * into the parent opcode, and SyncNode's getIcon overlays an icon based on that opcode.
 * getTypeIcon picks a base icon from the runtime class of the sync object, and getProperty maps
 * column keys to values for the table cells. getChildren is always empty, so
 * SyncTreeTableModel.expandNode attaches nothing below this node. RootNode builds these nodes with
 * a null link.
 */
package com.caltelix.cmi.ui.synctreetable.node;

import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxArchiveObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxCgrObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxDrawingObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxFileObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxModelObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxPartObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxRepObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncRelationObject;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Purpose: generic node with hintless display properties
 */
public class ComponentNode extends SyncNode {
	
	private static final long serialVersionUID = -8609138427786239037L;

	// --- icons and their IDs -------------------------
	private static ImageIcon unknownIcon = registry
			.getImageIcon("UnknownDataset.ICON");
	/**
	 * Static, so each icon is looked up once per class from the registry shared through SyncNode.
	 */
	private static ImageIcon auxPartIcon = registry.getImageIcon("AuxPart.ICON");
	private static ImageIcon auxModelIcon = registry.getImageIcon("AuxModel.ICON");
	private static ImageIcon auxCgrIcon = registry.getImageIcon("AuxCgr.ICON");
	private static ImageIcon auxRepIcon = registry.getImageIcon("AuxRep.ICON");
	private static ImageIcon archiveIcon = registry.getImageIcon("Archive.ICON");
	private static ImageIcon drawingIcon = registry.getImageIcon("Drawing.ICON");

	/**
	 * The tag and attribute map are only held for callers through the accessors below; neither
	 * starts with a value, so getTag and getAttributes return null until set.
	 */
	protected String tag = null;
	protected HashMap<String, Object> attributes = null;
	protected CMISyncAuxFileObject syncObject;
	protected CMISyncRelationObject link;

	/**
	 * Constructor:
	 * 
	 * @param theLink
	 * @param theObject
	 */
	public ComponentNode(CMISyncRelationObject theLink, CMISyncAuxFileObject theObject) {
		syncObject = theObject;
		// A null operation is not copied, so the opcode keeps SyncNode's default NONE; the link's
		// operation, by contrast, is stored as given.
		if (syncObject != null) {
			CMIOperationType operation = syncObject.getOperation();
			if (operation != null) {
				setOpcode(operation);
			}
		}
		link = theLink;
		if (link != null) {
			setParentOpcode(link.getOperation());
		}
	}

	public Icon getTypeIcon() {
		// The first matching type wins. A null sync object fails every instanceof test and gets
		// unknownIcon.
		if (syncObject instanceof CMISyncAuxArchiveObject) {
			return archiveIcon;
		}
		if (syncObject instanceof CMISyncAuxDrawingObject) {
			return drawingIcon;
		}
		if (syncObject instanceof CMISyncAuxPartObject) {
			return auxPartIcon;
		}
		if (syncObject instanceof CMISyncAuxModelObject) {
			return auxModelIcon;
		}
		if (syncObject instanceof CMISyncAuxCgrObject) {
			return auxCgrIcon;
		}
		if (syncObject instanceof CMISyncAuxRepObject) {
			return auxRepIcon;
		}
		return unknownIcon;
	}

	// return relevant display properties
	public String getProperty(String name) {
		// A null sync object leaves only INSTANCENAME able to produce a value, and INSTANCENAME
		// comes from the link, overriding whatever was set above.
		String result = null;
		if (syncObject != null) {
			if (name != null && name.equals("PARTNUMBER")) {
				result = syncObject.getPartNumber();
			}
			else if (name != null && name.equals("CLASSNAME")) {
				result = syncObject.getClassName();
			}
			else if (name != null && name.equals("STATUS")) {
				// The registry key is built from the enum constant name; for example, status
				// NOT_OKAY looks up "NOT_OKAY.LABEL".
				result = registry.getString(getStatus().toString() + ".LABEL");
			}
			else if (name != null && name.equals("EXTERNAL_LOCATION")) {
				result = syncObject.getPath();
			}
		}
		if (link != null && name != null && name.equals("INSTANCENAME")) {
			result = link.getInstanceName();
		}
		// Unknown keys, a null name, or missing data all yield "" rather than null.
		if (result == null) {
			result = "";
		}
		return result;

	}

	// return child nodes
	public Vector<SyncNode> getChildren() {
		return new Vector<SyncNode>();
	}

	public int getSortOrder() {
		// Requires a non-null sync object, because the line number is read without a check.
		return syncObject.getCatiaSyncLineNumber();
	}

	public CMISyncAuxFileObject getSyncObject() {
		return syncObject;
	}

	// Keep relevant attributes of node in hashmap
	public HashMap<String, Object> getAttributes() {
		return attributes;
	}

	public void setAttributes(HashMap<String, Object> theAttributes) {
		attributes = theAttributes;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String theTag) {
		tag = theTag;
	}

}
