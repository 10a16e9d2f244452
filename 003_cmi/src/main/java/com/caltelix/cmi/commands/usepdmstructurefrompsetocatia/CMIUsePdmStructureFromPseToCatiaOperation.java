/*
 * Runs the UsePdmStructure hand-off from the structure explorer to CATIA, but only while
 * StatusManager reports the UsePdmStructure working state. In that state it passes the working
 * object-manager file path to the CATIA adapter, then starts the external ready application.
 * Whatever happens, the finally block returns StatusManager to the standard state, refreshes the
 * status display, lets CATIA take the foreground through the optional Win32 adapter, and resets
 * the session to ready. With no session, only a warning is logged.
 */
package com.caltelix.cmi.commands.usepdmstructurefrompsetocatia;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.extensions.StatusFunctions;
import com.caltelix.cmi.r2.extensions.ToCatiaAdapterFunctions;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.r2.interfaces.win32.IWin32Adapter;
import com.caltelix.cmi.util.CommandRunner;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

/**
 * CMIUsePdmStructureFromPseToCatiaOperation starts a PDM to CATIA session
 * (UsePdmStructure) from the Structure Explorer 
 */
public class CMIUsePdmStructureFromPseToCatiaOperation extends AbstractAIFOperation {

	private final Logger logger = Logger.getLogger(this.getClass());
	private final Registry registry = Registry.getRegistry(this.getClass());

	public CMIUsePdmStructureFromPseToCatiaOperation() {
		super();
		LogUtil.debug(logger, this.getClass().getName() + " initialized");
	}

	@Override
	public void executeOperation() throws Exception {
		LogUtil.debug(logger, "CMIUsePdmStructureFromPseToCatiaOperation started");
		TCSession session = (TCSession) getSession();
		if (session != null) {
			// The null check means setStatus is called only when the registry yields a status
			// text.
			String status = registry.getString("CMIUsePdmStructureFromPseToCatia.STATUS");
			if (status != null) {
				session.setStatus(status);
			}
			try {
				// Outside the UsePdmStructure state no CATIA call is made, yet the finally block
				// still resets state and status.
				if ( StatusManager.usePdmStructureWorkingState() ) {
					ToCatiaAdapterFunctions.runUsePdmStructureFromPseToCatiaCommand(StatusManager.getWorkingObjMgrFileFullPath());
					
					// The ready application starts only if the adapter call returned without
					// throwing.
					CommandRunner.startApplication("CMI_USEPDMSTRUCTURE_READY");
				}
			} finally {
				// Resetting here, even on exceptions, keeps a failed hand-off from leaving
				// StatusManager in the UsePdmStructure state for the next command.
				StatusManager.setStandardWorkingState();
				StatusFunctions.updateStatus();
							
				// Catching Throwable keeps a missing or failing native adapter from skipping
				// setReadyStatus below.
				try {
					IWin32Adapter win32Adapter = ExtensionHandler.getWin32Adapter();
					if ( win32Adapter != null ) {
						// allow CATIA to come to the foreground
						logger.info("calling allowSetForegroundWindow");
						win32Adapter.allowSetForegroundWindow();
					}
				} catch (Throwable t) {
					LogUtil.warn(logger, "Throwable: " + t.getMessage());
				}

				// The ready status is reset even when the CATIA calls above throw.
				getSession().setReadyStatus();
			}
		}
		else {
			LogUtil.warn(logger, "CMIUsePdmStructureFromPseToCatiaOperation failed: no session");
		}		
		LogUtil.debug(logger, "CMIUsePdmStructureFromPseToCatiaOperation finished");
	}

}
