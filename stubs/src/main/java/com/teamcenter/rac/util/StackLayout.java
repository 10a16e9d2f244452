// Stand-in for the Teamcenter rich client API: the common part of VerticalLayout and HorizontalLayout.
// A constraint reads "<position>[.bind|.nobind][.<horizontal alignment>[.<vertical alignment>]]": the
// position is top/bottom (vertical) or left/right (horizontal), packed from that edge in the order added,
// or unbound, sharing the space left between them; bind stretches across, nobind keeps the preferred size.
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

abstract class StackLayout implements LayoutManager {
	private static final int START = 0, END = 1, UNBOUND = 2;

	private final boolean vertical;
	private final int gap, left, right, top, bottom;
	private final Map<Component, String> constraints = new WeakHashMap<Component, String>();

	StackLayout(boolean vertical, int gap, int left, int right, int top, int bottom) {
		this.vertical = vertical;
		this.gap = gap;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		constraints.put(comp, name);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	/** position, bind (1/0), main-axis alignment, cross-axis alignment (-1 none, 0 start, 1 center, 2 end) */
	private int[] spec(Component c) {
		String s = constraints.get(c);
		int position = START, bind = -1, hAlign = -1, vAlign = -1;
		boolean first = true;
		for (String t : (s == null ? "" : s.toLowerCase()).split("\\.")) {
			if (t.isEmpty())
				continue;
			if (first && t.equals("unbound"))
				position = UNBOUND;
			else if (first && t.equals(vertical ? "bottom" : "right"))
				position = END;
			else if (t.equals("bind"))
				bind = 1;
			else if (t.equals("nobind"))
				bind = 0;
			else if (!first || !t.equals(vertical ? "top" : "left")) {
				int a = t.equals("left") || t.equals("top") ? 0 : t.equals("center") ? 1
						: t.equals("right") || t.equals("bottom") ? 2 : -1;
				if (a >= 0 && hAlign < 0)
					hAlign = a;
				else if (a >= 0)
					vAlign = a;
			}
			first = false;
		}
		if (bind < 0)
			bind = hAlign < 0 ? 1 : 0;
		int crossAlign = vertical ? hAlign : vAlign;
		int mainAlign = vertical ? vAlign : hAlign;
		return new int[] { position, bind, mainAlign, crossAlign };
	}

	private int main(Dimension d) {
		return vertical ? d.height : d.width;
	}

	private int cross(Dimension d) {
		return vertical ? d.width : d.height;
	}

	private List<Component> visible(Container parent) {
		List<Component> list = new ArrayList<Component>();
		for (Component c : parent.getComponents())
			if (c.isVisible())
				list.add(c);
		return list;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		int m = 0, x = 0;
		List<Component> comps = visible(parent);
		for (Component c : comps) {
			Dimension d = c.getPreferredSize();
			m += main(d);
			x = Math.max(x, cross(d));
		}
		m += Math.max(0, comps.size() - 1) * gap;
		Insets in = parent.getInsets();
		int w = (vertical ? x : m) + left + right + in.left + in.right;
		int h = (vertical ? m : x) + top + bottom + in.top + in.bottom;
		return new Dimension(w, h);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int x0 = in.left + left, y0 = in.top + top;
		int w = parent.getWidth() - x0 - in.right - right, h = parent.getHeight() - y0 - in.bottom - bottom;
		int start = vertical ? y0 : x0, end = start + (vertical ? h : w);
		int crossStart = vertical ? x0 : y0, crossSize = vertical ? w : h;
		List<Component> unbound = new ArrayList<Component>();
		for (Component c : visible(parent)) {
			int[] s = spec(c);
			int size = main(c.getPreferredSize());
			if (s[0] == START) {
				place(c, s, start, size, crossStart, crossSize);
				start += size + gap;
			} else if (s[0] == END) {
				end -= size;
				place(c, s, end, size, crossStart, crossSize);
				end -= gap;
			} else {
				unbound.add(c);
			}
		}
		if (unbound.isEmpty())
			return;
		int slot = Math.max(0, (end - start - (unbound.size() - 1) * gap) / unbound.size());
		for (Component c : unbound) {
			place(c, spec(c), start, slot, crossStart, crossSize);
			start += slot + gap;
		}
	}

	private void place(Component c, int[] s, int at, int slot, int crossStart, int crossSize) {
		Dimension pref = c.getPreferredSize();
		int size = slot, pos = at;
		if (s[0] == UNBOUND && s[2] >= 0) {
			size = Math.min(main(pref), slot);
			pos = at + (slot - size) * s[2] / 2;
		}
		int cs = crossSize, cp = crossStart;
		if (s[1] == 0) {
			cs = Math.min(cross(pref), crossSize);
			cp = crossStart + (crossSize - cs) * (s[3] < 0 ? 1 : s[3]) / 2;
		}
		if (vertical)
			c.setBounds(cp, pos, cs, size);
		else
			c.setBounds(pos, cp, size, cs);
	}
}
