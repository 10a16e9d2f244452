/*
 * Callback that passes a changed item type name to listeners.
 */
package com.caltelix.cmi.ui.dialogs;

public interface ItemTypeListener {

	public void itemTypeChanged(String itemType);
	
}
