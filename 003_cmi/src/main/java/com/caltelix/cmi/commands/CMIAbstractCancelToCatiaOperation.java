/*
 * Cancels a pending CATIA exchange and puts the CMI working state back to standard, reporting
 * progress on the Teamcenter session status line. Subclasses supply only the status message. The
 * operation shows that message and sends a cancel if a save, structure or temp working state is
 * active. It then resets the state, updates the status and lets the Win32 adapter allow a
 * foreground window change. The session is set ready at the end.
 */
package com.caltelix.cmi.commands;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.extensions.StatusFunctions;
import com.caltelix.cmi.r2.extensions.ToCatiaAdapterFunctions;
import com.caltelix.cmi.r2.implementation.Environment;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.r2.interfaces.win32.IWin32Adapter;
import com.caltelix.cmi.util.CommandRunner;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

public abstract class CMIAbstractCancelToCatiaOperation extends AbstractAIFOperation {

    protected Logger logger   = null;
    protected Registry  registry = null;


    /**
     * Text shown on the status line while the cancel runs; returning null leaves the status line
     * untouched.
     */
    protected abstract String getStatusMessage();


    public void executeOperation() throws Exception {
        LogUtil.debug(logger, getClass() + " started");

        TCSession session = (TCSession) getSession();
        if (session != null) {
            String message = getStatusMessage();
            if (message != null) {
                session.setStatus(message);
            }

            // A cancel goes out only when one of these six working states is active; otherwise the
            // code goes straight to the reset below.
            if (StatusManager.saveAsCgmWorkingState() || StatusManager.saveAsCatDrawingWorkingState() || StatusManager.saveAsBomPartWorkingState() || StatusManager.usePdmStructureWorkingState() || StatusManager.saveAsCatPartWorkingState() || StatusManager.addTempWorkingState()) {
                // cancel Catia
                if (CmiPreferences.isWorkWithCatiaV4()) {
                    // The V4 preference picks the adapter call; any other setup sends the cancel
                    // as a command through the CMI sender.
                    ToCatiaAdapterFunctions.cancelV4AddTempToCatiaCommand();
                } else {
                    CommandRunner.runCommand(Environment.getCmiSender(), "METAPHASE_CANCEL");
                }
            }

            // release resources
            StatusManager.setStandardWorkingState();

            // start Catia
            StatusFunctions.updateStatus();

            // Any failure here, even an Error, is only logged, so the session is still set ready
            // afterwards.
            try {
                IWin32Adapter adapter = ExtensionHandler.getWin32Adapter();
                if (adapter != null) {
                    logger.info("calling allowSetForegroundWindow");
                    adapter.allowSetForegroundWindow();
                }
            } catch (Throwable t) {
                LogUtil.warn(logger, "Throwable: " + t.getMessage());
            }
            session.setReadyStatus();

        } else {
            // With no session, nothing is cancelled or reset.
            LogUtil.warn(logger, getClass() + " failed: no session");
        }
        LogUtil.debug(logger, getClass() + " finished");
    }

}
