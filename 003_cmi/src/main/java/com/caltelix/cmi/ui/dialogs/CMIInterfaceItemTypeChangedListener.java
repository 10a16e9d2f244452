package com.caltelix.cmi.ui.dialogs;

/**
 * Implemented by components that react when another item type is selected.
 */
public interface CMIInterfaceItemTypeChangedListener
{
    /**
     * Called when a new item type has been selected.
     * @param itemType New item type, which had been selected, as String
     */
    public abstract void itemTypeChanged(String itemType);
}
