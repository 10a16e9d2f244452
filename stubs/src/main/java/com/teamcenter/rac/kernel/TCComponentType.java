// Stand-in for the Teamcenter rich client API: a business object type with its parent and property descriptors.
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TCComponentType extends TCComponent {
	private final String typeName;
	private final TCComponentType parent;
	/** Settings of the type from the data file, such as its revision type or its named references. */
	final Map<String, String> settings = new LinkedHashMap<String, String>();
	final Map<String, TCPropertyDescriptor> descriptors = new LinkedHashMap<String, TCPropertyDescriptor>();

	protected TCComponentType(TCSession session, String typeName, TCComponentType parent) {
		super(session, null, "type:" + typeName);
		this.typeName = typeName;
		this.parent = parent;
	}

	public String getTypeName() {
		return typeName;
	}

	@Override
	public String getType() {
		return typeName;
	}

	public String getDisplayTypeName() {
		String display = settings.get("display");
		return display != null ? display : typeName;
	}

	public TCComponentType getParent() {
		return parent;
	}

	public String getOwningType() {
		return typeName;
	}

	String setting(String key) {
		for (TCComponentType t = this; t != null; t = t.parent) {
			String value = t.settings.get(key);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	public boolean isTypeOf(String name) {
		for (TCComponentType t = this; t != null; t = t.parent) {
			if (t.typeName.equals(name)) {
				return true;
			}
		}
		return false;
	}

	public boolean isTypeOf(String[] names) {
		for (String name : names) {
			if (isTypeOf(name)) {
				return true;
			}
		}
		return false;
	}

	TCPropertyDescriptor findDescriptor(String name) {
		for (TCComponentType t = this; t != null; t = t.parent) {
			TCPropertyDescriptor d = t.descriptors.get(name);
			if (d != null) {
				return d;
			}
		}
		return null;
	}

	public TCPropertyDescriptor getPropertyDescriptor(String name) throws TCException {
		TCPropertyDescriptor d = findDescriptor(name);
		if (d == null) {
			throw new TCException("Type " + typeName + " has no property " + name + ".");
		}
		return d;
	}

	/** The descriptors of this type and of its parents, the type's own first; all answer this type as theirs. */
	public TCPropertyDescriptor[] getPropertyDescriptors() {
		Map<String, TCPropertyDescriptor> all = new LinkedHashMap<String, TCPropertyDescriptor>();
		for (TCComponentType t = this; t != null; t = t.parent) {
			for (TCPropertyDescriptor d : t.descriptors.values()) {
				all.putIfAbsent(d.getName(), t == this ? d : d.ownedBy(this));
			}
		}
		return all.values().toArray(new TCPropertyDescriptor[0]);
	}

	/** All components of this type and of its subtypes. */
	public TCComponent[] extent(boolean all) throws TCException {
		List<TCComponent> list = new ArrayList<TCComponent>();
		for (TCComponent c : session.getStore().all()) {
			if (c.isTypeOf(typeName)) {
				list.add(c);
			}
		}
		return list.toArray(new TCComponent[0]);
	}

	public String getPreferredPasteRelation(TCComponent component) throws TCException {
		String relation = setting("paste_relation");
		return relation != null ? relation : "IMAN_reference";
	}

	public static TCProperty[][] getTCPropertiesSet(List<TCComponent> components, String[] names) throws TCException {
		TCProperty[][] set = new TCProperty[components.size()][];
		for (int i = 0; i < set.length; i++) {
			set[i] = components.get(i).getTCProperties(names);
		}
		return set;
	}

	/**
	 * Makes an object of this type with the values (names of properties to texts, numbers,
	 * logicals, dates or components); an item is made with its first revision, which takes the
	 * revision values. Returns the objects made, the item first.
	 */
	public TCComponent[] createObject(Map<String, Object> objectValues, Map<String, Object> revisionValues) throws TCException {
		Map<String, Object> rest = new LinkedHashMap<String, Object>(objectValues);
		// A required value must be given; IDs left empty are assigned.
		for (TCPropertyDescriptor d : getPropertyDescriptors()) {
			String value = text(objectValues.get(d.getName()));
			if (d.isRequired() && !d.getName().endsWith("_id") && (value == null || value.isEmpty())) {
				throw new TCException("The required property " + d.getDisplayName() + " of " + typeName + " is empty.");
			}
		}
		String name = text(rest.remove("object_name"));
		String description = text(rest.remove("object_desc"));
		TCComponent created;
		TCComponent revision = null;
		if (this instanceof TCComponentItemType) {
			Map<String, Object> revisionRest = new LinkedHashMap<String, Object>(revisionValues == null ? Map.of() : revisionValues);
			TCComponentItem item = session.getStore().createItem(typeName, text(rest.remove("item_id")),
					text(revisionRest.remove("item_revision_id")), name, description);
			revision = item.getLatestItemRevision();
			for (Map.Entry<String, Object> e : revisionRest.entrySet()) {
				revision.values.put(e.getKey(), e.getValue());
			}
			created = item;
		} else if (this instanceof TCComponentDatasetType) {
			created = session.getStore().createDataset(typeName, name, description, null, null);
		} else if (this instanceof TCComponentFormType) {
			created = session.getStore().createForm(typeName, name, description);
		} else {
			created = session.getStore().create(typeName, "object_name", name, "object_desc", description);
		}
		for (Map.Entry<String, Object> e : rest.entrySet()) {
			created.values.put(e.getKey(), e.getValue());
		}
		return revision == null ? new TCComponent[] { created } : new TCComponent[] { created, revision };
	}

	private static String text(Object value) {
		return value == null ? null : Values.toText(value);
	}

	/** Makes a new, empty component of this type. */
	TCComponent newComponent(String uid) {
		return session.getStore().instantiate(this, uid);
	}

	@Override
	public String toString() {
		return getDisplayTypeName();
	}
}
