// Stand-in for the Teamcenter rich client API: a line of a BOM window (a configured revision under its occurrence).
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A line shows the revision its parent's occurrence configures. Packing joins sibling lines of
 * the same revision: the first (the pack master) stays visible and holds the others.
 */
public class TCComponentBOMLine extends TCComponent {
	private final TCComponentBOMWindow window;
	private final TCComponentBOMLine parent;
	private final TCComponent occurrence;
	private final TCComponentItemRevision revision;
	private List<TCComponentBOMLine> children;
	private final List<TCComponentBOMLine> packed = new ArrayList<TCComponentBOMLine>();
	private TCComponentBOMLine packMaster;
	private boolean destroyed;

	TCComponentBOMLine(TCComponentBOMWindow window, TCComponentBOMLine parent, TCComponent occurrence,
			TCComponentItemRevision revision) {
		super(window.getSession(), window.getSession().getStore().findType("BOMLine"), window.getSession().getStore().newUid());
		this.window = window;
		this.parent = parent;
		this.occurrence = occurrence;
		this.revision = revision;
		session.getStore().register(this);
	}

	public TCComponentBOMWindow window() throws TCException {
		return window;
	}

	public TCComponentBOMLine parent() throws TCException {
		return parent;
	}

	public TCComponentItemRevision getItemRevision() throws TCException {
		return revision;
	}

	public TCComponentItem getItem() throws TCException {
		return revision.getItem();
	}

	/** The occurrence the line stands for; null for the top line. */
	TCComponent getOccurrence() {
		return occurrence;
	}

	public boolean isDestroyed() throws TCException {
		return destroyed;
	}

	// ---- children

	// synchronized: the event thread (a tree asking whether a line is a leaf) and an operation's thread read them at once
	private synchronized List<TCComponentBOMLine> lines() throws TCException {
		if (children == null) {
			children = new ArrayList<TCComponentBOMLine>();
			syncChildren();
		}
		return children;
	}

	/**
	 * Matches the child lines to the occurrences of the BOM view, each configured again by the
	 * window's revision rule: keeps the lines that still show their occurrence's revision, adds and
	 * drops lines.
	 */
	private void syncChildren() throws TCException {
		List<TCComponentBOMLine> old = new ArrayList<TCComponentBOMLine>(children);
		children.clear();
		for (TCComponent bvr : revision.getReferenceListProperty("structure_revisions")) {
			for (TCComponent occ : bvr.getReferenceListProperty("bvr_occurrences")) {
				TCComponentItemRevision childRevision = childRevision(occ);
				TCComponentBOMLine line = null;
				for (TCComponentBOMLine o : old) {
					if (o.occurrence == occ && o.revision == childRevision) {
						line = o;
					}
				}
				if (line == null && childRevision != null) {
					line = new TCComponentBOMLine(window, this, occ, childRevision);
				}
				if (line != null) {
					children.add(line);
					old.remove(line);
				}
			}
		}
		for (TCComponentBOMLine gone : old) {
			gone.unpack();
			gone.destroyed = true;
		}
	}

	private TCComponentItemRevision childRevision(TCComponent occ) throws TCException {
		TCComponent child = occ.getReferenceProperty("child_item");
		if (child instanceof TCComponentItem item) {
			return window.configure(item);
		}
		return child instanceof TCComponentItemRevision r ? r : null;
	}

	/** The child lines that are shown: all but those packed into another line. */
	public TCComponentBOMLine[] getChildLines() throws TCException {
		List<TCComponentBOMLine> shown = new ArrayList<TCComponentBOMLine>();
		for (TCComponentBOMLine line : lines()) {
			if (line.packMaster == null) {
				shown.add(line);
			}
		}
		return shown.toArray(new TCComponentBOMLine[0]);
	}

	@Override
	public AIFComponentContext[] getChildren() throws TCException {
		List<AIFComponentContext> contexts = new ArrayList<AIFComponentContext>();
		for (TCComponentBOMLine line : getChildLines()) {
			contexts.add(new AIFComponentContext(this, line, "bl_child_lines"));
		}
		return contexts.toArray(new AIFComponentContext[0]);
	}

	private boolean hasChildren() throws TCException {
		return !lines().isEmpty();
	}

