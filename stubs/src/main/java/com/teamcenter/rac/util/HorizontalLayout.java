// Stand-in for the Teamcenter rich client API: lines components up from the left and the right, the
// unbound ones sharing the width between (constraint grammar in StackLayout).
package com.teamcenter.rac.util;

public class HorizontalLayout extends StackLayout {
	public HorizontalLayout() {
		this(2, 0, 0, 0, 0);
	}

	/** gap between components, then the left, right, top and bottom margins */
	public HorizontalLayout(int gap, int left, int right, int top, int bottom) {
		super(false, gap, left, right, top, bottom);
	}
}
