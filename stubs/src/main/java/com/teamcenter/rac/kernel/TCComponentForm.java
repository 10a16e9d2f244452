// Stand-in for the Teamcenter rich client API: a form holding typed properties.
package com.teamcenter.rac.kernel;

public class TCComponentForm extends TCComponent {
	protected TCComponentForm(TCSession session, TCComponentType type, String uid) {
		super(session, type, uid);
	}

	/** A form takes any property; one its type does not describe is a text. */
	@Override
	public boolean isValidPropertyName(String name) {
		return true;
	}

	/** A query reaches the form's stored properties through its storage, "Storage:data_file": here the form itself. */
	@Override
	protected Object getValue(String name) {
		return name.endsWith(":data_file") ? this : super.getValue(name);
	}

	public TCFormProperty getFormTCProperty(String name) throws TCException {
		if (!isValidPropertyName(name)) {
			return null;
		}
		return new TCFormProperty(this, descriptorOf(name), getValue(name));
	}

	public TCProperty[] getFormTCProperties() throws TCException {
		return getAllFormProperties();
	}

	/** The properties the form type describes. */
	public TCFormProperty[] getAllFormProperties() throws TCException {
		TCPropertyDescriptor[] descriptors = typeComponent.getPropertyDescriptors();
		TCFormProperty[] properties = new TCFormProperty[descriptors.length];
		for (int i = 0; i < descriptors.length; i++) {
			properties[i] = new TCFormProperty(this, descriptors[i], getValue(descriptors[i].getName()));
		}
		return properties;
	}
}