	/** Adds an occurrence of the revision (or of the item, configured) below this line's revision. */
	public TCComponentBOMLine add(Object item, TCComponentItemRevision childRevision, Object bomView, boolean substitute)
			throws TCException {
		checkStructureWritable();
		TCComponent child = childRevision != null ? childRevision : (TCComponent) item;
		if (child == null) {
			throw new TCException("Nothing to add below " + this + ".");
		}
		TCComponent occ = session.getStore().addOccurrence(revision, child);
		window.setModified();
		lines();
		TCComponentBOMLine line = new TCComponentBOMLine(window, this, occ, childRevision(occ));
		children.add(line);
		fireChildCountChange("bl_child_lines");
		return line;
	}

	/** Removes the line's occurrence from its parent's BOM view. */
	public void cut() throws TCException {
		if (parent == null) {
			throw new TCException("The top line cannot be cut.");
		}
		parent.checkStructureWritable();
		unpack();
		session.getStore().removeOccurrence(parent.revision, occurrence);
		parent.lines().remove(this);
		destroyed = true;
		window.setModified();
		parent.fireChildCountChange("bl_child_lines");
	}

	private void checkStructureWritable() throws TCException {
		if (!revision.okToModify()) {
			throw new TCException("The structure of " + revision + " cannot be modified.");
		}
	}

	// ---- packing

	public boolean isPacked() {
		return !packed.isEmpty();
	}

	public TCComponentBOMLine getPackMaster() throws TCException {
		return packMaster;
	}

	public TCComponentBOMLine[] getPackedLines() throws TCException {
		return packed.toArray(new TCComponentBOMLine[0]);
	}

	/** Packs the sibling lines of the same revision into this line. */
	public void pack() throws TCException {
		if (parent == null || packMaster != null) {
			return;
		}
		for (TCComponentBOMLine sibling : parent.lines()) {
			if (sibling != this && sibling.revision == revision && sibling.packMaster == null) {
				sibling.unpack();
				sibling.packMaster = this;
				packed.add(sibling);
			}
		}
	}

	public void unpack() throws TCException {
		if (packMaster != null) {
			packMaster.unpack();
			return;
		}
		for (TCComponentBOMLine line : packed) {
			line.packMaster = null;
		}
		packed.clear();
	}

	// ---- properties

	@Override
	protected Object getValue(String name) {
		try {
			switch (name) {
			case "bl_occurrence_name":
				return occurrence == null ? "" : occurrence.values.get("occurrence_name");
			case "bl_quantity":
				return quantityText();
			case "bl_sequence_no":
				return occurrence == null ? "" : occurrence.values.get("seq_no");
			case "bl_plmxml_occ_xform":
			case "bl_occ_xform_matrix":
				return TCComponentBOMViewRevision.formatTransform(transform());
			case "bl_plmxml_abs_xform":
				return TCComponentBOMViewRevision.formatTransform(absoluteTransform());
			case "bl_real_occurrence":
				return occurrence;
			case "bl_clone_stable_occurrence_id":
				return occurrence == null ? "" : occurrence.getUid();
			case "bl_pack_count":
				return Integer.valueOf(packed.isEmpty() ? 0 : packed.size() + 1);
			case "bl_level_starting_0":
				return Integer.valueOf(parent == null ? 0 : ((Integer) parent.getValue(name)) + 1);
			case "bl_has_children":
				return Boolean.valueOf(hasChildren());
			case "bl_variant_state":
				// No occurrence has a variant condition: the variant rule configures every line in.
				return "Y";
			case "bl_item":
				return revision.getItem();
			case "bl_revision":
				return revision;
			case "bl_formatted_title":
			case "bl_indented_title":
			case "bl_line_name":
			case "object_string":
				return toString();
			case "object_type":
				return getType();
			default:
				break;
			}
			if (name.startsWith("bl_item_")) {
				return revision.getItem().getValue(name.substring(8));
			}
			if (name.startsWith("bl_rev_")) {
				return revision.getValue(name.substring(7));
			}
			if (!name.startsWith("bl_") && occurrence != null && noteValue(name) != null) {
				return noteValue(name);
			}
			return name.startsWith("bl_") ? values.get(name) : revision.getValue(name);
		} catch (TCException e) {
			return null;
		}
	}

