/*
 * Steps through the rows of a tree table model whose cell text contains a search key, ignoring
 * case, in either direction with wrap-around. Each step scans away from the current hit to one end
 * of the model. It then wraps round from the other end back to the current row, including it, so a
 * lone match keeps returning its own row. The fields current, next and previous carry state
 * between calls: hasNext and hasPrevious cache the hit they find, and next and previous use that
 * cache and store the row they leave as the opposite cache.
 */
package com.caltelix.cmi.r2.application.treetable.search;

import com.caltelix.cmi.r2.application.treetable.CMITreeTableModel;

import java.util.ListIterator;

public class CMISearchIterator implements ListIterator<CMISearchItem>  {

    private String searchKey;
    private CMITreeTableModel model;

    /**
     * The last hit returned. Null means no step has been taken yet, so a forward search starts at
     * row 0 and a backward one at the last row.
     */
    private CMISearchItem current;
    private CMISearchItem next;
    private CMISearchItem previous;

    private CMISearchMatcher matcher;
    
    public CMISearchIterator(String searchKey, CMITreeTableModel model) {
        this.searchKey = searchKey;
        this.model     = model;
        current    = null;
        next       = null;
        previous   = null;
        // Matching ignores case. The matcher lower-cases the key, so a null key must not reach
        // this constructor.
        matcher    = new CMISearchMatcher(searchKey, false);
    }
    
    @Override
    public void add(CMISearchItem item) {
    }

    @Override
    public boolean hasNext() {
        // Caches the found hit so the following next() returns it without searching again.
        CMISearchItem item = getNext();
        next = item;
        return item == null ? false : true;
    }

    @Override
    public boolean hasPrevious() {
        CMISearchItem item = getPrevious();
        previous = item;
        return item == null ? false : true;
    }

    @Override
    public CMISearchItem next() {
        // Keeping the row being left lets a following previous() return it directly, because
        // getPrevious checks this cache first.
        previous = current;
        if (searchKey == null || searchKey.length() == 0) {
            return null;
        } else if (next != null) {
            current = next;
            next = null;
            return current;
        } else {
            current    = getNext();
            next       = null;
            return current;
        }
    }

    @Override
    public int nextIndex() {
        throw new IllegalAccessError("This method should not be called from the code.");
    }

    @Override
    public CMISearchItem previous() {
        if (searchKey == null || searchKey.length() == 0) {
            return null;
        }
        next = current;
        if (previous != null) {
            current = previous;
            previous = null;
            return current;
        } else {
            current    = getPrevious();
            previous   = null;
            return current;
        }
    }
    
    @Override
    public int previousIndex() {
        return 0;
    }

    @Override
    public void remove() {
        throw new IllegalAccessError("Not implemented.");
    }
    
    @Override
    public void set(CMISearchItem item) {
        // Clears both caches so the next search is measured from the new current row; a null item
        // restarts from the model's ends.
        current = item;
        previous   = null;
        next       = null;
    }

    /**
     * 
     * @param r
     *            - row index
     * @param c
     *            - column index
     * @return true if the cell value matches the search key
     */
    protected boolean match(int r, int c) {
        Object objValue = model.getValueAt(r, c);
        // Null cell values never match; other values are compared by their toString text.
        if (objValue == null) {
            return false;
        }
        String value = objValue.toString();
        return matcher.match(value);
    }
    
    /**
     * 
     * @param startRow - inclusive
     * @param endRow - inclusive
     * @return the first matching row, or null
     */
    protected CMISearchItem search(int startRow, int endRow) {
        // Columns are scanned left to right and the first matching cell ends the scan, so each row
        // is reported at most once. If startRow is above endRow, nothing is scanned.
        for (int r = startRow; r <= endRow; r++) {
            for (int c = 0; c < model.getColumnCount(); c++) {
                if (match(r, c)) {
                    return new CMISearchItem(r);
                }
            }
        }
        return null;
    }

    /**
     * 
     * @param startRow - inclusive, must be higher or equal than endRow
     * @param endRow - inclusive
     * @return the first matching row searching backwards, or null
     */
    protected CMISearchItem searchReverse(int startRow, int endRow) {
        for (int r = startRow; r >= endRow; r--) {
            for (int c = 0; c < model.getColumnCount(); c++) {
                if (match(r, c)) {
                    return new CMISearchItem(r);
                }
            }
        }
        return null;
    }
    

    public CMISearchItem getCurrent() {
        return current;
    }
    
    protected CMISearchItem getNext() {
        int startRow;
        if (next != null) {
            return next;
        }
        if (searchKey == null || searchKey.length() == 0) {
            return null;
        }
        
        // Without a current hit the search starts at row 0; after the last row it also wraps to 0.
        startRow = 0;
        if (current != null) {
        	if ((current.getRow() + 1) < model.getRowCount()) {
                startRow = current.getRow() + 1;
            } else {
                startRow = 0;
            }
        }
        // Search from startRow to model end
        next = search(startRow, model.getRowCount() - 1);
        if (next != null) {
            return next;
        }
        
        // Not found, search from begin to the row before startRow
        next = search(0, startRow - 1);
        if (next != null) {
            return next;
        }
        
        return next;
    }

    protected CMISearchItem getPrevious() {
        int startRow;
        if (previous != null) {
            return previous;
        }
        if (searchKey == null || searchKey.length() == 0) {
            return null;
        }
        
        startRow = model.getRowCount() - 1;
        if (current != null) {
            if (current.getRow() - 1 >= 0) {
                startRow = current.getRow() - 1;
            } else {
                // Stepping back from row 0 wraps to the last row.
                startRow = model.getRowCount() > 0 ? model.getRowCount() - 1 : 0;
            }
        }
        // Search reverse from startRow to 0
        previous = searchReverse(startRow, 0);
        if (previous != null) {
            return previous;
        }
        
        // Search reverse from model end to startRow + 1
        previous = searchReverse(model.getRowCount() - 1, startRow + 1);
        if (previous != null) {
            return previous;
        }
        
        return previous;
    }

    public String getKey() {
        return searchKey;
    }

    public void reset() {
        // With a null key, next() and previous() return null. The panel also sees the changed key
        // and builds a new iterator.
        searchKey = null;
        set(null);
    }
}
