/*
 * Runs a volume search over the workbench roots. It collects each root with its BOM window, asks
 * the user for a bounding box, and calls the cmi_userservice_volume_search user service once per
 * window with the DMU clearance and the box. Each returned BOM line has its path refreshed against
 * its root and is gathered. The checked marks are then cleared and the gathered lines go to a
 * queued CMISearchResultSelectOperation on the tree table. A PdmCancelException is only logged;
 * any other exception is shown in an error box.
 */
package com.caltelix.cmi.r2.application.commands.volumesearch;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCUserService;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.r2.application.commands.CMIAbstractSearchOperation;
import com.caltelix.cmi.r2.application.commands.searchresult.CMISearchResultSelectOperation;
import com.caltelix.cmi.r2.exception.PdmCancelException;
import com.caltelix.cmi.util.BoundingBox;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.PdmCreationHelper;

import java.util.Vector;

/**
 * Asks the user for a bounding box and runs the server-side volume search in the BOM window of
 * each root of the workbench. The found lines are checked in the tree.
 */
public class CMIVolumeSearchOperation extends CMIAbstractSearchOperation {

	/**
	 * Kept from the constructor; executeOperation does its work only when this is a
	 * CMIApplication.
	 */
	private AbstractAIFApplication application;
	private final Registry registry = Registry.getRegistry(getClass());

	public CMIVolumeSearchOperation(AbstractAIFApplication aifapplication) {
		this.application = aifapplication;
		LogUtil.debug(logger, this.getClass().getName() + " initialized");
	}

	@Override
	public void executeOperation() throws Exception {
		LogUtil.debug(logger, "CMIVolumeSearchOperation started");
		// Any other application ends the operation here, with no status text and no message.
		if (!(application instanceof CMIApplication)) {
			return;
		}
		CMIApplication cmiApplication = (CMIApplication) application;
		TCSession tcSession = (TCSession) this.getSession();
		if (tcSession != null) {
			String message = registry.getString("CMIVolumeSearchOperation.STATUS");
			if (message != null) {
				tcSession.setStatus(message);
			}
			try {
				WindowSearchResults windowSearchResults = new WindowSearchResults();
				windowSearchResults.collectRootNodes(cmiApplication);
				// With no roots there is nothing to search, so the box dialog is never shown. This
				// path sets the ready status itself, because the return skips the call further
				// down.
				if (windowSearchResults.getEntries().length == 0) {
					String noInputMessage = registry.getString("noInputFound");
					LogUtil.warn(logger, noInputMessage);
					MessageBox.post(noInputMessage, "Information", MessageBox.INFORMATION);
					tcSession.setReadyStatus();
					return;
				}

				BoundingBox boundingBox = PdmCreationHelper.showBoundingBoxDialog();
				logger.info("bbForVolumeSearch: [" + boundingBox.toString() + "]");

				Vector<TCComponent> linesToSelect = new Vector<TCComponent>();
				TCUserService userService = tcSession.getUserService();
				for (WindowSearchEntry e : windowSearchResults.getEntries()) {
					// Without a user service no window is searched, and the empty-result message
					// follows.
					if (userService == null) {
						break;
					}
					Object[] arguments = { e.getWindow(), CmiPreferences.getDmuClearance(), boundingBox.toArray() };
					Object response = userService.call("cmi_userservice_volume_search", arguments);
					// A response that is not a component array is ignored, and so is any element
					// that is not a BOM line.
					if (response instanceof TCComponent[]) {
						for (TCComponent object : (TCComponent[]) response) {
							if (object instanceof TCComponentBOMLine) {
								refreshLinePath((TCComponentBOMLine) object, cmiApplication, e.getRootNode());
								linesToSelect.add(object);
							}
						}
					}
				}
				logger.info("cmi_userservice_volume_search results: [" + linesToSelect.size() + "]");
				// An empty result still continues below: the checks are cleared and the select
				// operation is queued with an empty array.
				if (linesToSelect.isEmpty()) {
					String noResultMessage = registry.getString("noResultFound");
					LogUtil.warn(logger, noResultMessage);
					MessageBox.post(noResultMessage, "Information", MessageBox.INFORMATION);
				}

				cmiApplication.clearChecked();
				TCComponentBOMLine[] linesArray = linesToSelect.toArray(new TCComponentBOMLine[linesToSelect.size()]);
				// Queued rather than run here, so the selection is made after this operation has
				// finished.
				tcSession.queueOperationLater(new CMISearchResultSelectOperation(linesArray, cmiApplication.getTreeTable()));
			} catch (PdmCancelException ex) {
				logger.warn("CMIVolumeSearchOperation canceled: " + ex.getMessage());
			} catch (Exception ex) {
				LogUtil.warn(logger, "userService.call cmi_userservice_volume_search failed: " + ex.getMessage());
				MessageBox.post("Volume search failed: " + ex.getMessage(), "Error", MessageBox.ERROR);
			}
			// Reached after success, a cancel or a failure alike.
			tcSession.setReadyStatus();
		} else {
			LogUtil.warn(logger, "CMIVolumeSearchOperation failed: no session");
		}
		LogUtil.debug(logger, "CMIVolumeSearchOperation finished");
	}

}
