package com.caltelix.cmi.r2.application.treetable;

import com.caltelix.cmi.util.CMILogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Simple implementation of a three state selection model. Selection state is
 * defined by registered paths (covers selection and checking).
 */
public class CMICheckTreeTableSelectionModel
{
    public static final int UNSELECTABLE = 0;

    public static final int SELECTED = 1;

    public static final int NOTSELECTED = 2;

    public static final int PARTIALSELECTED = 3;

    /**
     * Registered paths, which are in a "checked" state.
     */
    private Set<TreePath> checkedNodes = new HashSet<TreePath>();

    /**
     * Checked state is kept per TreePath, which compares by its components, so any equal path to
     * the same node matches.
     */
    protected TreeModel treeModel;

    List<CMIInterfaceTreeTableSelectionListener> listeners;

    /**
     * Default constructor.
     * 
     * @param treeModel
     *            the TreeModel
     */
    public CMICheckTreeTableSelectionModel(TreeModel treeModel)
    {
        this.treeModel = treeModel;
        listeners = new ArrayList<CMIInterfaceTreeTableSelectionListener>();

    }

    /**
     * gets the state of a path.
     * 
     * @param path
     *            the path.
     * @return the state of the path.
     */
    public int getState(TreePath path)
    {
        // Partial takes precedence over checked. A checked node with mixed children reports
        // PARTIALSELECTED; a null path gives UNSELECTABLE.
        int state = UNSELECTABLE;
        if (path != null)
        {
            if (isPartiallyChecked(path))
            {
                state = PARTIALSELECTED;
            }
            else if (isChecked(path))
            {
                state = SELECTED;
            }
            else if (isSelectable(path))
            {
                state = NOTSELECTED;
            }
        }
        return state;
    }

    /**
     * Identifies is a path is selectable.
     * 
     * @param path
     *            the path.
     * @return <code>true</code>, if the specified path is selectable, else
     *         <code>false</code>.
     */
    public boolean isSelectable(TreePath path)
    {
        // Every path is selectable, so NOTSELECTED is the fallback for any unchecked, non-partial
        // path.
        return true;
    }

    /**
     * Identifies is a selectable path is checked or not.
     * 
     * @param path
     *            the path. If <code>path</code> is <code>null</code>, then
     *            a warning is logged.
     * @return <code>true</code>, if the specified path is checked, else
     *         <code>false</code>.
     */
    public boolean isChecked(TreePath path)
    {
        if (path == null)
        {
            CMILogUtil.logWarnString(null, "CMICheckTreeTableSelectionModel.isChecked: path == null");
            return false;
        }
        return checkedNodes.contains(path);
    }

    /**
     * Identifies is a path is partially checked,. I.e. not all children are
     * checked.
     * 
     * @param path
     *            the path.
     * @return <code>true</code>, if the specified path is partially checked,
     *         else <code>false</code>.
     */
    public boolean isPartiallyChecked(TreePath path)
    {
        // if the node is not selected and all his children are not selected it's
        // not partially selected
        Object node = path.getLastPathComponent();
        // Only direct children are counted, and the node's own state is ignored. For 2 of 3
        // checked the result is true; for all, none or a leaf it is false. path must not be null.
        int iNumCheckedChild = 0;
        int iNumUncheckedChild = 0;
        int iNumChildren = treeModel.getChildCount(node);
        for (int i = 0; i < iNumChildren; i++)
        {
            Object child = treeModel.getChild(node, i);
            TreePath childPath = path.pathByAddingChild(child);
            if (isChecked(childPath))
            {
                iNumCheckedChild++;
            }
            else
            {
                iNumUncheckedChild++;
            }
        }
        return (iNumCheckedChild > 0 && iNumUncheckedChild > 0);
    }

    /**
     * Toggles the checked state of a path and all its children. If the path
     * becomes checked, all its parents are checked as well.
     * 
     * @param path
     *            the path.
     */
    public void toggleChecked(TreePath path)
    {
        if (path != null)
        {
            // Unchecking does not touch the parents, so a parent can stay checked with no checked
            // children.
            boolean bIsActualChecked = isChecked(path);
            boolean bNewFlagToSet = !bIsActualChecked;
            setFlagToChildren(path, bNewFlagToSet);
            // check all all parents
            if (bNewFlagToSet)
            {
                setCheckedForParents(path);
            }
            fireSelectionChanged();
        }
    }

    /**
     * set checked state for all parents for the given path.
     * 
     * @param path
     */
    private void setCheckedForParents(TreePath path)
    {
        // Walks up to and including the root, so checking any node checks the whole chain above
        // it.
        while (path.getParentPath() != null)
        {
            path = path.getParentPath();
            setFlagForPath(path, true);
        }
    }

    /**
     * Internal helper to set the checked-state for a specific path and store
     * this in the internal tables.
     * 
     * @param path
     *            the path to set state for.
     * @param bCheckSet
     *            State (checked) to be set.
     */
    public void setFlagForPath(TreePath path, boolean bCheckSet)
    {
        if (path == null)
        {
            CMILogUtil.logWarnString(null, "CMICheckTreeTableSelectionModel.setFlagForPath: path == null");
            return;
        }
        if (bCheckSet)
        {
            // Add path to list of checked node paths, if it
            // is not already in the list
            if (!checkedNodes.contains(path))
            {
                checkedNodes.add(path);
            }
        }
        else
        {
            // Remove path from list of checked node paths,
            // if it is in the list
            if (checkedNodes.contains(path))
            {
                checkedNodes.remove(path);
            }
        }
    }

    /**
     * Helper set checked state to all children of a given path and remembers
     * this list in the internal lists.
     * 
     * @param path
     *            the TreePath to set child states for.
     * @param bCheckSet
     *            state to be set.
     */
    private void setFlagToChildren(TreePath path, boolean bCheckSet)
    {
        // Set checked state of path to parameter value
        setFlagForPath(path, bCheckSet);
        // Set checked state of all child path to parameter value
        Object node = path.getLastPathComponent();
        // Recursion covers the whole subtree. Each child is set here and again on entry to the
        // recursive call, which has the same effect.
        for (int i = 0; i < treeModel.getChildCount(node); i++)
        {
            Object child = treeModel.getChild(node, i);
            TreePath childPath = path.pathByAddingChild(child);
            setFlagForPath(childPath, bCheckSet);
            setFlagToChildren(childPath, bCheckSet);
        }
    }

    protected void fireSelectionChanged()
    {
        // Listeners run synchronously on the caller's thread, in the order they were added.
        for (CMIInterfaceTreeTableSelectionListener listener : listeners)
        {
            listener.treeTableCheckSelectionChanged();
        }
    }

    /**
     * add listener.
     * 
     * @param listener
     *            the listener to add
     */
    public void addSelectionChangedListener(CMIInterfaceTreeTableSelectionListener listener)
    {
        // Duplicates are not filtered, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    /**
     * clears the selection of all items.
     */
    public void clearChecked()
    {
        // Replaces the set rather than clearing it. Listeners are notified even when nothing was
        // checked.
        checkedNodes = new HashSet<TreePath>();
        fireSelectionChanged();
    }

    /**
     * checks a certain path.
     * 
     * @param path
     *            the path to check.
     */
    public void setChecked(TreePath path)
    {
        if (path != null)
        {
            // Unlike toggleChecked, children keep their state; only this path and its ancestors
            // are checked.
            boolean bNewFlagToSet = true;
            setFlagForPath(path, bNewFlagToSet);
            // check all all parents
            if (bNewFlagToSet)
            {
                setCheckedForParents(path);
            }
            fireSelectionChanged();
        }
    }

}
