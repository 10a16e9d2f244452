// Stand-in for the Teamcenter rich client API: sorts texts alphabetically.
package com.teamcenter.rac.util;

import java.util.List;

public class ArraySorter {
	public static Object[] sort(List<String> list) {
		Object[] sorted = list.toArray();
		java.util.Arrays.sort(sorted, (a, b) -> String.valueOf(a).compareToIgnoreCase(String.valueOf(b)));
		return sorted;
	}
}
