// Stand-in for the Teamcenter rich client API: an icon drawn over another (a state mark over a type icon).
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class CompoundIcon implements Icon {
	private final Icon base, overlay;

	public CompoundIcon(Icon base, Icon overlay) {
		this.base = base;
		this.overlay = overlay;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (base != null)
			base.paintIcon(c, g, x, y);
		if (overlay != null)
			overlay.paintIcon(c, g, x, y);
	}

	@Override
	public int getIconWidth() {
		return Math.max(base == null ? 0 : base.getIconWidth(), overlay == null ? 0 : overlay.getIconWidth());
	}

	@Override
	public int getIconHeight() {
		return Math.max(base == null ? 0 : base.getIconHeight(), overlay == null ? 0 : overlay.getIconHeight());
	}
}
