package com.caltelix.cmi.r2.interfaces.view;

import com.caltelix.cmi.r2.exception.BaseException;
import com.caltelix.cmi.r2.interfaces.generic.IPdmInstanceItem;

public interface IPdmTreeItem extends IPdmInstanceItem {
	IPdmTreeItem getParent();
	IPdmTreeItem[] getAllDirectChildren();
	IPdmTreeItem[] getAllChildren();
	/**
	 * Unlike the child getters above, the model and cache getters may throw BaseException.
	 */
	IPdmTreeItem[] getModelChildren() throws BaseException;
	IPdmTreeItem[] getCacheCgrRelevantModelChildren() throws BaseException;

	IPdmTreeItem[] getDesTabChildren();
	IPdmTreeItem[] getCacheCgrChildren() throws BaseException;

	boolean isChecked();
	boolean isRootObject();
	boolean isAddTemp();
	boolean isUsePdmStructure();
}
