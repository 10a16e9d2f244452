package com.caltelix.cmi.r2.application.treetable.search;

import java.util.ListIterator;

import com.caltelix.cmi.r2.application.treetable.CMITreeTableModel;

/**
 * Iterator for searching in the tree table.
 */
public class SearchIterator implements ListIterator<RowMatch>
{

    /**
     * Iterator that wraps around at both ends. nextMatch and previousMatch cache one step of
     * lookahead, so hasNext followed by next scans only once. add does nothing, remove and
     * nextIndex throw, and previousIndex is always 0.
     */
    private String searchText;
    /**
     * The table model to search information out of.
     */
    private CMITreeTableModel table;
    /**
     * The current row match.
     */
    private RowMatch current;
    /**
     * The next row match.
     */
    private RowMatch nextMatch;
    /**
     * The previous row match.
     */
    private RowMatch previousMatch;
    /**
     * The matcher responsible for finding a matching object.
     */
    private SearchMatcher matcher;

    /**
     * Constructs new instance of the iterator.
     * 
     * @param searchText
     *            the string to search for in the table.
     * @param table
     *            the table to search information out of.
     */
    public SearchIterator(String searchText, CMITreeTableModel table)
    {
        this.searchText = searchText;
        this.table = table;
        this.current = null;
        this.nextMatch = null;
        this.previousMatch = null;
        // Matching is always case-insensitive.
        matcher = new SearchMatcher(searchText, false /* caseSensitive */);
    }

    @Override
    public void add(RowMatch e)
    {
        // not implemented.
    }

    @Override
    public boolean hasNext()
    {
        // The scan result is cached in nextMatch for next() to consume.
        RowMatch foundMatch = findNextMatch();
        nextMatch = foundMatch;
        return (foundMatch != null);
    }

    @Override
    public boolean hasPrevious()
    {
        RowMatch foundMatch = findPreviousMatch();
        previousMatch = foundMatch;
        return (foundMatch != null);
    }

    @Override
    public RowMatch next()
    {
        // The row being left becomes previousMatch, so a following previous() returns to it
        // without a scan. This is recorded even when the text is empty.
        previousMatch = current;
        if (searchText == null || searchText.length() == 0)
        {
            return null;
        }
        if (nextMatch != null)
        {
            current = nextMatch;
            nextMatch = null;
            return current;
        }
        current = findNextMatch();
        nextMatch = null;
        return current;
    }

    @Override
    public int nextIndex()
    {
        throw new IllegalAccessError("This method should not be called from the code.");
    }

    @Override
    public RowMatch previous()
    {
        if (searchText == null || searchText.length() == 0)
        {
            return null;
        }
        // The row being left becomes nextMatch, so next() after previous() returns to it.
        nextMatch = current;
        if (previousMatch != null)
        {
            current = previousMatch;
            previousMatch = null;
            return current;
        }
        current = findPreviousMatch();
        previousMatch = null;
        return current;
    }

    @Override
    public void remove()
    {
        throw new IllegalAccessError("Not implemented.");
    }

    @Override
    public void set(RowMatch match)
    {
        // Both caches were relative to the old current row, so they are dropped.
        current = match;
        previousMatch = null;
        nextMatch = null;
    }

    /**
     * Checks if the cell matches the current search criteria.
     * 
     * @param row
     *            the row in which it is.
     * @param column
     *            the column in that row.
     * @return <code>true</code> if the cell matches, <code>false</code> otherwise.
     */
    protected boolean cellMatches(int row, int column)
    {
        // Null cells never match; other values are compared by their toString().
        Object value = table.getValueAt(row, column);
        if (value == null)
        {
            return false;
        }
        String sValue = value.toString();
        return matcher.matches(sValue);
    }

    /**
     * Finds the first matching node in the range of rows from {@code startRow} to {@code endRow}.
     * 
     * @param startRow
     *            the row to start searching in.
     * @param endRow
     *            the row to end searching in.
     * @return the matched object, if there is one, <code>null</code> otherwise.
     */
    protected RowMatch findMatchForward(int startRow, int endRow)
    {
        // An empty range (startRow > endRow) returns null. A row is reported once, however many of
        // its cells match.
        for (int i = startRow; i <= endRow; ++i)
        {
            for (int j = 0; j < table.getColumnCount(); ++j)
            {
                if (cellMatches(i, j))
                {
                    return new RowMatch(i);
                }
            }
        }
        return null;
    }

    /**
     * Finds the first matching node in the range of rows from {@code startRow} down to {@code endRow}.
     * 
     * @param startRow
     *            the row to start searching in.
     * @param endRow
     *            the row to end searching in.
     * @return the matched object, if there is one, <code>null</code> otherwise.
     */
    protected RowMatch findMatchBackward(int startRow, int endRow)
    {
        for (int i = startRow; i >= endRow; --i)
        {
            for (int j = 0; j < table.getColumnCount(); ++j)
            {
                if (cellMatches(i, j))
                {
                    return new RowMatch(i);
                }
            }
        }
        return null;
    }

    /**
     * Gets the current match.
     * 
     * @return the current match.
     */
    public RowMatch current()
    {
        return current;
    }

    /**
     * Finds the next match in the table.
     * 
     * @return the next match, if there is one, <code>null</code> otherwise.
     */
    protected RowMatch findNextMatch()
    {

        if (nextMatch != null)
        {
            return nextMatch;
        }
        if (searchText == null || searchText.length() == 0)
        {
            return null;
        }

        // where do we start searching?
        int startRow = 0;
        // Starts after the current row, wrapping to 0 from the last row. With 10 rows and current
        // 9 the scan starts at 0; with current 4 it starts at 5.
        if (current != null)
        {
            if (current.getRow() + 1 < table.getRowCount())
            {
                startRow = current.getRow() + 1;
            }
            else
            {
                startRow = 0;
            }
        }
        // search to the end of the table
        nextMatch = findMatchForward(startRow, table.getRowCount() - 1);
        if (nextMatch != null)
        {
            return nextMatch;
        }
        // search from the beginning of the table to the current row match
        nextMatch = findMatchForward(0, startRow - 1);
        if (nextMatch != null)
        {
            return nextMatch;
        }
        return nextMatch;
    }

    /**
     * Finds the previous match in the table.
     * 
     * @return the previous match, if there is one, <code>null</code> otherwise.
     */
    protected RowMatch findPreviousMatch()
    {
        if (previousMatch != null)
        {
            return previousMatch;
        }
        if (searchText == null || searchText.length() == 0)
        {
            return null;
        }

        // where do we start searching?
        int startRow = table.getRowCount() - 1;
        if (current != null)
        {
            if (current.getRow() - 1 >= 0)
            {
                startRow = current.getRow() - 1;
            }
            else
            {
                // From row 0 the scan wraps to the last row.
                startRow = table.getRowCount() > 0 ? table.getRowCount() - 1 : 0;
            }
        }
        // search back to the beginning of the table
        previousMatch = findMatchBackward(startRow, 0);
        if (previousMatch != null)
        {
            return previousMatch;
        }
        // search from the end of the table back to the current row match
        previousMatch = findMatchBackward(table.getRowCount() - 1, startRow + 1);
        if (previousMatch != null)
        {
            return previousMatch;
        }
        return previousMatch;
    }

    /**
     * Gets the current search text.
     * 
     * @return the current search text.
     */
    public String getSearchText()
    {
        return searchText;
    }

    /**
     * Clears the current row match and the search text.
     */
    public void clear()
    {
        // With null text, next and previous return null until a new iterator is started.
        searchText = null;
        set(null);
    }

    @Override
    public int previousIndex()
    {
        return 0;
    }

}
