// Stand-in for the Teamcenter rich client API: the navigation pane on the left of the desktop. The stand-in
// desktop has none (AIFDesktop.getLeftHandNavigationPane answers null).
package com.teamcenter.rac.aif;

import com.teamcenter.rac.aif.navigationpane.ITaskPane;

public interface LeftHandNavigationPane {
	ITaskPane getTaskPane();
}
