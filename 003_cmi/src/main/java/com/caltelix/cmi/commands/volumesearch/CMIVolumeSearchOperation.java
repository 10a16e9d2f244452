/*
 * Runs a volume search on the BOM window shown in the structure explorer. It checks for a loaded
 * BOM tree, asks the user for a bounding box, then calls the server user service
 * cmi_userservice_volume_search with the window, the DMU clearance preference and the box. Each
 * returned BOM line is unpacked into the tree and collected, the current selection is cleared, and
 * a CMISearchResultSelectOperation is queued to select the hits. Errors are shown in a message
 * box, while a cancel in the dialog is only logged.
 */
package com.caltelix.cmi.commands.volumesearch;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCUserService;
import com.teamcenter.rac.pse.common.BOMTreeTable;
import com.teamcenter.rac.psebase.common.BOMLineViewer;
import com.teamcenter.rac.util.MessageBox;
import com.caltelix.cmi.commands.CMIAbstractSearchOperation;
import com.caltelix.cmi.commands.searchresultselect.CMISearchResultSelectOperation;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.exception.PdmCancelException;
import com.caltelix.cmi.ui.BomSelectionHelper;
import com.caltelix.cmi.util.BoundingBox;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.PdmCreationHelper;

import java.util.Vector;

/**
 * CMIVolumeSearchOperation runs a volume search for a bounding box. It opens
 * the BoundingBox dialog and selects the found BOM lines
 */
public class CMIVolumeSearchOperation extends CMIAbstractSearchOperation {

	public CMIVolumeSearchOperation(AbstractAIFApplication application) {
		super(application);
	}

	@Override
	public void executeOperation() throws Exception {
		LogUtil.debug(logger, "CMIVolumeSearchOperation started");
		TCSession tcSession = (TCSession) getSession();
		if (tcSession != null) {
			String status = registry.getString("CMIVolumeSearchOperation.STATUS");
			if (status != null) {
				tcSession.setStatus(status);
			}

			try {
				BOMTreeTable bomTreeTable = BomSelectionHelper
						.getBomTreeTable(application);

				// A missing table or one without a root has nothing to search. This early return
				// resets the ready status itself because it skips the reset at the end.
				if (bomTreeTable == null || bomTreeTable.getRoot() == null) {
					String noInputMessage = registry.getString("noInputFound");
					LogUtil.warn(logger, noInputMessage);
					MessageBox.post(noInputMessage, "Information", MessageBox.INFORMATION);
					tcSession.setReadyStatus();
					return;
				}

				// A PdmCancelException is logged as a cancel by the outer catch, and no search
				// is run.
				BoundingBox boundingBox = PdmCreationHelper.showBoundingBoxDialog();
				logger.info("bbForVolumeSearch: [" + boundingBox.toString() + "]");

				// do volume search
				TCComponentBOMWindow window = bomTreeTable.getBOMWindow();
				TCUserService userService = tcSession.getUserService();
				// Without a user service the method falls through silently: no search, no message,
				// only the ready status reset.
				if (userService != null) {
					try {
						// Arguments go in this order: BOM window, DMU clearance from the
						// preferences, then the bounding box as an array.
						Object[] arguments = { window,
								CmiPreferences.getDmuClearance(),
								boundingBox.toArray() };
						Object result = userService.call(
								"cmi_userservice_volume_search", arguments);
						// A result that is not a TCComponent array is ignored without any message.
						if (result instanceof TCComponent[] components) {
							logger.info("cmi_userservice_volume_search results: ["
									+ components.length + "]");
							// An empty result still runs the code below. The selection is cleared
							// and a select operation is queued with an empty array.
							if (components.length <= 0) {
								String noResultMessage = registry.getString("noResultFound");
								LogUtil.warn(logger, noResultMessage);
								MessageBox.post(noResultMessage, "Information", MessageBox.INFORMATION);
							}
							
							Vector<TCComponentBOMLine> items = new Vector<TCComponentBOMLine>();
							for (int i = 0; i < components.length; ++i) {
								TCComponent component = components[i];
								// Components that are not BOM lines are skipped, so result2 can be
								// shorter than components.
								if (component instanceof TCComponentBOMLine bomLine) {
									unpackLine(bomLine, bomTreeTable);
									items.add(bomLine);
								}
							}
							
							// deselect the input
							bomTreeTable.clearSelection();
							BOMLineViewer bomLineViewer = (BOMLineViewer) bomTreeTable.getViewer();
							if ( bomLineViewer != null ) {
								bomLineViewer.clearSelection();
							}

							TCComponentBOMLine[] result2 = new TCComponentBOMLine[items.size()];
							items.copyInto(result2);
							
							// queueOperationLater makes the selection run after this operation
							// instead of inside it.
							tcSession.queueOperationLater(new CMISearchResultSelectOperation(result2, bomTreeTable, 0));							
						}
					} catch (Exception e) {
						// Service-call failures are handled here. The outer catch therefore only
						// sees failures that happen earlier, such as in the table lookup or the
						// dialog.
						LogUtil.warn(logger, "userService.call cmi_userservice_volume_search failed: " + e.getMessage());
						MessageBox.post("Volume search failed: " + e.getMessage(), "Error", MessageBox.ERROR);
					}
				}
			} catch (PdmCancelException ex) {
				logger.warn("CMIVolumeSearchOperation canceled: " + ex.getMessage());
			} catch (Exception ex) {
				logger.warn("CMIVolumeSearchOperation failed: " + ex.getMessage());
				MessageBox.post("Volume search failed: " + ex.getMessage(), "Error", MessageBox.ERROR);
			}

			// Reached after normal completion and after each caught exception or cancel, so the
			// busy status is cleared on those paths.
			tcSession.setReadyStatus();
		}
		else {
			LogUtil.warn(logger, "CMIVolumeSearchOperation failed: no session");
		}		

		LogUtil.debug(logger, "CMIVolumeSearchOperation finished");
	}

}
