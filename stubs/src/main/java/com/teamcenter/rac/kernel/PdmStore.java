// Stand-in for the Teamcenter rich client API: the in-memory PDM of a session (types, objects, volume, preferences).
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds every object of the stand-in PDM by its uid. The objects come from the data file at login
 * (see {@link PdmDataFile}); what the program changes stays here, in memory, until it ends.
 */
class PdmStore {
	/** The base types and the class of their objects; the data file adds subtypes. */
	private static final Object[][] BASE_TYPES = { { "POM_object", null }, { "WorkspaceObject", "POM_object" },
			{ "Item", "WorkspaceObject" }, { "ItemRevision", "WorkspaceObject" }, { "Dataset", "WorkspaceObject" },
			{ "Form", "WorkspaceObject" }, { "Folder", "WorkspaceObject" }, { "User", "POM_object" },
			{ "Group", "POM_object" }, { "ImanFile", "POM_object" }, { "BOMWindow", "POM_object" },
			{ "BOMLine", "POM_object" }, { "PSBOMView", "WorkspaceObject" }, { "PSBOMViewRevision", "WorkspaceObject" },
			{ "PSOccurrence", "POM_object" }, { "PSOccurrenceNotes", "POM_object" }, { "Note", "POM_object" },
			{ "ReleaseStatus", "POM_object" }, { "RevisionRule", "WorkspaceObject" }, { "ListOfValues", "POM_object" },
			{ "ImanQuery", "POM_object" }, { "NameField", "POM_object" }, { "NamingRule", "POM_object" },
			{ "VariantRule", "WorkspaceObject" }, { "DispatcherRequest", "POM_object" } };

	private final TCSession session;
	private final File volume;
	private final Map<String, TCComponentType> types = new LinkedHashMap<String, TCComponentType>();
	private final Map<String, TCComponent> components = new LinkedHashMap<String, TCComponent>();
	private final Set<String> relationNames = new HashSet<String>();
	final Map<String, TCComponentNameRule> nameRules = new LinkedHashMap<String, TCComponentNameRule>();
	final Map<String, String> texts = new LinkedHashMap<String, String>();
	private int counter;
	/** The highest number handed out per property (nextNumber). */
	private final Map<String, Long> handedOut = new HashMap<String, Long>();

	PdmStore(TCSession session, File volume) {
		this.session = session;
		this.volume = volume;
		for (Object[] base : BASE_TYPES) {
			defineType((String) base[0], (String) base[1]);
		}
	}

	File getVolume() {
		return volume;
	}

	// ---- types

	/** Defines a type below its parent; the parent's kind decides the class of its objects. */
	TCComponentType defineType(String name, String parentName) {
		TCComponentType existing = types.get(name);
		if (existing != null) {
			return existing;
		}
		TCComponentType parent = parentName == null ? null : types.get(parentName);
		TCComponentType type;
		if (isBelow(name, parent, "Item")) {
			type = new TCComponentItemType(session, name, parent);
		} else if (isBelow(name, parent, "ItemRevision")) {
			type = new TCComponentItemRevisionType(session, name, parent);
		} else if (isBelow(name, parent, "Dataset")) {
			type = new TCComponentDatasetType(session, name, parent);
		} else if (isBelow(name, parent, "Form")) {
			type = new TCComponentFormType(session, name, parent);
		} else if (isBelow(name, parent, "ListOfValues")) {
			type = new TCComponentListOfValuesType(session, name, parent);
		} else if (isBelow(name, parent, "ImanQuery")) {
			type = new TCComponentQueryType(session, name, parent);
		} else if (isBelow(name, parent, "NameField")) {
			type = new TCComponentNameFieldType(session, name, parent);
		} else {
			type = new TCComponentType(session, name, parent);
		}
		types.put(name, type);
		return type;
	}

	private static boolean isBelow(String name, TCComponentType parent, String base) {
		return name.equals(base) || (parent != null && parent.isTypeOf(base));
	}

	TCComponentType findType(String name) {
		return name == null ? null : types.get(name);
	}