	private String quantityText() throws TCException {
		if (occurrence == null) {
			return "";
		}
		if (packed.isEmpty()) {
			Object qty = occurrence.values.get("qty_value");
			return qty == null ? "" : Values.toText(qty);
		}
		double sum = 0;
		for (TCComponentBOMLine line : parent.lines()) {
			if (line == this || line.packMaster == this) {
				sum += Values.number(line.occurrence.values.get("qty_value"), 1);
			}
		}
		return Values.toText(Double.valueOf(sum));
	}

	private double[] transform() {
		return occurrence == null ? TCComponentBOMViewRevision.identity() : TCComponentBOMViewRevision.getTransform(occurrence);
	}

	/** The line's transform to the top line's space. */
	double[] absoluteTransform() {
		return parent == null ? transform() : TCComponentBOMViewRevision.multiply(transform(), parent.absoluteTransform());
	}

	private Object noteValue(String noteName) {
		Object notes = occurrence.values.get("notes_ref");
		if (notes instanceof TCComponent n) {
			for (TCComponent note : Values.toComponents(n.values.get("note_types"))) {
				if (noteName.equals(note.values.get("name"))) {
					return note.values.get("value");
				}
			}
		}
		return null;
	}

	/** Every bl_ property is valid on a line, set or not. */
	@Override
	protected boolean hasValue(String name) {
		return name.startsWith("bl_") || getValue(name) != null;
	}

	@Override
	protected void setValue(String name, Object value) {
		try {
			if (occurrence == null || !name.startsWith("bl_")) {
				if (occurrence != null) {
					session.getStore().setOccurrenceNote(occurrence, name, Values.toText(value));
				} else {
					super.setValue(name, value);
				}
			} else if ("bl_occurrence_name".equals(name)) {
				occurrence.values.put("occurrence_name", Values.toText(value));
			} else if ("bl_quantity".equals(name)) {
				String text = Values.toText(value).trim();
				occurrence.values.put("qty_value", text.isEmpty() ? null : Double.valueOf(text));
			} else if ("bl_sequence_no".equals(name)) {
				occurrence.values.put("seq_no", Values.toText(value));
			} else if ("bl_plmxml_occ_xform".equals(name) || "bl_occ_xform_matrix".equals(name)) {
				TCComponentBOMViewRevision.setTransform(occurrence, TCComponentBOMViewRevision.parseTransform(Values.toText(value)));
			} else {
				super.setValue(name, value);
				return;
			}
			window.setModified();
			session.fireEvent(new com.teamcenter.rac.aif.kernel.AIFComponentPropertyChangeEvent(this, new String[] { name }));
		} catch (TCException | NumberFormatException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	@Override
	public void setProperty(String name, String text) throws TCException {
		if (parent != null) {
			parent.checkStructureWritable();
		}
		try {
			setValue(name, text);
		} catch (IllegalArgumentException e) {
			throw new TCException(e.getMessage());
		}
	}

	/** Refreshes this line and every loaded line below it. */
	void refreshAll() throws TCException {
		refresh();
		if (children != null) {
			for (TCComponentBOMLine child : new ArrayList<TCComponentBOMLine>(children)) {
				child.refreshAll();
			}
		}
	}

	@Override
	public boolean okToModify() throws TCException {
		return parent == null ? revision.okToModify() : parent.revision.okToModify();
	}

	/** Reads the line's children again from its BOM view, which another window may have changed. */
	@Override
	public void refresh() throws TCException {
		if (destroyed) {
			throw new TCException("The BOM line has been removed.");
		}
		boolean changed = false;
		synchronized (this) {
			if (children != null) {
				List<TCComponentBOMLine> before = new ArrayList<TCComponentBOMLine>(children);
				syncChildren();
				changed = !before.equals(children);
			}
		}
		// as the server's refresh does, the views showing the line learn that its children changed
		if (changed) {
			fireChildCountChange("bl_child_lines");
		}
	}

	@Override
	public String toString() {
		String text = revision.toString();
		Object name = occurrence == null ? null : occurrence.values.get("occurrence_name");
		return name != null && !name.toString().isEmpty() ? text + " (" + name + ")" : text;
	}
}
