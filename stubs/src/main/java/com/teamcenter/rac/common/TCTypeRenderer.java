// Stand-in for the Teamcenter rich client API: the icon of a component's type. The stand-in has no type
// images; it draws a small square coloured by the type name.
package com.teamcenter.rac.common;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import com.teamcenter.rac.kernel.TCComponent;

public class TCTypeRenderer {
	public static ImageIcon getIcon(TCComponent component) {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		String type = component == null ? "" : component.getType();
		g.setColor(Color.getHSBColor((type.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
		g.fillRect(2, 2, 12, 12);
		g.setColor(Color.darkGray);
		g.drawRect(2, 2, 11, 11);
		g.dispose();
		return new ImageIcon(image);
	}

	public static ImageIcon getIcon(TCComponent component, boolean opened) {
		return getIcon(component);
	}
}
