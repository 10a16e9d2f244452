/*
 * Extends tree items with a check test under a chosen mode and a selection test against a path
 * set.
 */
package com.caltelix.cmi.r2.interfaces.view;

import com.caltelix.cmi.r2.implementation.NodePathSet;

public interface IPdmTreeItemExt extends IPdmTreeItem {
	public boolean isChecked(CheckMode mode);

	public enum CheckMode {STANDARD, ONLY_CHECKED, ONLY_VISIBLE, ONLY_SELECTED};
	
	public boolean isSelected(NodePathSet selectedItemPaths);
}
