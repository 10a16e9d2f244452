// Stand-in for the Teamcenter rich client API: the description of one property of a type.
package com.teamcenter.rac.kernel;

/**
 * Holds a fixed description of one property. ownedBy copies it under another owning type, and
 * compareTo orders by display name, ignoring case. getLOV looks the list up by name in the owner's
 * store on each call, giving null when there is no list name or no owner.
 */
public class TCPropertyDescriptor implements Comparable<TCPropertyDescriptor> {
	// Property type numbers as the callers compare them.
	public static final int DATE = 2;
	public static final int DOUBLE = 3;
	public static final int INT = 5;
	public static final int LOGICAL = 6;
	public static final int STRING = 8;
	public static final int REFERENCE = 9;

	private final TCComponentType owner;
	private final String name;
	private final String displayName;
	private final int type;
	private final boolean array;
	private final boolean required;
	private final int maxLength;
	private final String lovName;
	private final String defaultValue;

	public TCPropertyDescriptor(TCComponentType owner, String name, String displayName, int type, boolean array,
			boolean required, int maxLength, String lovName, String defaultValue) {
		this.owner = owner;
		this.name = name;
		this.displayName = displayName != null ? displayName : name;
		this.type = type;
		this.array = array;
		this.required = required;
		this.maxLength = maxLength;
		this.lovName = lovName;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getType() {
		return type;
	}

	public boolean isArray() {
		return array;
	}

	public boolean isRequired() {
		return required;
	}

	public int getMaxStringLength() {
		return maxLength;
	}

	public TCComponentType getTypeComponent() {
		return owner;
	}

	/** This descriptor as a subtype inherits it. */
	TCPropertyDescriptor ownedBy(TCComponentType type) {
		return new TCPropertyDescriptor(type, name, displayName, this.type, array, required, maxLength, lovName, defaultValue);
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public TCComponentListOfValues getLOV() {
		if (lovName == null || owner == null) {
			return null;
		}
		return owner.getSession().getStore().findLov(lovName);
	}

	@Override
	public int compareTo(TCPropertyDescriptor other) {
		return displayName.compareToIgnoreCase(other.displayName);
	}

	@Override
	public String toString() {
		return displayName;
	}
}
