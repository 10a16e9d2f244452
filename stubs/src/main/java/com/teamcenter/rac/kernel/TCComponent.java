// Stand-in for the Teamcenter rich client API: an object of the in-memory PDM with its properties and relations.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentAddChildEvent;
import com.teamcenter.rac.aif.kernel.AIFComponentChildCountChangeEvent;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.AIFComponentDeleteEvent;
import com.teamcenter.rac.aif.kernel.AIFComponentPropertyChangeEvent;
import com.teamcenter.rac.aif.kernel.AIFComponentRemoveChildEvent;
import com.teamcenter.rac.aif.kernel.AIFComponentSaveEvent;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Properties live in one map: texts, numbers, logicals, dates, references and lists of
 * references. A relation is a list of references under the relation's name.
 */
public class TCComponent implements InterfaceAIFComponent {
	protected final TCSession session;
	protected final TCComponentType typeComponent;
	private final String uid;
	protected final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private boolean deleted;

	protected TCComponent(TCSession session, TCComponentType type, String uid) {
		this.session = session;
		this.typeComponent = type;
		this.uid = uid;
		if (session != null) {
			Date now = new Date();
			values.put("creation_date", now);
			values.put("last_mod_date", now);
			values.put("owning_user", session.getUser());
			values.put("owning_group", session.getGroup());
		}
	}

	public TCSession getSession() {
		return session;
	}

	@Override
	public String getUid() {
		return uid;
	}

	@Override
	public String getType() {
		return typeComponent != null ? typeComponent.getTypeName() : getClass().getSimpleName();
	}

	public TCComponentType getTypeComponent() {
		return typeComponent;
	}

	public String getDisplayType() {
		return typeComponent != null ? typeComponent.getDisplayTypeName() : getType();
	}

	public boolean isTypeOf(String typeName) {
		return typeComponent != null && typeComponent.isTypeOf(typeName);
	}

	// ---- properties

	/** The value of a property as stored or derived; null when the component has none. */
	protected Object getValue(String name) {
		switch (name) {
		case "object_string":
			return toString();
		case "object_type":
			return getType();
		case "uid":
			return uid;
		case "checked_out":
			return values.get("checked_out_user") != null ? "Y" : "";
		default:
			return values.get(name);
		}
	}

	/** Stores a property value; a relation stays a list. */
	protected void setValue(String name, Object value) {
		if (value instanceof TCComponent[] array) {
			value = new ArrayList<Object>(Arrays.asList((Object[]) array));
		}
		values.put(name, value);
		values.put("last_mod_date", new Date());
		session.fireEvent(new AIFComponentPropertyChangeEvent(this, new String[] { name }));
	}

	protected boolean hasValue(String name) {
		return values.containsKey(name) || getValue(name) != null;
	}

	public boolean isValidPropertyName(String name) {
		return hasValue(name) || (typeComponent != null && typeComponent.findDescriptor(name) != null);
	}

	TCPropertyDescriptor descriptorOf(String name) {
		TCPropertyDescriptor descriptor = typeComponent != null ? typeComponent.findDescriptor(name) : null;
		if (descriptor == null) {
			String display = session != null && session.getStore().texts.containsKey(name) ? session.getStore().texts.get(name) : name;
			descriptor = new TCPropertyDescriptor(typeComponent, name, display,
					Values.typeOf(getValue(name)), getValue(name) instanceof List, false, 128, null, null);
		}
		return descriptor;
	}

	@Override
	public String getProperty(String name) throws TCException {
		return Values.toText(getValue(name));
	}

	public String getStringProperty(String name) throws TCException {
		return getProperty(name);
	}

	public String getPropertyDisplayableValue(String name) throws TCException {
		return getProperty(name);
	}

