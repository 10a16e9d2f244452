/*
 * A default table cell renderer that only stores the tree-table model given to its constructor;
 * all rendering is inherited unchanged.
 */
package com.caltelix.cmi.r2.application.treetable;

import javax.swing.table.DefaultTableCellRenderer;

public class TreeTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 171160939174695603L;
	private CMITreeTableModel model = null;

	public TreeTableCellRenderer(CMITreeTableModel model) {
		this.model = model;
	}
}
