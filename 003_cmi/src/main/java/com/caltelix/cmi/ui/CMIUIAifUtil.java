/*
 * Reads the current BOM tree table and its selected nodes from a Teamcenter application, choosing
 * the access path by application kind through CMITCWrapper checks. PSE, CC and MPP applications
 * are asked for their panel's active BOM tree table. When a CC or MPP application has no panel, an
 * application that is a BOM line viewer application is asked for its viewable tree table instead.
 * Both methods return null when no table or selection can be found.
 */
package com.caltelix.cmi.ui;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.pse.common.BOMTreeTable;
import com.teamcenter.rac.psebase.AbstractBOMLineViewerApplication;
import com.teamcenter.rac.psebase.common.AbstractViewableTreeTable;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.util.CMILogUtil;
import com.caltelix.cmi.util.CMITCWrapper;

import org.apache.log4j.Logger;

public class CMIUIAifUtil
{
	private static final Logger logger = Logger.getLogger(CMIUIAifUtil.class);

	public static TreeTableNode[] getSelection(final AbstractAIFApplication application)
	{
		TreeTableNode selected[] = null;

		// The PSE path reads getSelectedBOMLineNodes, while the CC and MPP path below reads
		// getSelectedNodes.
		if (CMITCWrapper.isInstanceOfPSEApplication(application))
		{
			final Object actPseApplicationPanel = ((AbstractAIFUIApplication) application).getApplicationPanel();
			if (null != actPseApplicationPanel)
			{
				final BOMTreeTable bomTreeTable = CMITCWrapper.ApplicationPanel_getActiveBOMTreeTable(actPseApplicationPanel);
				if (null != bomTreeTable)
				{
					selected = bomTreeTable.getSelectedBOMLineNodes();
				}
			}
		}
		else if (CMITCWrapper.isInstanceOfCCApplication(application) || CMITCWrapper.isInstanceOfMPPApplication(application))
		{
			final Object actCCApplicationPanel = ((AbstractAIFUIApplication) application).getApplicationPanel();
			if (null != actCCApplicationPanel)
			{
				final BOMTreeTable bomTreeTable = CMITCWrapper.ApplicationPanel_getActiveBOMTreeTable(actCCApplicationPanel);
				if (null != bomTreeTable)
				{
					selected = bomTreeTable.getSelectedNodes();
				}
			}
			else if (application instanceof AbstractBOMLineViewerApplication)
			{
				final AbstractBOMLineViewerApplication bomLineViewerApp = (AbstractBOMLineViewerApplication) application;
				final AbstractViewableTreeTable treeTable = bomLineViewerApp.getAbstractViewableTreeTable();
				if (null != treeTable)
				{
					selected = treeTable.getSelectedNodes();
				}
			}
		}
		// nothing selected => return immediately
		if ((null == selected) || (0 == selected.length))
		{
			// An empty array is turned into null as well, so callers need only one null check for
			// an empty selection.
			CMILogUtil.logDebugString(logger, "Nothing selected");
			return null;
		}

		return selected;
	}

	public static BOMTreeTable getBOMTreeTable(final AbstractAIFApplication application)
	{
		BOMTreeTable bomTreeTable = null;

		if (CMITCWrapper.isInstanceOfPSEApplication(application) || CMITCWrapper.isInstanceOfCCApplication(application)
				|| CMITCWrapper.isInstanceOfMPPApplication(application))
		{
			final AbstractAIFUIApplication uiApplication = (AbstractAIFUIApplication) application;
			if (null != uiApplication)
			{
				final Object appPanel = uiApplication.getApplicationPanel();
				if (null != appPanel)
				{
					// Returns the panel's active table even when that is null; the fallback below
					// is then not tried.
					return CMITCWrapper.ApplicationPanel_getActiveBOMTreeTable(appPanel);
				}
			}
		}

		// Reached only when the application is none of PSE, CC or MPP, or has no panel, so the
		// viewer-table fallback applies only to an MPP application without a panel.
		if (CMITCWrapper.isInstanceOfMPPApplication(application))
		{
			if (application instanceof AbstractBOMLineViewerApplication)
			{
				final AbstractBOMLineViewerApplication bomLineViewerApp = (AbstractBOMLineViewerApplication) application;
				final AbstractViewableTreeTable treeTable = bomLineViewerApp.getAbstractViewableTreeTable();
				// The viewable tree table is used only when it is itself a BOMTreeTable; any other
				// table type leaves the result null.
				if (treeTable instanceof BOMTreeTable)
				{
					bomTreeTable = (BOMTreeTable) treeTable;
				}
			}
		}

		return bomTreeTable;
	}
}
