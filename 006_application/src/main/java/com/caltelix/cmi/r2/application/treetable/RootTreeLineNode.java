/*
 * Root node of the tree table; it shows a fixed icon taken from the registry and an empty string
 * in every property column.
 */
package com.caltelix.cmi.r2.application.treetable;

import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * RootTreeLineNode
 *
 */
public class RootTreeLineNode extends TreeTableNode {
  private static final long serialVersionUID = -4365676776081411990L;
  private static final Registry registry = Registry.getRegistry(RootTreeLineNode.class);
  protected static final ImageIcon rootIcon = registry.getImageIcon("CMIRootTreeLineNode.ICON");

  /**
   * Return the icon here
   */
  public Icon getIcon() {
    return rootIcon;
  }

  /**
   * Return the property
   */
  public String getProperty(String propName) {
    // The root row is blank in every column, whatever property is asked for.
    return "";
  }

}