	public String[] getProperties(String[] names) throws TCException {
		String[] texts = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			texts[i] = getProperty(names[i]);
		}
		return texts;
	}

	public int getIntProperty(String name) throws TCException {
		Object value = getValue(name);
		if (value instanceof Number n) {
			return n.intValue();
		}
		String text = Values.toText(value).trim();
		try {
			return text.isEmpty() ? 0 : (int) Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw new TCException("Property " + name + " of " + this + " is no number: " + text);
		}
	}

	public double getDoubleProperty(String name) throws TCException {
		Object value = getValue(name);
		if (value instanceof Number n) {
			return n.doubleValue();
		}
		String text = Values.toText(value).trim();
		try {
			return text.isEmpty() ? 0 : Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw new TCException("Property " + name + " of " + this + " is no number: " + text);
		}
	}

	public boolean getLogicalProperty(String name) throws TCException {
		Object value = getValue(name);
		if (value instanceof Boolean b) {
			return b;
		}
		String text = Values.toText(value);
		return text.equalsIgnoreCase("true") || text.equals("1") || text.equalsIgnoreCase("Y");
	}

	public Date getDateProperty(String name) throws TCException {
		Object value = getValue(name);
		return value instanceof Date date ? date : null;
	}

	public TCComponent getReferenceProperty(String name) throws TCException {
		Object value = getValue(name);
		if (value instanceof List<?> list) {
			return list.isEmpty() ? null : (TCComponent) list.get(0);
		}
		return value instanceof TCComponent c ? c : null;
	}

	public TCComponent[] getReferenceListProperty(String name) throws TCException {
		return Values.toComponents(getValue(name));
	}

	public TCProperty getTCProperty(String name) throws TCException {
		if (!isValidPropertyName(name)) {
			return null;
		}
		return new TCProperty(this, descriptorOf(name), getValue(name));
	}

	public TCProperty[] getTCProperties(String[] names) throws TCException {
		TCProperty[] properties = new TCProperty[names.length];
		for (int i = 0; i < names.length; i++) {
			properties[i] = getTCProperty(names[i]);
		}
		return properties;
	}

	public TCProperty[] getAllTCProperties() throws TCException {
		List<String> names = new ArrayList<String>();
		if (typeComponent != null) {
			for (TCPropertyDescriptor d : typeComponent.getPropertyDescriptors()) {
				names.add(d.getName());
			}
		}
		for (String name : values.keySet()) {
			if (!names.contains(name)) {
				names.add(name);
			}
		}
		return getTCProperties(names.toArray(new String[0]));
	}

	public void setProperty(String name, String text) throws TCException {
		checkWritable();
		setValue(name, Values.fromText(descriptorOf(name).getType(), text, session));
	}

	public void setStringProperty(String name, String text) throws TCException {
		setProperty(name, text);
	}

	public void setIntProperty(String name, int value) throws TCException {
		checkWritable();
		setValue(name, Integer.valueOf(value));
	}

	public void setLogicalProperty(String name, boolean value) throws TCException {
		checkWritable();
		setValue(name, Boolean.valueOf(value));
	}

	public void setDateProperty(String name, Date value) throws TCException {
		checkWritable();
		setValue(name, value);
	}

	public void setReferenceProperty(String name, TCComponent value) throws TCException {
		checkWritable();
		setValue(name, value);
	}

	public void setTCProperty(TCProperty property) throws TCException {
		checkWritable();
		Object value = property.getPropertyValue();
		setValue(property.getPropertyName(), value instanceof List<?> list ? new ArrayList<Object>(list) : value);
	}

	// ---- relations

	public void add(String relation, TCComponent component) throws TCException {
		checkWritable();
		List<Object> list = relationList(relation, true);
		if (!list.contains(component)) {
			list.add(component);
			values.put("last_mod_date", new Date());
			session.fireEvent(new AIFComponentAddChildEvent(this));
		}
	}

	public void remove(String relation, TCComponent component) throws TCException {
		checkWritable();
		List<Object> list = relationList(relation, false);
		if (list != null && list.remove(component)) {
			values.put("last_mod_date", new Date());
			session.fireEvent(new AIFComponentRemoveChildEvent(this));
		}
	}

	@SuppressWarnings("unchecked")
	protected List<Object> relationList(String relation, boolean create) {
		Object value = values.get(relation);
		if (value instanceof List) {
			return (List<Object>) value;
		}
		if (!create) {
			return value instanceof TCComponent ? new ArrayList<Object>(List.of(value)) : null;
		}
		List<Object> list = new ArrayList<Object>();
		if (value instanceof TCComponent) {
			list.add(value);
		}
		values.put(relation, list);
		session.getStore().addRelationName(relation);
		return list;
	}

	public AIFComponentContext[] getRelated(String relation) throws TCException {
		List<AIFComponentContext> contexts = new ArrayList<AIFComponentContext>();
		for (TCComponent c : Values.toComponents(getValue(relation))) {
			contexts.add(new AIFComponentContext(this, c, relation));
		}
		return contexts.toArray(new AIFComponentContext[0]);
	}

	/** Everything related to this component through its relations. */
	public AIFComponentContext[] getRelated() throws TCException {
		List<AIFComponentContext> contexts = new ArrayList<AIFComponentContext>();
		for (String name : values.keySet()) {
			if (session.getStore().isRelationName(name)) {
				for (AIFComponentContext context : getRelated(name)) {
					contexts.add(context);
				}
			}
		}
		return contexts.toArray(new AIFComponentContext[0]);
	}

	public AIFComponentContext[] getChildren() throws TCException {
		return getRelated();
	}

	public TCComponent getRelatedComponent(String relation) throws TCException {
		return getReferenceProperty(relation);
	}

	public TCComponent[] getRelatedComponents(String relation) throws TCException {
		return getReferenceListProperty(relation);
	}

	public TCComponent[] getRelatedComponents() throws TCException {
		List<TCComponent> list = new ArrayList<TCComponent>();
		for (AIFComponentContext context : getRelated()) {
			list.add((TCComponent) context.getComponent());
		}
		return list.toArray(new TCComponent[0]);
	}

	/** The components that refer to this one (getComponent), each with the property that refers (getContext). */
	public AIFComponentContext[] whereReferenced() throws TCException {
		return session.getStore().whereReferenced(this);
	}

	public void fireChildCountChange(String relation) {
		session.fireEvent(new AIFComponentChildCountChangeEvent(this));
	}

	// ---- life cycle

	public boolean okToModify() throws TCException {
		if (deleted) {
			return false;
		}
		Object user = values.get("checked_out_user");
		if (user != null && user != session.getUser()) {
			return false;
		}
		return Values.toComponents(values.get("release_status_list")).length == 0;
	}

	protected void checkWritable() throws TCException {
		if (deleted) {
			throw new TCException(this + " has been deleted.");
		}
		Object user = values.get("checked_out_user");
		if (user != null && user != session.getUser()) {
			throw new TCException(this + " is checked out by " + user + ".");
		}
	}

	/**
	 * In this stub lock only checks that the component is writable and records no lock, whereas
	 * the Teamcenter rich client's lock takes a lock on the object in the database so other
	 * sessions cannot change it.
	 */
	public void lock() throws TCException {
		checkWritable();
	}

	/**
	 * Unlock does nothing in this stub; in Teamcenter it releases the lock that lock took.
	 */
	public void unlock() throws TCException {
	}

	/**
	 * In this stub saving changes nothing but the modification date and then fires the save event,
	 * because the values map is already the only store; Teamcenter's save writes the changed
	 * properties to the database.
	 */
	public void save() throws TCException {
		checkWritable();
		values.put("last_mod_date", new Date());
		session.fireEvent(new AIFComponentSaveEvent(this));
	}

	/**
	 * In this stub refresh reloads nothing and only throws for a deleted component, while
	 * Teamcenter's refresh reads the object's properties again from the server.
	 */
	public void refresh() throws TCException {
		if (deleted) {
			throw new TCException(this + " has been deleted.");
		}
	}

	public void clearCache() {
	}

	public boolean isValid() throws TCException {
		return !deleted;
	}

	public void delete() throws TCException {
		checkWritable();
		if (Values.toComponents(values.get("release_status_list")).length > 0) {
			throw new TCException(this + " is released and cannot be deleted.");
		}
		AIFComponentContext[] referencers = whereReferenced();
		for (AIFComponentContext context : referencers) {
			TCComponent referencer = (TCComponent) context.getComponent();
			referencer.forget(this);
		}
		deleted = true;
		session.getStore().remove(this);
		session.fireEvent(new AIFComponentDeleteEvent(this));
	}

	/** Drops every reference to the component from this component's properties. */
	protected void forget(TCComponent component) {
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			if (entry.getValue() == component) {
				entry.setValue(null);
			} else if (entry.getValue() instanceof List<?> list) {
				list.remove(component);
			}
		}
	}

	/** The components this component refers to, by property name (used by whereReferenced). */
	protected Map<String, Object> references() {
		return values;
	}

	public String toDisplayString() {
		return toString();
	}

	@Override
	public String toString() {
		Object name = values.get("object_name");
		return name != null ? name.toString() : getType();
	}
}
