/*
 * Closes a root tree node's component. For a BOM line it removes the line's item revision from the
 * open-items section and then closes the line's BOM window. For a dataset it removes the dataset
 * from that section, and other component types are left alone.
 */
package com.caltelix.cmi.r2.application.util;

import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.application.treetable.CMIAbstractTreeLineNode;
import com.caltelix.cmi.util.CMILogUtil;
import com.caltelix.cmi.util.CMIUtil;

import org.apache.log4j.Logger;

public class CMIUIUtil {
	private static Logger logger = Logger.getLogger(CMIUIUtil.class);
	
	public static void closeRootNode(Object sourceParamObject, CMIAbstractTreeLineNode treeLine) {
		InterfaceAIFComponent component = treeLine.getComponent();
		try {
			if (component instanceof TCComponentBOMLine) {
				TCComponentBOMLine line = (TCComponentBOMLine)component;
				// If reading the revision fails, a warning is logged and neither the removal nor
				// the window close happens.
				TCComponentItemRevision rev = line.getItemRevision();
				CMIApplicationUtil.removeFromOpenSection(sourceParamObject, rev);
				CMIUtil.closeBomWindow(line);
			} else if (component instanceof TCComponentDataset) {
				TCComponentDataset dataset = (TCComponentDataset)component;
				CMIApplicationUtil.removeFromOpenSection(sourceParamObject, dataset);
			}
		} catch (TCException e) {
			CMILogUtil.logWarnString(logger, e.getMessage());
		}	
	}
	

}
