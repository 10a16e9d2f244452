// Stand-in for the Teamcenter rich client API: the 3D viewer beside a BOM tree table. The stand-in has no
// viewer (BOMTreeTable.getViewer answers null); the type is what the callers cast to.
package com.teamcenter.rac.psebase.common;

import com.teamcenter.rac.common.tcviewer.Viewable;

public interface BOMLineViewer {
	void clearSelection();

	Viewable[] getSelected();

	boolean isShowing();
}
