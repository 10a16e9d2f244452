package com.caltelix.cmi.r2.application.commands.temptocatia;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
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
 * The function to send TEMP files into CATIA
 */
public class CMITempToCatiaOperation extends AbstractAIFOperation {
    private final Logger logger = Logger.getLogger(this.getClass());
    private final Registry registry = Registry.getRegistry(this.getClass());

    public CMITempToCatiaOperation() {
        LogUtil.debug(this.logger, this.getClass().getName() + " initialized");
    }

    public void executeOperation() throws Exception {
        LogUtil.debug(this.logger, "CMITempToCatiaOperation started");
        final TCSession session = (TCSession) getSession();
        if (session != null) {
            final String status = this.registry.getString("CMITempToCatia.STATUS");
            if (status != null) {
                session.setStatus(status);
            }

            // The structure view and the add-temp run only in the add-temp working state. The
            // refresh and drop support below run in either case.
            try {
                if (StatusManager.addTempWorkingState()) {
                    IPdmView view = ExtensionHandler.getPdmView();
                    if (view != null) {
                        view.showStructureView();
                    }

                    // With CATIA V4 the V4 add-temp command runs. Otherwise the working file is added
                    // temporarily, the temp-ready command is sent, and the view's temp children are
                    // removed.
                    if (CmiPreferences.isWorkWithCatiaV4()) {
                        ToCatiaAdapterFunctions.runV4AddTempToCatiaCommand();

                    } else {
                        ToCatiaAdapterFunctions.runAddTempToCatiaCommand(StatusManager.getWorkingObjMgrFileFullPath());
                        CommandRunner.startApplication("CMI_ADD_TEMP_READY");

                        if (view != null) {
                            view.removeAllTempChildren();
                        }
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
                    // Any Throwable from the Win32 adapter is logged and swallowed, so the ready
                    // status below is still set.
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
            LogUtil.warn(this.logger, "CMITempToCatiaOperation failed: no session");
        }
        LogUtil.debug(this.logger, "CMITempToCatiaOperation finished");
    }
}
