// Stand-in for the Teamcenter rich client API: a section of a task pane.
package com.teamcenter.rac.aif.navigationpane;

public interface ITaskPaneSection {
}
