/*
 * Collects messages in the order they are added, plus a warning flag that can only be switched on;
 * getMessages returns the stored vector itself, so callers' changes show up here.
 */
package com.caltelix.cmi.r2.implementation;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;

import java.util.Vector;

/**
 *   Class to collect error messages sent back to CATIA.
 * 
 */

public class PdmStatus implements IPdmStatus {

	private Vector<String> messages = new Vector<String>();
	private boolean warningStatus = false;
	
	public void addMessage(String message) {
		messages.add(message);
	}
	
	public Vector<String> getMessages() {
		return messages;
	}
	
	public boolean getWarningStatus() {
		return warningStatus;
	}
	
	public void setWarningStatus() {
		warningStatus = true;
	}
}
