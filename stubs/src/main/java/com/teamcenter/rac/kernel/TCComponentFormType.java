// Stand-in for the Teamcenter rich client API: a form type.
package com.teamcenter.rac.kernel;

public class TCComponentFormType extends TCComponentType {
	protected TCComponentFormType(TCSession session, String typeName, TCComponentType parent) {
		super(session, typeName, parent);
	}

	public TCComponentForm create(String name, String description, String typeName) throws TCException {
		return session.getStore().createForm(typeName != null ? typeName : getTypeName(), name, description);
	}

	/** The master form type of an item type ("master_form" setting of the item type). */
	public String getFormItemMasterType(String itemTypeName) throws TCException {
		TCComponentType type = session.getStore().findType(itemTypeName);
		return type != null ? type.setting("master_form") : null;
	}

	/** The master form type of an item type's revisions. */
	public String getFormItemRevMasterType(String itemTypeName) throws TCException {
		TCComponentType type = session.getStore().findType(itemTypeName);
		if (type instanceof TCComponentItemType itemType) {
			type = session.getStore().findType(itemType.getRevisionTypeName(itemTypeName));
		}
		return type != null ? type.setting("master_form") : null;
	}

	public TCPropertyDescriptor getFormPropertyDescriptor(String name) throws TCException {
		return getPropertyDescriptor(name);
	}

	public TCPropertyDescriptor[] getFormPropertyDescriptors() throws TCException {
		return getPropertyDescriptors();
	}
}
