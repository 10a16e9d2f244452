/*
 * Immutable wrapper around a single string value, which may be null.
 */
package com.caltelix.cmi.util.relarguments;

public class ValueArgument {

	private String value = null;

	public ValueArgument(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	
}