	/** Makes an empty object of the type, of the class its kind asks for. */
	TCComponent instantiate(TCComponentType type, String uid) {
		String id = uid != null ? uid : newUid();
		TCComponent c;
		if (type.isTypeOf("Item")) {
			c = new TCComponentItem(session, type, id);
		} else if (type.isTypeOf("ItemRevision")) {
			c = new TCComponentItemRevision(session, type, id);
		} else if (type.isTypeOf("Dataset")) {
			c = new TCComponentDataset(session, type, id);
		} else if (type.isTypeOf("Form")) {
			c = new TCComponentForm(session, type, id);
		} else if (type.isTypeOf("Folder")) {
			c = new TCComponentFolder(session, type, id);
		} else if (type.isTypeOf("User")) {
			c = new TCComponentUser(session, type, id);
		} else if (type.isTypeOf("Group")) {
			c = new TCComponentGroup(session, type, id);
		} else if (type.isTypeOf("ImanFile")) {
			c = new TCComponentTcFile(session, type, id);
		} else if (type.isTypeOf("BOMWindow")) {
			c = new TCComponentBOMWindow(session, type, id);
		} else if (type.isTypeOf("PSBOMViewRevision")) {
			c = new TCComponentBOMViewRevision(session, type, id);
		} else if (type.isTypeOf("ReleaseStatus")) {
			c = new TCComponentReleaseStatus(session, type, id);
		} else if (type.isTypeOf("RevisionRule")) {
			c = new TCComponentRevisionRule(session, type, id);
		} else if (type.isTypeOf("ListOfValues")) {
			c = new TCComponentListOfValues(session, type, id);
		} else if (type.isTypeOf("ImanQuery")) {
			c = new TCComponentQuery(session, type, id);
		} else if (type.isTypeOf("NamingRule")) {
			c = new TCComponentNameRule(session, type, id);
		} else {
			c = new TCComponent(session, type, id);
		}
		register(c);
		return c;
	}

	/** Makes an object of the named type with the given property values. */
	TCComponent create(String typeName, Object... nameValues) throws TCException {
		TCComponentType type = findType(typeName);
		if (type == null) {
			throw new TCException("Unknown type " + typeName + ".");
		}
		TCComponent c = instantiate(type, null);
		for (int i = 0; i < nameValues.length; i += 2) {
			c.values.put((String) nameValues[i], nameValues[i + 1]);
		}
		return c;
	}

	// ---- objects

	String newUid() {
		synchronized (this) {
			counter++;
			// Uids here come from a counter held by each store, so they count up from 1 and start
			// again at 1 in every new store; in Teamcenter the server assigns each object's uid,
			// and the client does not count them up itself.
			return String.format("QZ%010d", counter);
		}
	}

	synchronized void register(TCComponent c) {
		components.put(c.getUid(), c);
	}

	synchronized void remove(TCComponent c) {
		components.remove(c.getUid());
	}

	synchronized TCComponent find(String uid) {
		return uid == null ? null : components.get(uid);
	}

	/** A copy of all objects, BOM lines and windows included. */
	synchronized List<TCComponent> all() {
		return new ArrayList<TCComponent>(components.values());
	}

	void addRelationName(String name) {
		relationNames.add(name);
	}

	boolean isRelationName(String name) {
		return relationNames.contains(name);
	}

	AIFComponentContext[] whereReferenced(TCComponent target) {
		List<AIFComponentContext> contexts = new ArrayList<AIFComponentContext>();
		for (TCComponent c : all()) {
			if (c instanceof TCComponentBOMLine || c instanceof TCComponentType) {
				continue;
			}
			for (Map.Entry<String, Object> entry : c.references().entrySet()) {
				if ("owning_user".equals(entry.getKey()) || "owning_group".equals(entry.getKey())) {
					continue;
				}
				Object v = entry.getValue();
				if (v == target || (v instanceof List<?> list && list.contains(target))) {
					contexts.add(new AIFComponentContext(target, c, entry.getKey()));
				}
			}
		}
		return contexts.toArray(new AIFComponentContext[0]);
	}

	/**
	 * One more than the highest number any object holds in the property or that was handed out for
	 * it, with the given digits; as the server does, a number handed out is not handed out again.
	 */
	synchronized String nextNumber(String property, int digits) {
		long max = handedOut.getOrDefault(property, 0L);
		for (TCComponent c : all()) {
			Object v = c.values.get(property);
			if (v != null && v.toString().matches("\\d+")) {
				max = Math.max(max, Long.parseLong(v.toString()));
			}
		}
		handedOut.put(property, max + 1);
		return String.format("%0" + digits + "d", max + 1);
	}

	/** The revision id after the given one: A, B … Z, AA; 01, 02 … for numbers. */
	static String nextRevisionId(String id) {
		if (id == null || id.isEmpty()) {
			return "A";
		}
		if (id.matches("\\d+")) {
			return String.format("%0" + id.length() + "d", Long.parseLong(id) + 1);
		}
		char last = id.charAt(id.length() - 1);
		if (last >= 'A' && last < 'Z') {
			return id.substring(0, id.length() - 1) + (char) (last + 1);
		}
		return id + "A";
	}

	// ---- lists of values and naming rules

	TCComponentListOfValues findLov(String name) {
		for (TCComponent c : all()) {
			if (c instanceof TCComponentListOfValues lov && name.equals(lov.values.get("object_name"))) {
				return lov;
			}
		}
		return null;
	}

