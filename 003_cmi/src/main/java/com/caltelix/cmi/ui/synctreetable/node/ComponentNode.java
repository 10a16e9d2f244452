package com.caltelix.cmi.ui.synctreetable.node;

import com.caltelix.cmi.r2.implementation.SyncOperation;
import com.caltelix.cmi.r2.implementation.sync.ArchiveSyncContext;
import com.caltelix.cmi.r2.implementation.sync.AssemblySyncContext;
import com.caltelix.cmi.r2.implementation.sync.AuxRepSyncContext;
import com.caltelix.cmi.r2.implementation.sync.DatasetSyncContext;
import com.caltelix.cmi.r2.implementation.sync.SyncAssemblyDocument;
import com.caltelix.cmi.r2.implementation.sync.SyncDatasetNode;
import com.caltelix.cmi.r2.implementation.sync.SyncLink;
import com.caltelix.cmi.r2.implementation.sync.SyncPartNode;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Purpose: generic node with hintless display properties
 */
public class ComponentNode extends SyncNode {
	
	private static final long serialVersion2 = -8609138427786239037L;

	// --- icons and their IDs -------------------------
	private static ImageIcon unknownIcon = registry
			.getImageIcon("UnknownDataset.ICON");
	private static ImageIcon auxPartIcon = registry.getImageIcon("AuxPart.ICON");
	private static ImageIcon auxModelIcon = registry.getImageIcon("AuxModel.ICON");
	private static ImageIcon auxCgrIcon = registry.getImageIcon("AuxCgr.ICON");
	private static ImageIcon auxRepIcon = registry.getImageIcon("AuxRep.ICON");
	private static ImageIcon archiveIcon = registry.getImageIcon("Archive.ICON");
	private static ImageIcon drawingIcon = registry.getImageIcon("Drawing.ICON");

	protected String tag = null;
	protected HashMap<String, Object> attributes = null;
	protected SyncDatasetNode syncObject;
	protected SyncLink link;

	/**
	 * Constructor:
	 * 
	 * @param theLink
	 * @param theObject
	 */
	public ComponentNode(SyncLink theLink, SyncDatasetNode theObject) {
		// Without a sync object or operation, the opcode stays NONE from SyncNode.
		syncObject = theObject;
		if (syncObject != null) {
			SyncOperation operation = syncObject.getOperation();
			if (operation != null) {
				setOpcode(operation);
			}
		}
		link = theLink;
		// parentOpcode takes whatever operation the link returns.
		if (link != null) {
			setParentOpcode(link.getOperation());
		}
	}

	public Icon getTypeIcon() {
		// The first match wins, so a subtype must be tested before any of its supertypes in this
		// chain.
		if (syncObject instanceof ArchiveSyncContext) {
			return archiveIcon;
		}
		if (syncObject instanceof AssemblySyncContext) {
			return drawingIcon;
		}
		if (syncObject instanceof DatasetSyncContext) {
			return auxPartIcon;
		}
		if (syncObject instanceof SyncAssemblyDocument) {
			return auxModelIcon;
		}
		if (syncObject instanceof SyncPartNode) {
			return auxCgrIcon;
		}
		if (syncObject instanceof AuxRepSyncContext) {
			return auxRepIcon;
		}
		return unknownIcon;
	}

	// return relevant display properties
	public String getProperty(String name) {
		String result = null;
		if (syncObject != null) {
			if (name != null && name.equals("PARTNUMBER")) {
				result = syncObject.getPartNumber();
			}
			else if (name != null && name.equals("CLASSNAME")) {
				result = syncObject.getClassName();
			}
			else if (name != null && name.equals("STATUS")) {
				// The label key is the status name plus ".LABEL", e.g. "OKAY.LABEL".
				result = registry.getString(getStatus().toString() + ".LABEL");
			}
			else if (name != null && name.equals("EXTERNAL_LOCATION")) {
				result = syncObject.getExternalLocation();
			}
		}
		// INSTANCENAME comes from the link and works even without a sync object.
		if (link != null && name != null && name.equals("INSTANCENAME")) {
			result = link.getInstanceName();
		}
		// Unknown names and missing values give an empty string, never null.
		if (result == null) {
			result = "";
		}
		return result;

	}

	// return child nodes
	public Vector<SyncNode> getChildren() {
		// A component node has no children, so expansion stops here.
		return new Vector<SyncNode>();
	}

	public int getSortOrder() {
		// Requires a non-null sync object.
		return syncObject.getSortOrder();
	}

	public SyncDatasetNode getSyncObject() {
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
