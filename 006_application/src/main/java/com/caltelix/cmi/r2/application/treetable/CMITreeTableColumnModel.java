/*
 * Column model that ignores any move from or to position 0, so the first column never changes
 * place.
 */
package com.caltelix.cmi.r2.application.treetable;

import com.teamcenter.rac.treetable.SortingTableColumnModel;

public class CMITreeTableColumnModel extends SortingTableColumnModel {

	/**
	 * for seralisation
	 */
	private static final long serialVersionUID = 4645880571597893837L;

	@Override
	public void moveColumn(int from, int to) {
		if (from == 0 || to == 0) {
			return;
		}
		else {
			super.moveColumn(from, to);
		}
	}

	

}
