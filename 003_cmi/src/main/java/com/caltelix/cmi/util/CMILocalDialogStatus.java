package com.caltelix.cmi.util;

/**
 * Helper class, returning status information about dialogs.
 */
public class CMILocalDialogStatus {

	/**
	 * Values for setSelection. They are not validated, so any int can be stored.
	 */
	public static final int OK_SELECTED = 0;
	public static final int NEW_PARTNUMBER_SELECTED = 1;
	public static final int USE_PARTNUMBER_SELECTED = 2;
	public static final int CANCEL_SELECTED = 3;
	
	/**
	 * -1 means no selection has been made yet, and it matches none of the constants above.
	 */
	private int selection = -1;
	private String newPartNumber = null;
	private boolean status = false;
	
	/**
	 * Sets the user selection
	 * 
	 * @param selectionHelp Selection result
	 */
	public void setSelection(int selectionHelp) {
		this.selection = selectionHelp;
	}
	
	/**
	 * Returns the user selection
	 * 
	 * @return The user's selection
	 */
	public int getSelection() {
		return this.selection;
	}

	/**
	 * Sets the new PN
	 * 
	 * @param newPartNumberHelp New PN as a string
	 */
	public void setNewPartNumber(String newPartNumberHelp) {
		this.newPartNumber = newPartNumberHelp;
	}
	
	/**
	 * Returns the new PN
	 * 
	 * @return The new PN as a string
	 */
	
	public String getNewPartNumber() {
		return this.newPartNumber;
	}
	
	/**
	 * Sets the status
	 * 
	 * @param statusHelp The status 
	 */
	public void setStatus(boolean statusHelp) {
		this.status = statusHelp;
	}
	

	/**
	 * Gets the status
	 * 
	 * @return The status
	 */
	public boolean getStatus() {
		return this.status;
	}			
}
