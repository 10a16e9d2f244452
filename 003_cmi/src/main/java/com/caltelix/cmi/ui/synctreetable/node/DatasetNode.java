/*
 * Wraps a main file sync object as a row in the sync tree table. The constructor copies the file's
 * operation into the opcode that SyncNode's getIcon uses for its overlay. getTypeIcon chooses a
 * base icon from the runtime class of the file object. getProperty only answers PARTNUMBER,
 * CLASSNAME and EXTERNAL_LOCATION, so STATUS and INSTANCENAME cells stay blank. getChildren is
 * always empty, so model expansion adds nothing below it.
 */
package com.caltelix.cmi.ui.synctreetable.node;

import com.caltelix.cmi.r2.implementation.sync.CMISyncMainCgrObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainFileObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainModelObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainPartObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainProcessObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainProductObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainRepObject;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Purpose: generic node with hintless display properties
 */
public class DatasetNode extends SyncNode {
	
	private static final long serialVersionUID = -2860850158929609933L;
	
    // --- icons and their IDs -------------------------
    private static ImageIcon partIcon      = registry.getImageIcon("Part.ICON");
	private static ImageIcon modelIcon     = registry.getImageIcon("Model.ICON");
    private static ImageIcon cgrIcon       = registry.getImageIcon("Cgr.ICON");
	private static ImageIcon repIcon       = registry.getImageIcon("Rep.ICON"); 
    private static ImageIcon productIcon   = registry.getImageIcon("Product.ICON"); 
    private static ImageIcon processIcon   = registry.getImageIcon("Process.ICON"); 
    private static ImageIcon unknownIcon   = registry.getImageIcon("UnknownDataset.ICON");
    
    /**
     * Package-private, and may be null when the node is built from a null object.
     */
    CMISyncMainFileObject dataset = null;    
	/**
	 * Constructor: 
	 *
	 */
	public DatasetNode(CMISyncMainFileObject theObject) {
		// The operation is only copied when a dataset is given; otherwise the opcode keeps
		// SyncNode's default NONE.
		dataset = theObject;
        if (dataset != null)
    		setOpcode(dataset.getOperation());
	}
	
    /**
     * Checks run in a fixed order and the first match returns. A null dataset, or any unlisted
     * subclass, falls through to unknownIcon.
     */
    public Icon getTypeIcon() {
        // determine the type of element and return a corresponding icon
        if (dataset instanceof CMISyncMainProductObject) {
            return productIcon;
        }
        if (dataset instanceof CMISyncMainProcessObject) {
            return processIcon;
        }
        if (dataset instanceof CMISyncMainPartObject) {
            return partIcon;
        }
        if (dataset instanceof CMISyncMainModelObject) {
            return modelIcon;
        }
        if (dataset instanceof CMISyncMainCgrObject) {
            return cgrIcon;
        }
        if (dataset instanceof CMISyncMainRepObject) {
            return repIcon;
        }
        return unknownIcon;
    }
    
	// return relevant display properties
	public String getProperty(String name) {
		// All three keys read from the dataset, so a null dataset, a null name or any other key
		// gives "" instead of null.
		String result = null;
		if (dataset != null) {
			if (name != null && name.equals("PARTNUMBER")) {
				result = dataset.getPartNumber();
			}
			else if (name != null && name.equals("CLASSNAME")) {
				result = dataset.getClassName();
			}
			else if (name != null && name.equals("EXTERNAL_LOCATION")) {
				result = dataset.getPath();
			}
		}
		if (result == null) {
			result = "";
		}
		return result;
	}

	// return child nodes
	public Vector<SyncNode> getChildren() {
		// A fresh empty vector on each call, which leaves this node without children after
		// expansion.
		return new Vector<SyncNode>();
	}

	public int getSortOrder() {
		// Requires a non-null dataset, because the line number is read without a check.
		return dataset.getCatiaSyncLineNumber();
	}

}
