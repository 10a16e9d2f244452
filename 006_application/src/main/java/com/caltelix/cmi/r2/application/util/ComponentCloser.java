/*
 * Closes whatever Teamcenter component a tree node holds. A BOM line fires a Close event for its
 * item revision and then has its BOM window closed. A dataset is closed directly, and any other
 * component type is left alone.
 */
package com.caltelix.cmi.r2.application.util;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

public class ComponentCloser {
	
	private static Logger logger = Logger.getLogger(ComponentCloser.class);
	
	public static void closeNodeComponent(Object source, BaseTreeNode node) {
		TCComponent component = node.getComponent();
		if (component instanceof TCComponentBOMLine) {
			TCComponentBOMLine bomLine = (TCComponentBOMLine) component;
			try {
				TCComponentItemRevision itemRev = bomLine.getItemRevision();
				ComponentEventFirer.closeComponent(source, itemRev);
				CMIUtil.closeBomWindow(bomLine);
			} catch (TCException e1) {
				// A TCException, such as one from getItemRevision, skips the remaining close steps
				// and is only logged as a warning.
				LogUtil.warn(logger, e1.getMessage());
			}
		}
		else if (component instanceof TCComponentDataset) {
			TCComponentDataset dataset = (TCComponentDataset) component;
			ComponentEventFirer.closeComponent(source, dataset);
		}
	}
}
