/*
 * Declares a navigable tree node over a PDM instance item. It offers a parent, several child
 * views, and flags for checked, root, add-temp and use-PDM-structure state.
 */
package com.caltelix.cmi.r2.interfaces.view;

import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.generic.IPdmInstanceItem;

public interface IPdmTreeItem extends IPdmInstanceItem {
	IPdmTreeItem getParent();
	IPdmTreeItem[] getAllDirectChildren();
	IPdmTreeItem[] getAllChildren();
	/**
	 * Unlike the child getters above, the model and cache getters may throw PdmException.
	 */
	IPdmTreeItem[] getModelChildren() throws PdmException;
	IPdmTreeItem[] getCacheCgrRelevantModelChildren() throws PdmException;

	IPdmTreeItem[] getDesTabChildren();
	/**
	 * Grouped apart from the model getters, getCacheCgrChildren still declares PdmException, so
	 * callers must handle it.
	 */
	IPdmTreeItem[] getCacheCgrChildren() throws PdmException;

	boolean isChecked();
	boolean isRootObject();
	boolean isAddTemp();
	boolean isUsePdmStructure();
}
