/*
 * Builds a search bar for a CMI tree table and drives a search iterator from it, selecting and
 * scrolling to each hit. Keys in the text field and the find button call searchFirst, searchNext,
 * searchPrevious or searchLast. Each call syncs the iterator with the field text, steps it, and
 * then shows the hit or a not-found message. The iterator is rebuilt from the table model whenever
 * the field's key differs from the one it holds. So editing the text restarts the search, while
 * repeating the same key continues from the last hit.
 */
package com.caltelix.cmi.r2.application.treetable.search;

import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.application.treetable.CMITreeTable;
import com.caltelix.cmi.r2.application.treetable.CMITreeTableModel;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

public class CMISearchPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final Registry registry = Registry.getRegistry(this);

    private JTextField searchField;
    private JButton searchButton;
    private JButton clearButton;
    private CMITreeTable treeTable;
    /**
     * Null until the first non-empty search; kept between searches so repeated steps continue from
     * its current hit.
     */
    private CMISearchIterator iterator;

    public CMISearchPanel(CMITreeTable treeTable) {
        this.treeTable = treeTable;
        init();
    }

    protected void init() {
        MouseListener searchHandler = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseevent) {
                searchFirst();
                // Focus goes back to the field so its key bindings work for the following steps.
                searchField.requestFocusInWindow();
                super.mouseClicked(mouseevent);
            }
        };

        MouseListener clearHandler = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseevent) {
                searchClear();
                searchField.setText("");
                treeTable.updateUI();
                super.mouseClicked(mouseevent);
            }
        };

        KeyListener searchFieldListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent keyevent) {
                int code = keyevent.getKeyCode();
                
                switch(code) {
                case KeyEvent.VK_ENTER:
                // Enter and Home restart from the top. The down and page-down keys step forward,
                // the up, page-up and F3 keys step back, and End restarts from the bottom.
                case KeyEvent.VK_HOME:
                    searchFirst();
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                case KeyEvent.VK_DOWN:
                    searchNext();
                    break;
                case KeyEvent.VK_F3:
                case KeyEvent.VK_PAGE_UP:
                case KeyEvent.VK_UP:
                    searchPrevious();
                    break;
                case KeyEvent.VK_END:
                    searchLast();
                    break;
                }
            }
        };



        setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        Box box = Box.createHorizontalBox();

        searchButton = new JButton(registry.getImageIcon("find.ICON"));
        searchButton.setMargin(new Insets(0, 0, 0, 0));
        searchButton.setFocusPainted(false);
        searchButton.setToolTipText(registry.getString("find.TOOLTIP"));
        searchButton.addMouseListener(searchHandler);

        clearButton = new JButton(registry.getImageIcon("clear.ICON"));
        clearButton.setMargin(new Insets(0, 0, 0, 0));
        clearButton.setFocusPainted(false);
        clearButton.setToolTipText(registry.getString("clear.TOOLTIP"));
        clearButton.addMouseListener(clearHandler);

        searchField = new JTextField(15);
        searchField.setToolTipText(registry.getString("input.TOOLTIP"));
        searchField.addKeyListener(searchFieldListener);

        box.add(Box.createHorizontalStrut(5));
        box.add(new JSeparator(JSeparator.VERTICAL));
        box.add(Box.createHorizontalStrut(5));
        box.add(searchField);
        box.add(searchButton);
        box.add(clearButton);
        box.add(Box.createHorizontalStrut(5));
        box.add(new JSeparator(JSeparator.VERTICAL));
        box.add(Box.createHorizontalStrut(5));

        add(box);
    }
    public void searchFirst() {
        // Resetting nulls the iterator's key, so synchronizeIteratorText sees a changed key. It
        // builds a fresh iterator with no current hit, which then starts at row 0.
        searchClear();
        searchNext();
    }
    
    public void searchLast() {
        // Works like searchFirst, except that the fresh iterator steps backwards from the last
        // row.
        searchClear();
        searchPrevious();
    }

    public void searchNext() {
        synchronizeIteratorText();
        if (iterator != null) {
            // With an empty field the iterator has just been reset, so this returns null and the
            // not-found message follows.
            iterator.next();
        }
        updateTableWithSearch();
        
    }
    
    public void searchPrevious() {
        synchronizeIteratorText();
        if (iterator != null) {
            iterator.previous();
        }
        updateTableWithSearch();
    }

    public void searchClear() {
        if (iterator != null) {
            iterator.reset();
        }
    }

    protected void synchronizeIteratorText() {
        String newSearchKey;
        String oldSearchKey;
        
        newSearchKey = searchField.getText();
        // An empty field resets the existing iterator rather than dropping it, so
        // updateTableWithSearch still runs and reports no hit.
        if (newSearchKey == null || newSearchKey.length() == 0) {
            if (iterator != null) {
                iterator.reset();
            }
            return;
        }
        oldSearchKey = null;
        if (iterator != null) {
            oldSearchKey = iterator.getKey();
        }
        // The same key keeps the iterator and its position.
        if (newSearchKey.equals(oldSearchKey)) {
            return;
        }
        CMITreeTableModel model = (CMITreeTableModel) treeTable.getTreeTableModel();
        iterator = model.getSearchIterator(newSearchKey);
    }
    
    public void updateTableWithSearch() {
        String title;
        String content;
        
        // Before any non-empty search nothing is shown, not even a not-found message.
        if (iterator == null) {
            return;
        }

        CMISearchItem found = iterator.getCurrent();
        if (found != null) {
            int row  = found.getRow();
            // The hit's model row is used directly as the tree table's row index, and only column
            // 0 of that row is scrolled into view.
            TreePath path = treeTable.getPathForRow(row);
            treeTable.setSelectionPaths(new TreePath[] { path });
            Rectangle rectangle = treeTable.getCellRect(row, 0, true);
            treeTable.scrollRectToVisible(rectangle);
        } else {
            title = registry.getString("not.found.msg.TITLE");
            content = registry.getString("not.found.msg.CONTENT");
            MessageBox.post(content, title, MessageBox.INFORMATION);
        }
    }
}
