// Stand-in for the Teamcenter rich client API: the BOM view of a revision; its occurrences are "bvr_occurrences".
package com.teamcenter.rac.kernel;

/**
 * Each occurrence is a component of type PSOccurrence with child_item (an item or a revision),
 * qty_value, seq_no, occurrence_name, notes_ref and its transform (see {@link #setTransform}).
 */
public class TCComponentBOMViewRevision extends TCComponent {
	protected TCComponentBOMViewRevision(TCSession session, TCComponentType type, String uid) {
		super(session, type, uid);
	}

	/** Names of the 16 transform properties, row by row; the translation is the last row. */
	static final String[] TRANSFORM = { "ext_transform_rot00", "ext_transform_rot01", "ext_transform_rot02",
			"ext_transform_per0", "ext_transform_rot10", "ext_transform_rot11", "ext_transform_rot12", "ext_transform_per1",
			"ext_transform_rot20", "ext_transform_rot21", "ext_transform_rot22", "ext_transform_per2", "ext_transform_tra0",
			"ext_transform_tra1", "ext_transform_tra2", "ext_transform_invscale" };

	static double[] identity() {
		double[] m = new double[16];
		for (int i = 0; i < 16; i += 5) {
			m[i] = 1;
		}
		return m;
	}

	static double[] getTransform(TCComponent occurrence) {
		double[] m = identity();
		for (int i = 0; i < 16; i++) {
			m[i] = Values.number(occurrence.values.get(TRANSFORM[i]), m[i]);
		}
		return m;
	}

	static void setTransform(TCComponent occurrence, double[] m) {
		for (int i = 0; i < 16; i++) {
			occurrence.values.put(TRANSFORM[i], Double.valueOf(m[i]));
		}
	}

	static double[] parseTransform(String text) throws TCException {
		String[] parts = text.trim().split("\\s+");
		if (parts.length != 16) {
			throw new TCException("A transform has 16 numbers: " + text);
		}
		double[] m = new double[16];
		try {
			for (int i = 0; i < 16; i++) {
				m[i] = Double.parseDouble(parts[i]);
			}
		} catch (NumberFormatException e) {
			throw new TCException("A transform has 16 numbers: " + text);
		}
		return m;
	}

	static String formatTransform(double[] m) {
		StringBuilder text = new StringBuilder();
		for (double d : m) {
			text.append(text.length() > 0 ? " " : "").append(d);
		}
		return text.toString();
	}

	/** a * b, with points as row vectors (a point is moved by a first, then by b). */
	static double[] multiply(double[] a, double[] b) {
		double[] m = new double[16];
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				double sum = 0;
				for (int k = 0; k < 4; k++) {
					sum += a[r * 4 + k] * b[k * 4 + c];
				}
				m[r * 4 + c] = sum;
			}
		}
		return m;
	}
}
