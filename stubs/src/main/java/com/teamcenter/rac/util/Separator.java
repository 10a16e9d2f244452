// Stand-in for the Teamcenter rich client API: a horizontal separator line.
package com.teamcenter.rac.util;

import javax.swing.JSeparator;

public class Separator extends JSeparator {
	public Separator() {
		super(HORIZONTAL);
	}
}
