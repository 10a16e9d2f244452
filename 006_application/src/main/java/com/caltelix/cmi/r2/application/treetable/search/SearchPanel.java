/*
 * Search bar with a text field and find and clear buttons, placed between vertical separators.
 * Clicks and keys lead to findNext or findPrevious. Each of these first syncs the SearchIterator
 * with the field text, then steps it, then selects and scrolls to the current row, or posts a
 * not-found message. The model's startSearch builds a new iterator only when the text differs from
 * the iterator's own text. Clearing sets that text to null, so the next find always starts a new
 * search from the top.
 */
package com.caltelix.cmi.r2.application.treetable.search;

import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.application.treetable.CMITreeTableModel;
import com.caltelix.cmi.r2.application.treetable.TreeTableView;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

public class SearchPanel extends JPanel
{

    private static final long serialVersionUID = 1L;

    private final Registry registry = Registry.getRegistry(this);

    private JTextField textField;
    private JButton findButton;
    private JButton clearButton;
    private TreeTableView treeTable;
    private SearchIterator searchIterator;

    public SearchPanel(TreeTableView treeTable)
    {
        super();
        this.treeTable = treeTable;
        this.buildUi();
    }

    protected void buildUi()
    {
        // listener for handling mouse events
        MouseAdapter mouseAdapter = new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // The find button always restarts the search. Clearing makes updateSearchFromText
                // build a new iterator, and its first next() scans from row 0.
                resetAndFindNext();
                // Focus goes back to the text field so the arrow keys and Enter keep working.
                textField.requestFocusInWindow();
                super.mouseClicked(e);
            }
        };

        MouseAdapter mouseAdapter2 = new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // The iterator is cleared before the field is emptied, so the next search starts a
                // new iterator.
                clearSearch();
                textField.setText("");
                treeTable.updateUI();
                super.mouseClicked(e);
            }
        };

        KeyAdapter keyAdapter = new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                // F3, Up and Page Up step back; Down and Page Down step forward. Enter and Home
                // restart at the first match. End restarts and steps back, and with no current row
                // that scan starts at the last row, so it finds the last match.
                switch (e.getKeyCode())
                {
                case KeyEvent.VK_F3:
                    findPrevious();
                    break;
                case KeyEvent.VK_UP:
                    findPrevious();
                    break;
                case KeyEvent.VK_PAGE_UP:
                    findPrevious();
                    break;
                case KeyEvent.VK_ENTER:
                    resetAndFindNext();
                    break;
                case KeyEvent.VK_HOME:
                    resetAndFindNext();
                    break;
                case KeyEvent.VK_END:
                    resetAndFindPrevious();
                    break;
                case KeyEvent.VK_DOWN:
                    findNext();
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                    findNext();
                    break;
                }

            }
        };

        this.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        Box hBox = Box.createHorizontalBox();
        findButton = new JButton(registry.getImageIcon("find.ICON"));
        findButton.setMargin(new Insets(0, 0, 0, 0));
        findButton.setFocusPainted(false);
        findButton.setToolTipText(registry.getString("find.TOOLTIP")); //$NON-NLS-1$
        findButton.addMouseListener(mouseAdapter);

        clearButton = new JButton(registry.getImageIcon("clear.ICON"));
        clearButton.setMargin(new Insets(0, 0, 0, 0));
        clearButton.setFocusPainted(false);
        clearButton.setToolTipText(registry.getString("clear.TOOLTIP")); //$NON-NLS-1$
        clearButton.addMouseListener(mouseAdapter2);

        textField = new JTextField(15);
        textField.setToolTipText(registry.getString("input.TOOLTIP")); //$NON-NLS-1$
        textField.addKeyListener(keyAdapter);

        hBox.add(Box.createHorizontalStrut(5));
        hBox.add(new JSeparator(JSeparator.VERTICAL));
        hBox.add(Box.createHorizontalStrut(5));
        hBox.add(textField);
        hBox.add(findButton);
        hBox.add(clearButton);
        hBox.add(Box.createHorizontalStrut(5));
        hBox.add(new JSeparator(JSeparator.VERTICAL));
        hBox.add(Box.createHorizontalStrut(5));

        this.add(hBox);
    }

    public void resetAndFindNext()
    {
        clearSearch();
        findNext();
    }

    public void resetAndFindPrevious()
    {
        clearSearch();
        findPrevious();
    }

    /**
     * Searches for the next row, that matches the search text and selects it in the table.
     */
    public void findNext()
    {
        // With the same text, the iterator continues after the current row and wraps. For example,
        // with matches in rows 2 and 7 and row 7 current, the next call selects row 2.
        updateSearchFromText();
        if (searchIterator != null)
        {
            searchIterator.next();
        }
        selectCurrentMatch();
    }

    /**
     * Searches for the previous row, that matches the search text and selects it in the table.
     */
    public void findPrevious()
    {
        updateSearchFromText();
        if (searchIterator != null)
        {
            searchIterator.previous();
        }
        selectCurrentMatch();
    }

    /**
     * Resets the search results iterator.
     */
    public void clearSearch()
    {
        if (searchIterator != null)
        {
            searchIterator.clear();
        }
    }

    /**
     * Starts a new search if the search text has changed since last search.
     */
    protected void updateSearchFromText()
    {
        String text = textField.getText();
        // Empty text clears the iterator, so the following next() or previous() leaves the current
        // match null and selectCurrentMatch posts the not-found message. If no search has run yet,
        // the iterator is null and nothing is shown.
        if (text == null || text.length() == 0)
        {
            if (searchIterator != null)
            {
                searchIterator.clear();
            }
            return;
        }
        String oldText = null;
        if (searchIterator != null)
        {
            oldText = searchIterator.getSearchText();
        }
        // Identical text keeps the existing iterator and its position. Any change, even only in
        // letter case, starts a new search through the model.
        if (text.equals(oldText))
        {
            return;
        }
        // The cast requires the tree table's model to be a CMITreeTableModel.
        searchIterator = ((CMITreeTableModel) this.treeTable.getTreeTableModel()).startSearch(text);
    }

    public void selectCurrentMatch()
    {
        if (searchIterator == null)
        {
            return;
        }
        RowMatch current = searchIterator.current();
        if (current != null)
        {
            // The match's row index is used both to find the tree path and to get the column-0
            // cell rectangle that is scrolled into view.
            final int row = current.getRow();
            TreePath pathForRow = this.treeTable.getPathForRow(row);
            // Replaces the whole selection with the matching row.
            this.treeTable.setSelectionPaths(new TreePath[]
            { pathForRow });
            Rectangle visibleRect = this.treeTable.getCellRect(row, 0, true);
            this.treeTable.scrollRectToVisible(visibleRect);
        }
        else
        {
            String searchString = registry.getString("not.found.msg.TITLE");
            MessageBox.post(registry.getString("not.found.msg.CONTENT"), searchString, MessageBox.INFORMATION);
        }
    }

}
