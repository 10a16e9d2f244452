/*
 * Cell renderer that keeps the tree table model but draws cells as the default renderer does.
 */
package com.caltelix.cmi.r2.application.treetable;

import javax.swing.table.DefaultTableCellRenderer;

public class CMITreeTableRenderer extends DefaultTableCellRenderer {

	/**
	 * for serialization
	 */
	private static final long serialVersionUID = 171160939174695603L;
	private CMITreeTableModel model;
	
	public CMITreeTableRenderer(CMITreeTableModel model) {
		super();
		this.model = model;
	}
	

}
