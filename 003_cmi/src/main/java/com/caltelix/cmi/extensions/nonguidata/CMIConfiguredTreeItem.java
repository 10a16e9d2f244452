/*
 * Builds the children of a BOM line node, keeping a child only when its bl_variant_state property
 * is "Y" or "?" (any case), and logging a warning for "?" children as unconfigured. Everything
 * else comes from CMITreeItem, whose getAllChildren and getAllDirectChildren call this override.
 * The kept children are plain CMITreeItem objects, so the filter applies to this node's direct
 * children only, not to deeper levels.
 */
package com.caltelix.cmi.extensions.nonguidata;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.util.Vector;

import org.apache.log4j.Logger;

public class CMIConfiguredTreeItem extends CMITreeItem {
	
	private Logger logger = Logger.getLogger(getClass());
	
	public CMIConfiguredTreeItem(TCComponentBOMLine bomLine) {
		super(bomLine);
	}
	
	@Override
	protected Vector<IPdmTreeItem> loadChildren() {
		Vector<IPdmTreeItem> items = new Vector<IPdmTreeItem>();
		try {
			TCComponentBOMLine[] subBomLines = CMIUtil.getDirectChildren(bomLine);
			for (int i = 0; (subBomLines != null) && (i < subBomLines.length); i++) {
				TCComponentBOMLine subBomLine  = subBomLines[i];
				if (subBomLine != null) {
					String variantState = subBomLine.getStringProperty("bl_variant_state");
					// Any other state, null included, drops the child, and getAllChildren then
					// never reaches its subtree.
					if (variantState != null && variantState.equalsIgnoreCase("Y"))
						items.add(new CMITreeItem(this, subBomLine));
					if (variantState != null && variantState.equalsIgnoreCase("?")) {
						LogUtil.warn(logger, "found unconfigured child: "+CMIUtil.getDisplayString(subBomLine));
						items.add(new CMITreeItem(this, subBomLine));
					}
				}
			}
			return items;
		}
		catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
			// Null rather than an empty vector; the callers in CMITreeItem treat it as having no
			// children.
			return null;
		}
		catch (Exception e) {
			LogUtil.warn(logger, e.getMessage());
			return null;
		}
	}

}
