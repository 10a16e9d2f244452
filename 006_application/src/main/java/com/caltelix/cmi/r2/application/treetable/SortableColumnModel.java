/*
 * Column model that ignores any move into or out of the first column, so that column stays fixed;
 * every other move goes to the sorting column model.
 */
package com.caltelix.cmi.r2.application.treetable;

import com.teamcenter.rac.treetable.SortingTableColumnModel;

/**
 * CMI SortableColumnModel
 */
public class SortableColumnModel extends SortingTableColumnModel {

  private static final long serialVersionUID = 4645880571597893837L;

  /*
   * @see javax.swing.table.DefaultTableColumnModel#moveColumn(int, int)
   */
  @Override
  public void moveColumn(int columnIndex, int newIndex) {
    if ((columnIndex == 0) || (newIndex == 0)) {
      return;
    }

    super.moveColumn(columnIndex, newIndex);
  }
}
