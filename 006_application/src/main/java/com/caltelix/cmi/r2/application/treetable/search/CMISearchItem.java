/*
 * Holds the model row index of one search hit.
 */
package com.caltelix.cmi.r2.application.treetable.search;

public class CMISearchItem {
    private int row;

    public CMISearchItem (int row) {
        this.row = row;
    }

    public int getRow() {
        return row;
    }
}
