package com.caltelix.cmi.r2.application.treetable.search;

/**
 * Holds the index of a row in which a search match was found.
 */
public class RowMatch
{
    /**
     * The row index.
     */
    private int row;

    /**
     * Constructs new instance of the {@link RowMatch} class.
     * 
     * @param rowIndex
     *            the row index, where match was found.
     */
    public RowMatch(int rowIndex)
    {
        // The row index is fixed at creation. Rows shifting later through expand or collapse are
        // not reflected.
        this.row = rowIndex;
    }

    /**
     * Gets the row index.
     * 
     * @return the row index.
     */
    public int getRow()
    {
        return row;
    }
}
