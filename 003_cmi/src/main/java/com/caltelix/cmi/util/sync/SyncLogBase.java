/*
 * Abstract base for the sync loggers: it holds an owner object and a message vector, and declares
 * the logging and success methods each logger implements.
 */
package com.caltelix.cmi.util.sync;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;

import java.util.Vector;

public abstract class SyncLogBase {

	protected Object owner = null;
	/**
	 * Filled only by addMessages. getMessages returns a new array copy, so changing that array
	 * does not change this vector.
	 */
	Vector<String> messages = new Vector<String>();
	
	public SyncLogBase(Object owner) {
		this.owner = owner;
	}

	public Object getOwner() {
		return owner;
	}

	public void addMessages(String[] newMessages) {
		for (String newMessage : newMessages) {
			messages.add(newMessage);
		}
	}

	public String[] getMessages() {
		return messages.toArray(new String[messages.size()]);
	}

	
	public abstract void logMessage(String message);
	public abstract void logMessages(String[] messages);
	public abstract void logStatus(IPdmStatus status);
	public abstract void flagWarning();
	public abstract boolean isSuccessful();
	
}
