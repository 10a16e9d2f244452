// Stand-in for the Teamcenter rich client API: reads the stand-in PDM's data file at login.
package com.teamcenter.rac.kernel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data file is a list of blocks. A block starts with a header line in brackets and holds
 * "name = value" lines; a name given twice makes a list. "#" starts a comment line. Headers:
 * <ul>
 * <li>[login] user = @key: the user the session logs in as.</li>
 * <li>[preferences]: site preferences, one value a line.</li>
 * <li>[texts]: display texts of keys (the text service).</li>
 * <li>[type Name]: parent = Parent type; settings display, revision_type, master_form and
 * paste_relation; property = name | kind | Display name [| required] [| lov=Name]
 * [| default=value], kind being string, int, double, logical, date or reference, with "[]" for
 * a list.</li>
 * <li>[namingrule Type.property]: pattern = ... (a list), preferred = ..., condition = ...</li>
 * <li>[query Name]: class = Type, entry = Entry name | property (a list).</li>
 * <li>[Type key]: an object of the type, named key in this file. "@key" refers to another object,
 * "@a, @b" to several. In a dataset, "file.REF = name" holds the volume file "name" under the
 * named reference REF and "ref.REF = @key" another object. In a PSOccurrence, "transform = "
 * takes 16 numbers, row by row, the translation in the last row.</li>
 * </ul>
 * An item revision is added to its item's revision_list (items_tag), in the order of the file.
 */
class PdmDataFile {
	private final TCSession session;
	private final PdmStore store;
	private final TCPreferenceService preferences;
	private final Map<String, TCComponent> objects = new LinkedHashMap<String, TCComponent>();

	PdmDataFile(TCSession session, PdmStore store, TCPreferenceService preferences) {
		this.session = session;
		this.store = store;
		this.preferences = preferences;
	}

	private static final class Block {
		final String kind;
		final String name;
		final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
		final int line;

		/** "[kind name …]" for the special blocks; "[Type name … key]" (the key last) for an object. */
		Block(String header, int line) {
			String h = header.trim();
			String first = h.split("\\s+", 2)[0];
			int split = List.of("login", "preferences", "texts", "type", "namingrule", "query").contains(first)
					? first.length() : Math.max(h.lastIndexOf(' '), 0);
			kind = h.substring(0, split).trim().isEmpty() ? h : h.substring(0, split).trim();
			name = h.substring(split).trim();
			this.line = line;
		}

		String first(String key) {
			List<String> v = values.get(key);
			return v == null || v.isEmpty() ? null : v.get(0);
		}
	}

	void read(File file) throws TCException {
		List<Block> blocks = parse(file);
		for (Block b : blocks) {
			if (b.kind.equals("type")) {
				TCComponentType type = store.defineType(b.name, b.first("parent") != null ? b.first("parent") : "WorkspaceObject");
				for (Map.Entry<String, List<String>> e : b.values.entrySet()) {
					if (!e.getKey().equals("parent") && !e.getKey().equals("property")) {
						type.settings.put(e.getKey(), e.getValue().get(0));
					}
				}
				for (String property : b.values.getOrDefault("property", List.of())) {
					addDescriptor(type, property);
				}
			}
		}
		for (Block b : blocks) {
			TCComponentType type = store.findType(b.kind);
			if (type != null && !b.kind.equals("type")) {
				objects.put(b.name, type.newComponent(null));
			}
		}
		for (Block b : blocks) {
			switch (b.kind) {
			case "type":
				break;
			case "login":
				login(b);
				break;
			case "preferences":
				for (Map.Entry<String, List<String>> e : b.values.entrySet()) {
					preferences.setStringArray(TCPreferenceService.SITE, e.getKey(), e.getValue().toArray(new String[0]));
				}
				break;
			case "texts":
				for (Map.Entry<String, List<String>> e : b.values.entrySet()) {
					store.texts.put(e.getKey(), e.getValue().get(0));
				}
				break;
			case "namingrule":
				TCComponentNameRule rule = (TCComponentNameRule) store.create("NamingRule", "object_name", b.name,
						"rule_pattern", new ArrayList<Object>(b.values.getOrDefault("pattern", List.of())), "preferred_pattern",
						b.first("preferred"), "rule_condition", b.first("condition"));
				store.nameRules.put(b.name, rule);
				break;
			case "query":
				TCComponentQuery query = (TCComponentQuery) store.create("ImanQuery");
				Map<String, String> entries = new LinkedHashMap<String, String>();
				for (String entry : b.values.getOrDefault("entry", List.of())) {
					String[] parts = entry.split("\\|");
					entries.put(parts[0].trim(), parts[1].trim());
				}
				query.define(b.name, b.first("description"), b.first("class"), entries);
				break;
			default:
				fill(b);
			}
		}
	}

	private void login(Block b) throws TCException {
		TCComponent user = object(b.first("user"), b);
		TCComponent group = b.first("group") == null ? null : object(b.first("group"), b);
		if (!(user instanceof TCComponentUser)) {
			throw new TCException("[login] needs a user (line " + b.line + ").");
		}
		session.setUser((TCComponentUser) user, (TCComponentGroup) group);
	}

