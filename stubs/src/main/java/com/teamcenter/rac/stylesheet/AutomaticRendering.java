// Stand-in for the Teamcenter rich client API: the rendering made from a form's property descriptors, one
// labelled row per property (a choice for a list of values, true/false for a logical, else a text field).
package com.teamcenter.rac.stylesheet;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCFormProperty;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.util.PropertyLayout;

public class AutomaticRendering extends AbstractRendering {
	private static final Logger logger = Logger.getLogger(AutomaticRendering.class);

	private final TCComponentForm form;
	private final PropertyBeanContainer beans = new PropertyBeanContainer();
	private final Map<String, JComponent> components = new LinkedHashMap<String, JComponent>();

	public AutomaticRendering(TCComponentForm form, boolean editable) throws TCException {
		super(new PropertyLayout());
		this.form = form;
		int row = 1;
		for (TCFormProperty p : form.getAllFormProperties()) {
			TCPropertyDescriptor d = p.getDescriptor();
			JComponent c;
			if (d.getLOV() != null) {
				PropertyLOVDisplayer lov = new PropertyLOVDisplayer();
				lov.load(d);
				lov.setUIFValue(p.getStringValue());
				lov.setMandatory(d.isRequired());
				c = lov;
			} else if (d.getType() == TCPropertyDescriptor.LOGICAL) {
				PropertyLogicalPanel logical = new PropertyLogicalPanel();
				logical.setValue("true".equalsIgnoreCase(p.getStringValue()));
				c = logical;
			} else {
				c = new PropertyTextField(d.getName(), p.getStringValue() == null ? "" : p.getStringValue());
			}
			if (d.isRequired())
				beans.addRequired(c);
			components.put(d.getName(), c);
			add(row + ".1.left.center", new JLabel(d.getDisplayName() + (d.isRequired() ? " *" : "") + ":"));
			add(row + ".2", c);
			row++;
		}
		if (!editable)
			setRenderingReadOnly();
	}

	public PropertyBeanContainer getBeanContainer() {
		return beans;
	}

	/** Writes the shown values into the form and saves it. */
	@Override
	public void saveRendering() {
		try {
			for (Map.Entry<String, JComponent> e : components.entrySet()) {
				JComponent c = e.getValue();
				if (c instanceof PropertyLogicalPanel) {
					form.setLogicalProperty(e.getKey(), ((PropertyLogicalPanel) c).getValue());
				} else {
					Object value = c instanceof PropertyLOVDisplayer ? ((PropertyLOVDisplayer) c).getEditableValue()
							: ((PropertyTextField) c).getText();
					form.setProperty(e.getKey(), value == null ? "" : value.toString());
				}
			}
			form.save();
		} catch (TCException e) {
			logger.error("form " + form + " not saved", e);
		}
	}

	@Override
	public void setRenderingReadOnly() {
		for (JComponent c : components.values())
			c.setEnabled(false);
	}
}