	TCComponentNameRule findNameRule(String typeName, String property) {
		for (TCComponentType t = findType(typeName); t != null; t = t.getParent()) {
			TCComponentNameRule rule = nameRules.get(t.getTypeName() + "." + property);
			if (rule != null) {
				return rule;
			}
		}
		return typeName == null ? null : nameRules.get(typeName + "." + property);
	}

	// ---- creation

	TCComponentItem createItem(String typeName, String itemId, String revisionId, String name, String description)
			throws TCException {
		TCComponentType type = findType(typeName);
		if (!(type instanceof TCComponentItemType itemType)) {
			throw new TCException(typeName + " is no item type.");
		}
		String id = itemId != null && !itemId.isEmpty() ? itemId : itemType.getNewID();
		if (itemType.findItems(id).length > 0) {
			throw new TCException("The item ID " + id + " is in use.");
		}
		TCComponentItem item = (TCComponentItem) create(typeName, "item_id", id, "object_name", name, "object_desc",
				description == null ? "" : description);
		String masterForm = type.setting("master_form");
		if (masterForm != null && findType(masterForm) != null) {
			item.values.put("IMAN_master_form", list(create(masterForm, "object_name", id)));
			addRelationName("IMAN_master_form");
		}
		item.values.put("revision_list", new ArrayList<Object>());
		newRevision(item, itemType.getRevisionTypeName(typeName), revisionId != null && !revisionId.isEmpty() ? revisionId : "A");
		return item;
	}

	private TCComponentItemRevision newRevision(TCComponentItem item, String revisionType, String revisionId) throws TCException {
		TCComponentItemRevision revision = (TCComponentItemRevision) create(revisionType, "item_revision_id", revisionId,
				"object_name", item.values.get("object_name"), "object_desc", item.values.get("object_desc"), "items_tag", item);
		String masterForm = findType(revisionType).setting("master_form");
		if (masterForm != null && findType(masterForm) != null) {
			revision.values.put("IMAN_master_form_rev", list(create(masterForm, "object_name", item.values.get("item_id") + "/" + revisionId)));
			addRelationName("IMAN_master_form_rev");
		}
		item.relationList("revision_list", true).add(revision);
		return revision;
	}

	/**
	 * The next revision of a revision's item: its properties, relations and BOM view copied; as the
	 * server does, it gets its own master form and its own datasets, with copies of their files.
	 */
	TCComponentItemRevision revise(TCComponentItemRevision from, String revisionId) throws TCException {
		TCComponentItem item = from.getItem();
		for (TCComponentItemRevision r : item.getRevisions()) {
			if (revisionId.equals(r.getProperty("item_revision_id"))) {
				throw new TCException("Revision " + revisionId + " of " + item + " exists.");
			}
		}
		TCComponentItemRevision revision = (TCComponentItemRevision) copy(from);
		revision.values.put("item_revision_id", revisionId);
		for (Map.Entry<String, Object> e : revision.values.entrySet()) {
			if (e.getValue() instanceof List<?> list && isRelationName(e.getKey())) {
				List<Object> related = new ArrayList<Object>(list);
				for (int i = 0; i < related.size(); i++) {
					if (related.get(i) instanceof TCComponentDataset
							|| (related.get(i) instanceof TCComponentForm && "IMAN_master_form_rev".equals(e.getKey()))) {
						TCComponent own = copy((TCComponent) related.get(i));
						if (own instanceof TCComponentForm) {
							own.values.put("object_name", item.getProperty("item_id") + "/" + revisionId);
						}
						related.set(i, own);
					}
				}
				e.setValue(related);
			}
		}
		List<Object> views = new ArrayList<Object>();
		for (TCComponent bvr : from.getReferenceListProperty("structure_revisions")) {
			TCComponent copy = create(bvr.getType(), "object_name", item.getProperty("item_id") + "/" + revisionId + "-View");
			List<Object> occs = new ArrayList<Object>();
			for (TCComponent occ : bvr.getReferenceListProperty("bvr_occurrences")) {
				TCComponent occCopy = instantiate(occ.getTypeComponent(), null);
				occCopy.values.putAll(occ.values);
				occs.add(occCopy);
			}
			copy.values.put("bvr_occurrences", occs);
			views.add(copy);
		}
		if (!views.isEmpty()) {
			revision.values.put("structure_revisions", views);
		}
		item.relationList("revision_list", true).add(revision);
		session.fireEvent(new com.teamcenter.rac.aif.kernel.AIFComponentChildCountChangeEvent(item));
		return revision;
	}

