// Stand-in for the Teamcenter rich client API: a centred row of buttons of one common width.
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class ButtonLayout implements LayoutManager {
	private final int gap;

	public ButtonLayout() {
		this(1, 1, 5);
	}

	/** orientation and alignment are taken as the row, centred; gap between the buttons */
	public ButtonLayout(int orientation, int alignment, int gap) {
		this.gap = gap;
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	private Dimension cell(Container parent) {
		Dimension cell = new Dimension();
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				Dimension d = c.getPreferredSize();
				cell.width = Math.max(cell.width, d.width);
				cell.height = Math.max(cell.height, d.height);
			}
		}
		return cell;
	}

	private int count(Container parent) {
		int n = 0;
		for (Component c : parent.getComponents())
			if (c.isVisible())
				n++;
		return n;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Dimension cell = cell(parent);
		int n = count(parent);
		Insets in = parent.getInsets();
		return new Dimension(n * cell.width + (n + 1) * gap + in.left + in.right,
				cell.height + 2 * gap + in.top + in.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		Dimension cell = cell(parent);
		int n = count(parent);
		int x = (parent.getWidth() - n * cell.width - (n - 1) * gap) / 2;
		int y = (parent.getHeight() - cell.height) / 2;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				c.setBounds(x, y, cell.width, cell.height);
				x += cell.width + gap;
			}
		}
	}
}
