// Stand-in for the Teamcenter rich client API: the values of a list of values.
package com.teamcenter.rac.kernel;

public class ListOfValuesInfo {
	private final String[] values;

	ListOfValuesInfo(String[] values) {
		this.values = values;
	}

	public int getLength() {
		return values.length;
	}

	public int[] getIntegerListOfValues() throws TCException {
		int[] ints = new int[values.length];
		for (int i = 0; i < ints.length; i++) {
			try {
				ints[i] = Integer.parseInt(values[i].trim());
			} catch (NumberFormatException e) {
				throw new TCException("Not an integer list of values: " + values[i]);
			}
		}
		return ints;
	}
}
