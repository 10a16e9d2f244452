package com.caltelix.cmi.r2.application.treetable;

/**
 * ITF to be used as listener to TreeTableSelection.
 */
public interface CMIInterfaceTreeTableSelectionListener
{

    /**
     * Called after every change to the checked paths, with no detail of what changed.
     */
    public void treeTableCheckSelectionChanged();
}
