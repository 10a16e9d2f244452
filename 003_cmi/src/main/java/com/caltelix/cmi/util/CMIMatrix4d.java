package com.caltelix.cmi.util;

import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.vecmath.Matrix4d;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * extended class of Matrix4d from UGS
 */
public class CMIMatrix4d extends Matrix4d {
	/**
	 * The registry supplies the message text for the format error thrown by parseMatrix.
	 */
	private static final Registry registry = Registry.getRegistry(CMIMatrix4d.class);

	// logger
	private static Logger logger = Logger.getLogger(CMIMatrix4d.class);

	public static final int DIMENSION = 4;

	public CMIMatrix4d() {
		super();
	}

	public CMIMatrix4d(CMIMatrix4d matrix) {
		super(matrix);
	}

	/**
	 * The 16 values are written row by row and separated by single spaces. This is the same order
	 * parseMatrix reads, so the output parses back. Example: an identity matrix gives "1.0 0.0 0.0
	 * 0.0 0.0 1.0 ...".
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < DIMENSION; i++) {
			for (int j = 0; j < DIMENSION; j++) {
				double d = getElement(i, j);
				result.append(d + " ");
			}
		}
		return result.toString().trim();
	}

	/**
	 * static utility function to parse a matrix from a string of whitespace
	 * separated values
	 * 
	 * @param matrix
	 * @return the parsed matrix
	 */
	public static CMIMatrix4d parseMatrix(String matrix) {
		CMIMatrix4d result = new CMIMatrix4d();

		// if matrix is null, return an identity matrix.
		if (matrix == null) {
			result.setIdentity();
			return result;
		}

		// walk through the matrix (4x4 values are expected)
		StringTokenizer st = new StringTokenizer(matrix);
		int i = 0;
		int j = 0;
		boolean complete = false;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			String trimmed = token.trim();
			if (trimmed.equals("")) {
				continue;
			}
			// A non-numeric token throws NumberFormatException from parseDouble.
			double d = Double.parseDouble(trimmed);
			result.setElement(i, j, d);
			// leave loop if matrix is fully scaned
			if ((i == DIMENSION - 1) && (j == DIMENSION - 1)) {
				// Any tokens after the 16th value are ignored.
				complete = true;
				break;
			}
			j++;
			if (j == DIMENSION) {
				j = 0;
				i++;
			}
		}

		// An empty or blank string leaves i and j at 0, so it throws.
		if (!complete) {
			CMILogUtil.logWarnString(logger, "Matrix not in correct format.");
			throw new NumberFormatException(registry.getString("MatrixNotInCorrectFormat"));
		}
		return result;
	}

	/**
	 * set a single element in the matrix
	 * 
	 * @param i
	 *            row
	 * @param j
	 *            column
	 * @param value
	 */
	public void setElement(int i, int j, double value) {
		// Rows and columns are 0..3. Anything outside that range logs a warning and throws
		// IllegalArgumentException.
		if (i == 0 && j == 0) {
			m00 = value;
		} else if (i == 0 && j == 1) {
			m01 = value;
		} else if (i == 0 && j == 2) {
			m02 = value;
		} else if (i == 0 && j == 3) {
			m03 = value;
		} else if (i == 1 && j == 0) {
			m10 = value;
		} else if (i == 1 && j == 1) {
			m11 = value;
		} else if (i == 1 && j == 2) {
			m12 = value;
		} else if (i == 1 && j == 3) {
			m13 = value;
		} else if (i == 2 && j == 0) {
			m20 = value;
		} else if (i == 2 && j == 1) {
			m21 = value;
		} else if (i == 2 && j == 2) {
			m22 = value;
		} else if (i == 2 && j == 3) {
			m23 = value;
		} else if (i == 3 && j == 0) {
			m30 = value;
		} else if (i == 3 && j == 1) {
			m31 = value;
		} else if (i == 3 && j == 2) {
			m32 = value;
		} else if (i == 3 && j == 3) {
			m33 = value;
		} else {
			CMILogUtil.logWarnString(logger, "setElement: IllegalArgumentException");
			throw new IllegalArgumentException();
		}
	}

	/**
	 * scales x,y,z movement by the given factor
	 * 
	 * @param scale
	 */
	public void scaleUnitMeasure(double scale) {
		// Only m30, m31 and m32 change, and m33 and the other rows keep their values. Example: m30
		// = 0.25 with scale 1000 becomes 250.
		m30 = m30 * scale;
		m31 = m31 * scale;
		m32 = m32 * scale;
	}
}