	/** A new object of the same type and values (not released or checked out), with copies of its files and forms. */
	private TCComponent copy(TCComponent from) throws TCException {
		TCComponent copy = instantiate(from.getTypeComponent(), null);
		for (Map.Entry<String, Object> e : from.values.entrySet()) {
			Object v = e.getValue();
			copy.values.put(e.getKey(), v instanceof List<?> l ? new ArrayList<Object>(l) : v);
		}
		copy.values.remove("release_status_list");
		copy.values.remove("checked_out_user");
		List<Object> refs = copy instanceof TCComponentDataset ? copy.relationList("ref_list", false) : null;
		for (int i = 0; refs != null && i < refs.size(); i++) {
			if (refs.get(i) instanceof TCComponentTcFile file) {
				refs.set(i, importFile(file.getVolumeFile(), file.getProperty("original_file_name")));
			} else if (refs.get(i) instanceof TCComponentForm form) {
				refs.set(i, copy(form));
			}
		}
		return copy;
	}

	TCComponentDataset createDataset(String typeName, String name, String description, String datasetId, String revisionId)
			throws TCException {
		if (!(findType(typeName) instanceof TCComponentDatasetType)) {
			throw new TCException(typeName + " is no dataset type.");
		}
		return (TCComponentDataset) create(typeName, "object_name", name, "object_desc", description == null ? "" : description,
				"dataset_id", datasetId, "dataset_rev", revisionId);
	}

	TCComponentForm createForm(String typeName, String name, String description) throws TCException {
		if (!(findType(typeName) instanceof TCComponentFormType)) {
			throw new TCException(typeName + " is no form type.");
		}
		return (TCComponentForm) create(typeName, "object_name", name, "object_desc", description == null ? "" : description);
	}

	/** Copies a local file into the volume folder under a new name; returns its file object. */
	TCComponentTcFile importFile(File file) throws TCException {
		if (!file.isFile()) {
			throw new TCException("File not found: " + file);
		}
		return importFile(file, file.getName());
	}

	/** Copies the file into the volume folder under a new name; its file object keeps the original name given. */
	private TCComponentTcFile importFile(File file, String originalName) throws TCException {
		String volumeName = newUid() + "_" + originalName;
		TCComponentDataset.copy(file, new File(volume, volumeName));
		return (TCComponentTcFile) create("ImanFile", "file_name", volumeName, "original_file_name", originalName);
	}

	// ---- structure

	TCComponentBOMWindow newWindow(TCComponentRevisionRule rule) throws TCException {
		TCComponentBOMWindow window = (TCComponentBOMWindow) create("BOMWindow");
		window.setRevisionRule(rule);
		return window;
	}

	/** Adds an occurrence of the child (item or revision) to the revision's BOM view, made if missing. */
	TCComponent addOccurrence(TCComponentItemRevision parent, TCComponent child) throws TCException {
		TCComponent[] views = parent.getReferenceListProperty("structure_revisions");
		TCComponent bvr;
		if (views.length == 0) {
			bvr = create("PSBOMViewRevision", "object_name", parent.getProperty("item_id") + "/"
					+ parent.getProperty("item_revision_id") + "-View", "bvr_occurrences", new ArrayList<Object>());
			parent.relationList("structure_revisions", true).add(bvr);
		} else {
			bvr = views[0];
		}
		TCComponent occ = create("PSOccurrence", "child_item", child, "qty_value", null, "occurrence_name", "", "seq_no", "");
		TCComponentBOMViewRevision.setTransform(occ, TCComponentBOMViewRevision.identity());
		bvr.relationList("bvr_occurrences", true).add(occ);
		return occ;
	}

	void removeOccurrence(TCComponentItemRevision parent, TCComponent occurrence) throws TCException {
		for (TCComponent bvr : parent.getReferenceListProperty("structure_revisions")) {
			List<Object> occs = bvr.relationList("bvr_occurrences", false);
			if (occs != null) {
				occs.remove(occurrence);
			}
		}
		remove(occurrence);
	}

	/** Sets a note of an occurrence, such as CMI2_ARC_BOM_CHILD. */
	void setOccurrenceNote(TCComponent occurrence, String name, String value) throws TCException {
		Object notesValue = occurrence.values.get("notes_ref");
		TCComponent notes = notesValue instanceof TCComponent n ? n : create("PSOccurrenceNotes", "note_types", new ArrayList<Object>());
		occurrence.values.put("notes_ref", notes);
		for (TCComponent note : notes.getReferenceListProperty("note_types")) {
			if (name.equals(note.values.get("name"))) {
				note.values.put("value", value);
				return;
			}
		}
		notes.relationList("note_types", true).add(create("Note", "name", name, "value", value));
	}

	static List<Object> list(Object... objects) {
		return new ArrayList<Object>(List.of(objects));
	}
}
