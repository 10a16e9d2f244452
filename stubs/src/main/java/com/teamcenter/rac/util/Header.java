// Stand-in for the Teamcenter rich client API: a title line with an icon above a panel.
package com.teamcenter.rac.util;

import javax.swing.Icon;
import javax.swing.JLabel;

public class Header extends JLabel {
	public Header(Object icon, String title) {
		super(title, icon instanceof Icon ? (Icon) icon : null, LEADING);
		setFont(getFont().deriveFont(java.awt.Font.BOLD));
	}
}
