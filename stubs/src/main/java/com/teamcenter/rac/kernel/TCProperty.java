// Stand-in for the Teamcenter rich client API: one property value of a component.
package com.teamcenter.rac.kernel;

import java.util.Date;
import java.util.List;

/**
 * Holds a value fixed at construction, and every getter reads only that copy. The two setters
 * convert text with Values according to the descriptor's type, then store the result both here and
 * on the owning component.
 */
public class TCProperty {
	private final TCComponent component;
	private final TCPropertyDescriptor descriptor;
	private Object value;

	public TCProperty(TCComponent component, TCPropertyDescriptor descriptor, Object value) {
		this.component = component;
		this.descriptor = descriptor;
		this.value = value;
	}

	public TCPropertyDescriptor getDescriptor() {
		return descriptor;
	}

	public String getName() {
		return descriptor.getName();
	}

	public String getPropertyName() {
		return descriptor.getName();
	}

	public int getPropertyType() {
		return descriptor.getType();
	}

	/** The stored value: String, Integer, Double, Boolean, Date, TCComponent or a list of them. */
	public Object getPropertyValue() {
		return value;
	}

	public Object getPropertyData() {
		return value;
	}

	public String getStringValue() {
		return Values.toText(value);
	}

	public String getUIFValue() {
		return Values.toText(value);
	}

	public String[] getStringValueArray() {
		if (value instanceof List<?> list) {
			String[] texts = new String[list.size()];
			for (int i = 0; i < texts.length; i++) {
				texts[i] = Values.toText(list.get(i));
			}
			return texts;
		}
		return value == null ? new String[0] : new String[] { Values.toText(value) };
	}

	public Date getDateValue() {
		return value instanceof Date date ? date : null;
	}

	public TCComponent getReferenceValue() {
		if (value instanceof List<?> list) {
			return list.isEmpty() ? null : (TCComponent) list.get(0);
		}
		return value instanceof TCComponent c ? c : null;
	}

	public TCComponent[] getReferenceValueArray() {
		return Values.toComponents(value);
	}

	public void setStringValue(String text) throws TCException {
		value = Values.fromText(descriptor.getType(), text, component.getSession());
		component.setValue(descriptor.getName(), value);
	}

	public void setStringValueArray(String[] texts) throws TCException {
		value = Values.fromTexts(descriptor.getType(), texts, component.getSession());
		component.setValue(descriptor.getName(), value);
	}

	@Override
	public String toString() {
		return getStringValue();
	}
}
