package com.caltelix.cmi.r2.application.commands.temptocatia;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiConfig;
import com.caltelix.cmi.r2.extensions.CatiaBridge;
import com.caltelix.cmi.r2.extensions.CatiaDropSupport;
import com.caltelix.cmi.r2.extensions.CatiaHighlighter;
import com.caltelix.cmi.r2.implementation.CatiaSession;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;
import com.caltelix.cmi.r2.interfaces.win32.IWin32Adapter;
import com.caltelix.cmi.util.CmiEvents;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

/**
 * The function to send TEMP files into CATIA
 */
public class CMITempToCatiaOperation extends AbstractAIFOperation {
    private final Logger logger = Logger.getLogger(this.getClass());
    private final Registry registry = Registry.getRegistry(this.getClass());

    public CMITempToCatiaOperation() {
        LogUtil.logInfo(this.logger, this.getClass().getName() + " initialized");
    }

    public void executeOperation() throws Exception {
        LogUtil.logInfo(this.logger, "CMITempToCatiaOperation started");
        final TCSession session = (TCSession) getSession();
        if (session != null) {
            final String status = this.registry.getString("CMITempToCatia.STATUS");
            if (status != null) {
                session.setStatus(status);
            }

            // The structure view and highlighting run only when a CATIA session is available. The
            // refresh and drop support below run in either case.
            if (CatiaSession.isAvailable()) {
                IPdmView view = CatiaBridge.getPdmView();
                if (view != null) {
                    view.showStructureView();
                }

                // When CmiConfig is enabled, every session is highlighted. Otherwise only the
                // current one is highlighted, the temp-ready command is sent, and the view's temp
                // children are removed.
                if (CmiConfig.isEnabled()) {
                    CatiaHighlighter.highlightAll();

                } else {
                    CatiaHighlighter.highlight(CatiaSession.getCurrent());
                    CmiEvents.sendCommand("CMI_ADD_TEMP_READY");

                    if (view != null) {
                        view.removeAllTempChildren();
                    }
                }
            }
            CatiaSession.refresh();

            // initialize the drop support
            CatiaDropSupport.initialize();

            // allow catia to be in front
            try {
                // Any Throwable from the Win32 adapter is logged and swallowed, so the ready
                // status below is still set.
                IWin32Adapter adapter = CatiaBridge.getWin32Adapter();
                if (adapter != null) {
                    this.logger.info("calling allowSetForegroundWindow");
                    adapter.allowSetForegroundWindow();
                }
            } catch (Throwable t) {
                LogUtil.logError(this.logger, "Throwable: " + t.getMessage());
            }
            session.setReadyStatus();

        } else {
            LogUtil.logError(this.logger, "CMITempToCatiaOperation failed: no session");
        }
        LogUtil.logInfo(this.logger, "CMITempToCatiaOperation finished");
    }
}
