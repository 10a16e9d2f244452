package com.caltelix.cmi.r2.application.treetable;

import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Root node of the tree table.
 * 
 */
public class CMIRootTreeLineNode extends TreeTableNode
{

    private static final long serialVersionUID = -4365676776081411990L;

    private static final Registry registry = Registry.getRegistry(CMIRootTreeLineNode.class);

    /**
     * Static, so every root node shares the same icon instance.
     */
    protected static final ImageIcon icon = registry.getImageIcon("CMIRootTreeLineNode.ICON");

    /**
     * Returns the ROOT Icon
     */
    public Icon getIcon()
    {
        return icon;
    }

    // the root has no property values
    public String getProperty(String propName)
    {
        // Returns an empty string rather than the "!-!" marker used by line nodes, so every root
        // column shows blank.
        return "";
    }
}
