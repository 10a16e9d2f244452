// Stand-in for the Teamcenter rich client API: the task pane section listing the open items.
package com.teamcenter.rac.common.taskpane;

import com.teamcenter.rac.aif.navigationpane.ITaskPaneSection;

public class OpenItemsSection implements ITaskPaneSection {
}
