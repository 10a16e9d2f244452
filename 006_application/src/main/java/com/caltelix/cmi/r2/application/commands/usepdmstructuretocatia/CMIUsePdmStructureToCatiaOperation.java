package com.caltelix.cmi.r2.application.commands.usepdmstructuretocatia;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.extensions.StatusFunctions;
import com.caltelix.cmi.r2.extensions.ToCatiaAdapterFunctions;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;
import com.caltelix.cmi.r2.interfaces.win32.IWin32Adapter;
import com.caltelix.cmi.util.CommandRunner;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

/**
 * The function to send the workbench roots flagged for "use PDM structure" into CATIA: the R2
 * counterpart of CMITempToCatiaOperation. The handler refuses it under V4 Integration.
 */
public class CMIUsePdmStructureToCatiaOperation extends AbstractAIFOperation {
    private final Logger logger = Logger.getLogger(this.getClass());
    private final Registry registry = Registry.getRegistry(this.getClass());

    public CMIUsePdmStructureToCatiaOperation() {
        LogUtil.debug(this.logger, this.getClass().getName() + " initialized");
    }

    public void executeOperation() throws Exception {
        LogUtil.debug(this.logger, "CMIUsePdmStructureToCatiaOperation started");
        final TCSession session = (TCSession) getSession();
        if (session != null) {
            final String status = this.registry.getString("CMIUsePdmStructureToCatia.STATUS");
            if (status != null) {
                session.setStatus(status);
            }

            try {
                if (StatusManager.usePdmStructureWorkingState()) {
                    IPdmView view = ExtensionHandler.getPdmView();
                    if (view != null) {
                        view.showStructureView();
                    }

                    // The adapter writes the roots flagged on adding (CMITreeTableModel.addNodeToRoot)
                    // into the working file; then the ready command is sent and those roots leave the
                    // workbench again.
                    ToCatiaAdapterFunctions.runUsePdmStructureToCatiaCommand(StatusManager.getWorkingObjMgrFileFullPath());
                    CommandRunner.startApplication("CMI_USEPDMSTRUCTURE_READY");

                    if (view != null) {
                        view.removeAllTempChildren();
                    }
                }
            } finally {
                // The working state and the ready status are reset also when the CATIA calls
                // above throw.
                StatusManager.setStandardWorkingState();

                // initialize the drop support
                StatusFunctions.updateStatus();

                // allow catia to be in front
                try {
                    IWin32Adapter adapter = ExtensionHandler.getWin32Adapter();
                    if (adapter != null) {
                        this.logger.info("calling allowSetForegroundWindow");
                        adapter.allowSetForegroundWindow();
                    }
                } catch (Throwable t) {
                    LogUtil.warn(this.logger, "Throwable: " + t.getMessage());
                }
                session.setReadyStatus();
            }

        } else {
            LogUtil.warn(this.logger, "CMIUsePdmStructureToCatiaOperation failed: no session");
        }
        LogUtil.debug(this.logger, "CMIUsePdmStructureToCatiaOperation finished");
    }
}