	private void fill(Block b) throws TCException {
		TCComponent c = objects.get(b.name);
		if (c == null) {
			throw new TCException("Unknown type " + b.kind + " in the data file (line " + b.line + ").");
		}
		if (session.getUser() != null) {
			c.values.put("owning_user", session.getUser());
			c.values.put("owning_group", session.getGroup());
		}
		for (Map.Entry<String, List<String>> e : b.values.entrySet()) {
			String key = e.getKey();
			List<String> texts = e.getValue();
			if (key.startsWith("file.") && c instanceof TCComponentDataset dataset) {
				for (String name : texts) {
					TCComponent file = store.create("ImanFile", "file_name", name, "original_file_name", name);
					addRef(dataset, file, key.substring(5));
				}
			} else if (key.startsWith("ref.") && c instanceof TCComponentDataset dataset) {
				for (String text : texts) {
					for (Object o : references(text, b)) {
						addRef(dataset, (TCComponent) o, key.substring(4));
					}
				}
			} else if (key.equals("transform")) {
				TCComponentBOMViewRevision.setTransform(c, TCComponentBOMViewRevision.parseTransform(texts.get(0)));
			} else {
				c.values.put(key, value(c, key, texts, b));
			}
		}
		if (c instanceof TCComponentItemRevision && c.values.get("items_tag") instanceof TCComponentItem item) {
			List<Object> revisions = item.relationList("revision_list", true);
			if (!revisions.contains(c)) {
				revisions.add(c);
			}
		}
	}

	private static void addRef(TCComponentDataset dataset, TCComponent component, String refName) {
		dataset.relationList("ref_list", true).add(component);
		dataset.relationList("ref_names", true).add(refName);
	}

	/** The value of a property: references, or texts turned into the kind the type describes. */
	private Object value(TCComponent c, String key, List<String> texts, Block b) throws TCException {
		TCPropertyDescriptor d = c.getTypeComponent().findDescriptor(key);
		if (texts.size() == 1 && texts.get(0).startsWith("@")) {
			List<Object> refs = references(texts.get(0), b);
			boolean single = d != null ? !d.isArray() : refs.size() == 1 && !key.startsWith("IMAN_") && !key.endsWith("_list")
					&& !key.equals("contents") && !key.equals("structure_revisions") && !key.equals("bvr_occurrences");
			if (!single) {
				store.addRelationName(key);
			}
			return single ? refs.get(0) : refs;
		}
		if (d != null && d.isArray() || texts.size() > 1) {
			return Values.fromTexts(d != null ? d.getType() : TCPropertyDescriptor.STRING, texts.toArray(new String[0]), session);
		}
		return d != null ? Values.fromText(d.getType(), texts.get(0), session) : texts.get(0);
	}

	private List<Object> references(String text, Block b) throws TCException {
		List<Object> refs = new ArrayList<Object>();
		for (String part : text.split(",")) {
			refs.add(object(part.trim(), b));
		}
		return refs;
	}

	private TCComponent object(String ref, Block b) throws TCException {
		TCComponent c = ref != null && ref.startsWith("@") ? objects.get(ref.substring(1)) : null;
		if (c == null) {
			throw new TCException("Unknown object " + ref + " in the data file (line " + b.line + ").");
		}
		return c;
	}

	private static void addDescriptor(TCComponentType type, String spec) {
		String[] parts = spec.split("\\|");
		String name = parts[0].trim();
		String kind = parts.length > 1 ? parts[1].trim() : "string";
		boolean array = kind.endsWith("[]");
		kind = kind.replace("[]", "");
		int t = switch (kind) {
		case "int" -> TCPropertyDescriptor.INT;
		case "double" -> TCPropertyDescriptor.DOUBLE;
		case "logical" -> TCPropertyDescriptor.LOGICAL;
		case "date" -> TCPropertyDescriptor.DATE;
		case "reference" -> TCPropertyDescriptor.REFERENCE;
		default -> TCPropertyDescriptor.STRING;
		};
		String display = parts.length > 2 ? parts[2].trim() : name;
		boolean required = false;
		String lov = null;
		String defaultValue = null;
		for (int i = 3; i < parts.length; i++) {
			String p = parts[i].trim();
			if (p.equals("required")) {
				required = true;
			} else if (p.startsWith("lov=")) {
				lov = p.substring(4);
			} else if (p.startsWith("default=")) {
				defaultValue = p.substring(8);
			}
		}
		type.descriptors.put(name, new TCPropertyDescriptor(type, name, display, t, array, required, 128, lov, defaultValue));
	}

	private static List<Block> parse(File file) throws TCException {
		List<String> lines;
		try {
			lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new TCException("Cannot read the data file " + file + ": " + e);
		}
		List<Block> blocks = new ArrayList<Block>();
		Block block = null;
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				block = new Block(line.substring(1, line.length() - 1), i + 1);
				blocks.add(block);
				continue;
			}
			int eq = line.indexOf('=');
			if (block == null || eq < 0) {
				throw new TCException("Line " + (i + 1) + " of " + file + " is no \"name = value\" line of a block.");
			}
			block.values.computeIfAbsent(line.substring(0, eq).trim(), k -> new ArrayList<String>()).add(line.substring(eq + 1).trim());
		}
		return blocks;
	}

	/** Copies the folder's files into the target folder, which is emptied first. */
	static void copyFolder(File from, File to) throws IOException {
		if (to.isDirectory()) {
			File[] old = to.listFiles();
			for (File f : old == null ? new File[0] : old) {
				Files.deleteIfExists(f.toPath());
			}
		}
		Files.createDirectories(to.toPath());
		File[] files = from.listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (f.isFile()) {
				Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
