// Stand-in for the Teamcenter rich client API: a property of a form.
package com.teamcenter.rac.kernel;

public class TCFormProperty extends TCProperty {
	public TCFormProperty(TCComponent component, TCPropertyDescriptor descriptor, Object value) {
		super(component, descriptor, value);
	}
}
