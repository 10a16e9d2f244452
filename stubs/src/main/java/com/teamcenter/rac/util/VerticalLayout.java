// Stand-in for the Teamcenter rich client API: stacks components from the top and the bottom, the unbound
// ones sharing the height between (constraint grammar in StackLayout).
package com.teamcenter.rac.util;

public class VerticalLayout extends StackLayout {
	public VerticalLayout() {
		this(2, 0, 0, 0, 0);
	}

	/** gap between components, then the left, right, top and bottom margins */
	public VerticalLayout(int gap, int left, int right, int top, int bottom) {
		super(true, gap, left, right, top, bottom);
	}
}
