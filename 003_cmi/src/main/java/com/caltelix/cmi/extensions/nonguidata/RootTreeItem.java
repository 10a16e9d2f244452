/*
 * Acts as a synthetic root whose children are added by hand through addChild instead of being
 * loaded from Teamcenter. It owns the BOM window the tree was built in and closes it in
 * releaseResources, which the finalizer also calls. Because that method nulls the field, a second
 * call does nothing. getAllDirectChildren returns the added nodes, getAllChildren flattens them
 * pre-order, and the dataset and identifier queries return null or fixed strings.
 */
package com.caltelix.cmi.extensions.nonguidata;

import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.interfaces.view.IPdmResource;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.util.Arrays;
import java.util.Vector;

public class RootTreeItem implements IPdmTreeItem, IPdmResource {
	
	private Vector<IPdmTreeItem> children = new Vector<IPdmTreeItem>();
	private TCComponentBOMWindow bomWindow = null;
	
	public RootTreeItem(TCComponentBOMWindow bomWindow) {
		this.bomWindow = bomWindow;
	}
	
	/**
	 * Null children are skipped, so getAllDirectChildren never returns a null element.
	 */
	public void addChild(IPdmTreeItem child) {
		if (child != null)
			children.add(child);
	}
	
	@Override
	protected void finalize() throws Throwable {
		releaseResources();
	}

	@Override
	public void releaseResources() {
		if (bomWindow != null) {
			try {
				CMIUtil.closeBomWindow(bomWindow);
			}
			catch (TCException e) {
				LogUtil.warn(null, e.getMessage());
			}
			// The field is cleared even if closing threw, so later calls never retry the close.
			bomWindow = null;
		}
	}

	@Override
	public IPdmTreeItem[] getAllChildren() {
		Vector vector = new Vector();
		for (int i=0; (children != null) && (i<children.size()); i++) {
			vector.add(children.get(i));
			// Each child's getAllChildren must return a non-null array, because Arrays.asList on a
			// null array throws NullPointerException.
			vector.addAll(Arrays.asList(children.get(i).getAllChildren()));
		}
		return (IPdmTreeItem[]) vector.toArray(new IPdmTreeItem[vector.size()]);
	}

	@Override
	public IPdmTreeItem[] getAllDirectChildren() {
		return children.toArray(new IPdmTreeItem[children.size()]);
	}

	@Override
	public IPdmTreeItem[] getDesTabChildren() {
		return null;
	}

	@Override
	public IPdmTreeItem[] getCacheCgrChildren() {
		return null;
	}

	@Override
	public IPdmTreeItem[] getModelChildren() {
		return null;
	}

	@Override
	public IPdmTreeItem[] getCacheCgrRelevantModelChildren() {
		return null;
	}

	@Override
	public IPdmTreeItem getParent() {
		return null;
	}

	@Override
	public boolean isAddTemp() {
		return false;
	}

	@Override
	public boolean isUsePdmStructure() {
		return false;
	}

	@Override
	public boolean isChecked() {
		return true;
	}

	@Override
	public boolean isRootObject() {
		return true;
	}

	@Override
	public String getRelClassName() {
		return "TreeRootRelClassName";
	}

	@Override
	public String getRelDbName() {
		return "TcUP";
	}

	@Override
	public String getRelObid() {
		return null;
	}

	@Override
	public String getDisplayName() {
		return "TreeRootDisplayName";
	}

	@Override
	public String getClassName() {
		return "TreeRootClassName";
	}

	@Override
	public String getDbName() {
		return "TcUP";
	}

	@Override
	public String getObid() {
		return null;
	}

}
