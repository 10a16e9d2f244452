/*
 * Runs the save-as-to-CATIA action on the target of the active Explorer or legacy mediator
 * application, handing it to ToCatiaAdapterFunctions with a fresh PdmStatus. The StatusManager
 * flags pick the path. The drawing, CGM and part save-as states expect a dataset whose type
 * matches an active state; otherwise the BOM-part state expects a CMI item revision. The session
 * status line shows a registry text while this runs and is reset afterwards. When nothing was
 * launched for any reason, including a missing session, the registry usage text is logged and
 * shown in an information box.
 */
package com.caltelix.cmi.commands.saveasfromexplorertocatia;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.extensions.DatasetReference;
import com.caltelix.cmi.extensions.RevisionReference;
import com.caltelix.cmi.r2.extensions.ToCatiaAdapterFunctions;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.ReflectionHelper;

import org.apache.log4j.Logger;

/**
 * Sends the single selected target in Explorer or the legacy mediator to CATIA. Whether a dataset
 * or a revision is launched depends on the current StatusManager working state.
 */
public class CMISaveAsFromExplorerToCatiaOperation extends AbstractAIFOperation {

    private final Logger log = Logger.getLogger(this.getClass());

    /**
     * Resource registry for this class, supplying both the optional status text and the usage
     * message.
     */
    private final Registry registry;

    public CMISaveAsFromExplorerToCatiaOperation() {
        super();
        registry = Registry.getRegistry(this.getClass());
        LogUtil.debug(log, this.getClass().getName() + " initialized");
    }

    @Override
    public void executeOperation() throws Exception {
        LogUtil.debug(log, "CMISAveAsFromExplorerToCatiaOperation started");
        // Stays false unless one of the two adapter calls is reached, and it alone decides whether
        // the usage message is shown at the end.
        boolean actionExecuted = false;
        final TCSession session = (TCSession) getSession();
        if (session != null) {
            // The status text is optional; when the registry returns null the status line is left
            // as it was.
            final String startOp = registry.getString("CMISaveAsFromExplorerToCatia.STATUS");
            if (startOp != null) {
                session.setStatus(startOp);
            }
            final AbstractAIFUIApplication activeApplication = CMIUtil.getCurrentApplication();

            if (activeApplication != null) {
                final boolean isExplorer = ReflectionHelper.isExplorerApplication(activeApplication);
                final boolean isLegacy = ReflectionHelper.isLegacyMediatorApplication(activeApplication);
                // Any other application type skips straight to the ready status and then the usage
                // message.
                if (isExplorer || isLegacy) {
                    // Only the single context returned by getTargetContext is examined here, not
                    // the full list of target contexts.
                    final AIFComponentContext targetContext = activeApplication.getTargetContext();
                    // The three dataset states are tested first, so when any of them is active the
                    // BOM-part state is ignored even if it is also set.
                    if (StatusManager.saveAsCatDrawingWorkingState() || StatusManager.saveAsCgmWorkingState() || StatusManager.saveAsCatPartWorkingState()) {
                        final InterfaceAIFComponent currentComp = targetContext.getComponent();
                        TCComponentDataset currentDataset = null;
                        // A target that is not a dataset leaves currentDataset null, so nothing
                        // runs and the usage message follows.
                        if (currentComp instanceof TCComponentDataset) {
                            currentDataset = (TCComponentDataset) currentComp;
                        }

                        if (currentDataset != null) {
                            boolean actionFound = false;
                            final String type = DatasetUtil.getDatasetType(currentDataset);
                            // Each state is paired with its own type test and the first matching
                            // pair wins. Example: drawing and CGM states both active with a CGM
                            // dataset selected: the drawing test fails on type, the CGM test
                            // passes, and the save-as runs once. With only the drawing state
                            // active, the same CGM dataset runs nothing.
                            if (StatusManager.saveAsCatDrawingWorkingState() && DatasetTypeResolver.isDrawingDatasetType(type)) {
                                actionFound = true;
                            } else if (StatusManager.saveAsCgmWorkingState() && DatasetTypeResolver.isCgmDatasetType(type)) {
                                actionFound = true;
                            } else if (StatusManager.saveAsCatPartWorkingState() && DatasetTypeResolver.isAuxPartDatasetType(type)) {
                                actionFound = true;
                            }
                            if (actionFound) {
                                actionExecuted = true;
                                // All three dataset cases make this same call; which state matched
                                // is not passed on.
                                ToCatiaAdapterFunctions.runSaveAsModelToCatiaCommand(new DatasetReference(currentDataset), new PdmStatus());
                            }
                        }
                    } else if (StatusManager.saveAsBomPartWorkingState()) {
                        final InterfaceAIFComponent currentComp = targetContext.getComponent();
                        TCComponentItemRevision currentRevision = null;
                        if (currentComp instanceof TCComponentItemRevision) {
                            currentRevision = (TCComponentItemRevision) currentComp;
                        }

                        // The revision must also pass DatasetUtil.isCmiRevision; any other item
                        // revision falls through to the usage message.
                        if (currentRevision != null && DatasetUtil.isCmiRevision(currentRevision)) {
                            actionExecuted = true;
                            ToCatiaAdapterFunctions.runSaveAsBomPartToCatiaCommand(new RevisionReference(currentRevision), new PdmStatus());
                        }
                    }
                }
            }
            // Clears the status whether or not anything was launched; an exception thrown by an
            // adapter call skips it.
            session.setReadyStatus();
        } else {
            LogUtil.warn(log, "CMISaveAsFromExplorerToCatiaOperation failed: no session");
        }

        // Also true when the session was missing, so the user sees the usage text in that case as
        // well.
        if (!actionExecuted) {
            final String msg = registry.getString("UsageExplorerSaveAs");
            LogUtil.warn(log, msg);
            MessageBox.post(msg, "Information", MessageBox.INFORMATION);
        }

        LogUtil.debug(log, "CMISaveAsFromExplorerToCatiaOperation finished");
    }
}
