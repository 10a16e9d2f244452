/*
 * The operation adds temporary data to CATIA and picks the adapter call by the kind of application
 * that is currently active. After StatusManager.addTempWorkingState returns true, it either runs
 * the V4 variant or asks ReflectionHelper what the active application is. In the second case it
 * passes the working object-manager file path to the My Teamcenter or the Explorer adapter call,
 * then sends CMI_ADD_TEMP_READY. The finally block restores the standard state, refreshes status,
 * allows foreground switching through a Win32 adapter if one exists, and marks the session ready.
 * Without a session it only logs.
 */
package com.caltelix.cmi.commands.tempfromexplorertocatia;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.extensions.StatusFunctions;
import com.caltelix.cmi.r2.extensions.ToCatiaAdapterFunctions;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.r2.interfaces.win32.IWin32Adapter;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.CommandRunner;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.ReflectionHelper;

import org.apache.log4j.Logger;

public class CMITempFromExplorerToCatiaOperation extends AbstractAIFOperation
{
  private final Logger logger = Logger.getLogger(getClass());
  private final Registry r = Registry.getRegistry(getClass());

  public CMITempFromExplorerToCatiaOperation()
  {
    super();
    LogUtil.debug(logger, getClass().getName() + " initialized");
  }

  @Override
  public void executeOperation() throws Exception
  {
    LogUtil.debug(logger, "CMITempFromExplorerToCatiaOperation started");
    TCSession session = (TCSession) getSession();
    if (session != null)
    {
      String status = r.getString("CMITempFromExplorerToCatia.STATUS");

      if (status != null)
      {
        session.setStatus(status);
      }

      try
      {
        // When this returns false, no CATIA call and no CMI_ADD_TEMP_READY are made; only the
        // finally block runs.
        if (StatusManager.addTempWorkingState())
        {
          // The V4 branch skips the active-application checks and does not send
          // CMI_ADD_TEMP_READY.
          if (CmiPreferences.isWorkWithCatiaV4())
          {
            ToCatiaAdapterFunctions.runV4AddTempFromExplorerToCatiaCommand();
          }
          else
          {
            // These defaults send the case with no active application down the My Teamcenter path.
            boolean isExplorer = false;
            boolean isMyTeamcenter = true;
            // Only a non-null application is inspected, and each check is stored on its own, so
            // both flags may end up true or both false.
            AbstractAIFUIApplication active = CMIUtil.getCurrentApplication();
            if (active != null)
            {
              isExplorer = ReflectionHelper.isExplorerApplication(active);
              isMyTeamcenter = ReflectionHelper.isLegacyMediatorApplication(active);
            }
            // My Teamcenter is checked first, so it wins if both checks are true. If neither is true,
            // nothing is opened, but CMI_ADD_TEMP_READY still runs.
            if (isMyTeamcenter)
            {
              ToCatiaAdapterFunctions.runAddTempFromMyTeamcenterToCatiaCommand(StatusManager.getWorkingObjMgrFileFullPath());
            }
            else if (isExplorer)
            {
              // Both branches pass the same working file path; they differ only in which adapter
              // function receives it.
              ToCatiaAdapterFunctions.runAddTempFromExplorerToCatiaCommand(StatusManager.getWorkingObjMgrFileFullPath());
            }
            CommandRunner.startApplication("CMI_ADD_TEMP_READY");
          }
        }
      }
      finally
      {
        // These steps run whether or not anything was ready to send, and also when the CATIA
        // calls above throw.
        StatusManager.setStandardWorkingState();
        StatusFunctions.updateStatus();
        // A Throwable from the Win32 lookup or call is only logged, so setReadyStatus still runs
        // and no exception from the try block is masked.
        try
        {
          IWin32Adapter win32Adapter = ExtensionHandler.getWin32Adapter();
          if (win32Adapter != null)
          {
            logger.info("calling allowSetForegroundWindow");
            win32Adapter.allowSetForegroundWindow();
          }
        }
        catch (Throwable e)
        {
          LogUtil.warn(logger, "Throwable: " + e.getMessage());
        }
        session.setReadyStatus();
      }
    }
    else
    {
      LogUtil.warn(logger, "CMITempFromExplorerToCatiaOperation failed: no session");
    }
    LogUtil.debug(logger, "CMITempFromExplorerToCatiaOperation finished");
  }
}
