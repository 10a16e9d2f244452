// Stand-in for the Teamcenter rich client API: the column model of a tree table. The stand-in does not sort
// rows, so it keeps no sort order for the model.
package com.teamcenter.rac.treetable;

import javax.swing.table.DefaultTableColumnModel;

public class SortingTableColumnModel extends DefaultTableColumnModel {
	public SortingTableColumnModel() {
		super();
	}

	public void addSortOrderListener(TreeTableModel model) {
	}
}
