// Stand-in for the Teamcenter rich client API: a 4x4 matrix of doubles.
package com.teamcenter.rac.util.vecmath;

/**
 * Its sixteen fields pass through toArray and set as one row-major array, which getElement and get
 * read.
 */
public class Matrix4d {
	public double m00, m01, m02, m03;
	public double m10, m11, m12, m13;
	public double m20, m21, m22, m23;
	public double m30, m31, m32, m33;

	public Matrix4d() {
	}

	public Matrix4d(Matrix4d m) {
		set(m.toArray());
	}

	private double[] toArray() {
		return new double[] { m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33 };
	}

	private void set(double[] a) {
		m00 = a[0]; m01 = a[1]; m02 = a[2]; m03 = a[3];
		m10 = a[4]; m11 = a[5]; m12 = a[6]; m13 = a[7];
		m20 = a[8]; m21 = a[9]; m22 = a[10]; m23 = a[11];
		m30 = a[12]; m31 = a[13]; m32 = a[14]; m33 = a[15];
	}

	public void setIdentity() {
		set(new double[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 });
	}

	public double getElement(int row, int column) {
		if (row < 0 || row > 3 || column < 0 || column > 3) {
			throw new ArrayIndexOutOfBoundsException("Matrix4d has no element " + row + "," + column);
		}
		return toArray()[row * 4 + column];
	}

	/** Copies the 16 elements row by row into the array. */
	public void get(double[] array) {
		System.arraycopy(toArray(), 0, array, 0, 16);
	}
}
