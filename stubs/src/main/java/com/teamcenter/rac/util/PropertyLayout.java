// Stand-in for the Teamcenter rich client API: a grid of labels and fields. A constraint reads
// "<row>.<column>[.<horizontal alignment>[.<vertical alignment>]]" (empty parts are skipped); without an
// alignment a component fills its cell, and the last column takes the width left over.
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class PropertyLayout implements LayoutManager {
	private static final int GAP = 5;
	private final Map<Component, int[]> cells = new WeakHashMap<Component, int[]>();

	@Override
	public void addLayoutComponent(String name, Component comp) {
		int[] cell = { 1, 1, -1, -1 };
		int i = 0;
		for (String t : name.toLowerCase().split("\\.")) {
			if (t.isEmpty())
				continue;
			if (i < 2 && t.matches("\\d+"))
				cell[i++] = Integer.parseInt(t);
			else if (cell[2] < 0)
				cell[2] = align(t);
			else
				cell[3] = align(t);
		}
		cells.put(comp, cell);
	}

	private static int align(String t) {
		return t.equals("left") || t.equals("top") ? 0 : t.equals("right") || t.equals("bottom") ? 2 : 1;
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		cells.remove(comp);
	}

	/** widths by column and heights by row, from the preferred sizes */
	private Map<Integer, Integer>[] measure(Container parent) {
		@SuppressWarnings("unchecked")
		Map<Integer, Integer>[] m = new Map[] { new TreeMap<Integer, Integer>(), new TreeMap<Integer, Integer>() };
		for (Component c : parent.getComponents()) {
			int[] cell = cells.get(c);
			if (cell == null || !c.isVisible())
				continue;
			Dimension d = c.getPreferredSize();
			m[0].merge(cell[1], d.width, Math::max);
			m[1].merge(cell[0], d.height, Math::max);
		}
		return m;
	}

	private static int sum(Map<Integer, Integer> sizes) {
		int s = 0;
		for (int v : sizes.values())
			s += v + GAP;
		return Math.max(0, s - GAP);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Map<Integer, Integer>[] m = measure(parent);
		Insets in = parent.getInsets();
		return new Dimension(sum(m[0]) + in.left + in.right, sum(m[1]) + in.top + in.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		Map<Integer, Integer>[] m = measure(parent);
		Insets in = parent.getInsets();
		if (!m[0].isEmpty()) {
			int last = ((TreeMap<Integer, Integer>) m[0]).lastKey();
			int extra = parent.getWidth() - in.left - in.right - sum(m[0]);
			m[0].put(last, Math.max(0, m[0].get(last) + extra));
		}
		Map<Integer, Integer> xs = offsets(m[0], in.left), ys = offsets(m[1], in.top);
		for (Component c : parent.getComponents()) {
			int[] cell = cells.get(c);
			if (cell == null || !c.isVisible())
				continue;
			int cw = m[0].get(cell[1]), ch = m[1].get(cell[0]);
			Dimension d = c.getPreferredSize();
			int w = cell[2] < 0 ? cw : Math.min(d.width, cw);
			int h = Math.min(d.height, ch);
			int x = xs.get(cell[1]) + (cw - w) * Math.max(cell[2], 0) / 2;
			int y = ys.get(cell[0]) + (ch - h) * (cell[3] < 0 ? 1 : cell[3]) / 2;
			c.setBounds(x, y, w, h);
		}
	}

	private static Map<Integer, Integer> offsets(Map<Integer, Integer> sizes, int start) {
		Map<Integer, Integer> at = new TreeMap<Integer, Integer>();
		for (Map.Entry<Integer, Integer> e : sizes.entrySet()) {
			at.put(e.getKey(), start);
			start += e.getValue() + GAP;
		}
		return at;
	}
}
