// Stand-in for the Teamcenter rich client API: the task pane of a perspective in the navigation pane.
package com.teamcenter.rac.aif.navigationpane;

import java.util.List;

public interface ITaskPane {
	String getID();

	List<ITaskPaneSection> getTaskPaneSections();
}
