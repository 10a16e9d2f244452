// Stand-in for the Teamcenter rich client API: the property components of a rendering.
package com.teamcenter.rac.stylesheet;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class PropertyBeanContainer {
	private final List<JComponent> required = new ArrayList<JComponent>();

	void addRequired(JComponent component) {
		required.add(component);
	}

	/** The components of required properties that hold no value. */
	public List<InterfacePropertyComponent> getUnfilledReqFields() {
		List<InterfacePropertyComponent> unfilled = new ArrayList<InterfacePropertyComponent>();
		for (JComponent c : required) {
			boolean empty = c instanceof JTextComponent ? ((JTextComponent) c).getText().trim().isEmpty()
					: c instanceof PropertyLOVDisplayer && ((PropertyLOVDisplayer) c).getEditableValue() == null;
			if (empty && c instanceof InterfacePropertyComponent)
				unfilled.add((InterfacePropertyComponent) c);
		}
		return unfilled;
	}
}
