// Stand-in for the Teamcenter rich client API: the server's user services, computed from the in-memory PDM.
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.List;

/**
 * The user services the code calls by name. Both searches work on the boxes of the lines of a BOM
 * window: a revision's box is the union of the CMI2BBInfo forms (cmi2_bb_x1 … cmi2_bb_z2) of its
 * datasets, moved into the window's space by the line's absolute transform.
 */
public class TCUserService {
	private static final String BOX_REFERENCE = "CMI2BBInfo";
	private static final String[] BOX_PROPERTIES = { "cmi2_bb_x1", "cmi2_bb_y1", "cmi2_bb_z1", "cmi2_bb_x2", "cmi2_bb_y2",
			"cmi2_bb_z2" };

	TCUserService() {
	}

	public Object call(String name, Object[] arguments) throws TCException {
		if ("cmi_userservice_neighbourhood_search".equals(name)) {
			return neighbourhoodSearch((TCComponentBOMWindow) arguments[0], clearance(arguments[1]),
					(TCComponent[]) arguments[2]);
		}
		if ("cmi_userservice_volume_search".equals(name)) {
			// The box comes as numbers, double[] or Double[].
			Object box = arguments[2];
			return volumeSearch((TCComponentBOMWindow) arguments[0], clearance(arguments[1]), box instanceof Double[] d
					? java.util.Arrays.stream(d).mapToDouble(Double::doubleValue).toArray() : (double[]) box);
		}
		throw new TCException("Unknown user service " + name + ".");
	}

	private static double clearance(Object value) {
		if (value instanceof Number n) {
			return n.doubleValue();
		}
		try {
			return value == null ? 0 : Double.parseDouble(value.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The lines whose boxes come within the clearance of a box of the given lines. */
	private TCComponent[] neighbourhoodSearch(TCComponentBOMWindow window, double clearance, TCComponent[] selected)
			throws TCException {
		List<double[]> boxes = new ArrayList<double[]>();
		List<TCComponentBOMLine> excluded = new ArrayList<TCComponentBOMLine>();
		for (TCComponent c : selected) {
			if (c instanceof TCComponentBOMLine line) {
				double[] box = worldBox(line);
				if (box != null) {
					boxes.add(box);
				}
				for (TCComponentBOMLine l = line; l != null; l = l.parent()) {
					excluded.add(l);
				}
			}
		}
		List<TCComponent> found = new ArrayList<TCComponent>();
		for (TCComponentBOMLine line : allLines(window)) {
			double[] box = worldBox(line);
			if (box == null || excluded.contains(line)) {
				continue;
			}
			for (double[] b : boxes) {
				if (intersects(box, b, clearance)) {
					found.add(line);
					break;
				}
			}
		}
		return found.toArray(new TCComponent[0]);
	}

	/** The lines whose boxes meet the given box (minX, minY, minZ, maxX, maxY, maxZ) grown by the clearance. */
	private TCComponent[] volumeSearch(TCComponentBOMWindow window, double clearance, double[] volume) throws TCException {
		List<TCComponent> found = new ArrayList<TCComponent>();
		for (TCComponentBOMLine line : allLines(window)) {
			double[] box = worldBox(line);
			if (box != null && intersects(box, volume, clearance)) {
				found.add(line);
			}
		}
		return found.toArray(new TCComponent[0]);
	}

	private static boolean intersects(double[] a, double[] b, double clearance) {
		for (int i = 0; i < 3; i++) {
			if (a[i] > b[i + 3] + clearance || b[i] > a[i + 3] + clearance) {
				return false;
			}
		}
		return true;
	}

	/** All lines of the window below its top line, packed ones included. */
	private static List<TCComponentBOMLine> allLines(TCComponentBOMWindow window) throws TCException {
		List<TCComponentBOMLine> lines = new ArrayList<TCComponentBOMLine>();
		collect(window.getTopBOMLine(), lines);
		return lines;
	}

	private static void collect(TCComponentBOMLine line, List<TCComponentBOMLine> lines) throws TCException {
		for (TCComponentBOMLine child : line.getChildLines()) {
			lines.add(child);
			for (TCComponentBOMLine packed : child.getPackedLines()) {
				lines.add(packed);
				collect(packed, lines);
			}
			collect(child, lines);
		}
	}

	/** The line's box in the window's space, null when its revision has none. */
	private static double[] worldBox(TCComponentBOMLine line) throws TCException {
		double[] local = revisionBox(line.getItemRevision());
		if (local == null) {
			return null;
		}
		double[] m = line.absoluteTransform();
		double[] box = { Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE,
				-Double.MAX_VALUE };
		for (int corner = 0; corner < 8; corner++) {
			double[] p = { local[(corner & 1) == 0 ? 0 : 3], local[(corner & 2) == 0 ? 1 : 4], local[(corner & 4) == 0 ? 2 : 5] };
			for (int c = 0; c < 3; c++) {
				double v = p[0] * m[c] + p[1] * m[4 + c] + p[2] * m[8 + c] + m[12 + c];
				box[c] = Math.min(box[c], v);
				box[c + 3] = Math.max(box[c + 3], v);
			}
		}
		return box;
	}

	private static double[] revisionBox(TCComponentItemRevision revision) throws TCException {
		double[] box = null;
		for (TCComponent c : revision.getRelatedComponents()) {
			if (c instanceof TCComponentDataset dataset) {
				for (TCComponent form : dataset.getNamedRefComponents(BOX_REFERENCE)) {
					double[] b = new double[6];
					for (int i = 0; i < 6; i++) {
						b[i] = form.getDoubleProperty(BOX_PROPERTIES[i]);
					}
					if (box == null) {
						box = b;
					} else {
						for (int i = 0; i < 3; i++) {
							box[i] = Math.min(box[i], b[i]);
							box[i + 3] = Math.max(box[i + 3], b[i + 3]);
						}
					}
				}
			}
		}
		return box;
	}
}
