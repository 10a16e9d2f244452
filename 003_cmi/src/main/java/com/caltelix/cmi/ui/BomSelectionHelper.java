/*
 * Finds the BOM tree table behind a Teamcenter application and reads its selected nodes. Both
 * methods first use ReflectionHelper to classify the application as PSE, CC or MPP, then reach the
 * active table through the application panel. When there is no panel they fall back to the
 * viewable tree table of an AbstractBOMLineViewerApplication: getSelectedNodes does this for CC or
 * MPP applications, getBomTreeTable for MPP only. Any other application gives null.
 */
package com.caltelix.cmi.ui;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.pse.common.BOMTreeTable;
import com.teamcenter.rac.psebase.AbstractBOMLineViewerApplication;
import com.teamcenter.rac.psebase.common.AbstractViewableTreeTable;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.util.ReflectionHelper;
import com.caltelix.cmi.util.LogUtil;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class BomSelectionHelper {

	private static final Logger LOG = Logger.getLogger(BomSelectionHelper.class);
	
	/**
	 * Returns the selected nodes of the BOM tree table of the given application.
	 *
	 * @param pApplication the application
	 * @return the selected tree table nodes, or null if nothing is selected
	 */
	public static TreeTableNode[] getSelectedNodes(AbstractAIFApplication pApplication) {

		TreeTableNode[] selected = null;

		// The PSE branch asks the table for selected BOM line nodes, while the CC/MPP branch below
		// asks for its general selected nodes.
		if (ReflectionHelper.isPseApplication(pApplication)) {

			final JPanel applicationPanel = ((AbstractAIFUIApplication) pApplication).getApplicationPanel();

			if (applicationPanel != null) {

				BOMTreeTable treeTable = ReflectionHelper.getActiveBomTreeTable(applicationPanel);

				if (treeTable != null) {

					selected = treeTable.getSelectedBOMLineNodes();
				}
			}
		}
		else if (ReflectionHelper.isCcApplication(pApplication) || ReflectionHelper.isMppApplication(pApplication)) {

			final JPanel applicationPanel = ((AbstractAIFUIApplication) pApplication).getApplicationPanel();

			if (applicationPanel != null) {

				BOMTreeTable treeTable = ReflectionHelper.getActiveBomTreeTable(applicationPanel);

				if (treeTable != null) {

					selected = treeTable.getSelectedNodes();
				}
			} else if (pApplication instanceof AbstractBOMLineViewerApplication) {

				// Reached only when a CC or MPP application has no application panel.
				AbstractBOMLineViewerApplication bomlineViewerApp = (AbstractBOMLineViewerApplication) pApplication;
                AbstractViewableTreeTable treeTable = bomlineViewerApp.getAbstractViewableTreeTable();

                if (treeTable != null) {
                    selected = treeTable.getSelectedNodes();
                }
			}
		}

		// An empty selection is turned into null, so callers need only one check.
		if (selected == null || selected.length == 0) {

			LogUtil.debug(LOG, "Nothing selected");
			return null;
		}

		return selected;
	}

	/**
	 * Returns the active BOM tree table for PSE, CC or MPP applications, or null for any other
	 * application.
	 */
	public static BOMTreeTable getBomTreeTable(AbstractAIFApplication pApplication) {

		if (ReflectionHelper.isPseApplication(pApplication)
				|| ReflectionHelper.isCcApplication(pApplication)
				|| ReflectionHelper.isMppApplication(pApplication)) {

			final AbstractAIFUIApplication app = (AbstractAIFUIApplication) pApplication;

			if (app != null) {

				final JPanel applicationPanel = app.getApplicationPanel();

				// Once a panel exists it decides the result, even when ReflectionHelper finds no
				// active table in it.
				if (applicationPanel != null) {

					return ReflectionHelper.getActiveBomTreeTable(applicationPanel);
				}
			}
		}

        // Fallback for MPP applications without a panel; the viewer's tree table is returned only
        // if it is a BOMTreeTable.
        if (ReflectionHelper.isMppApplication(pApplication)) {

            if (pApplication instanceof AbstractBOMLineViewerApplication) {

				AbstractBOMLineViewerApplication bomlineViewerApp = (AbstractBOMLineViewerApplication) pApplication;

				AbstractViewableTreeTable treeTable = bomlineViewerApp.getAbstractViewableTreeTable();

				if (treeTable instanceof BOMTreeTable) {
					return (BOMTreeTable) treeTable;
				}
			}

        }

		return null;
	}
}
