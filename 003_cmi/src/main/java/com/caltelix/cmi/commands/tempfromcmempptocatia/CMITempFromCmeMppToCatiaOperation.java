/*
 * The operation sends temporary data from the CME MPP side to CATIA through
 * ToCatiaAdapterFunctions, once StatusManager.addTempWorkingState has returned true. A V4
 * preference selects the path-less V4 call. Otherwise the working object-manager file path goes to
 * the adapter, followed by CMI_ADD_TEMP_READY. The finally block resets StatusManager, updates
 * status, lets a Win32 adapter allow foreground switching and returns the session to ready.
 */
package com.caltelix.cmi.commands.tempfromcmempptocatia;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.extensions.StatusFunctions;
import com.caltelix.cmi.r2.extensions.ToCatiaAdapterFunctions;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.r2.interfaces.win32.IWin32Adapter;
import com.caltelix.cmi.util.CommandRunner;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

public class CMITempFromCmeMppToCatiaOperation extends AbstractAIFOperation
{
  private final Logger logger = Logger.getLogger(getClass());
  private final Registry r = Registry.getRegistry(getClass());

  public CMITempFromCmeMppToCatiaOperation()
  {
    super();
    LogUtil.debug(logger, getClass().getName() + " initialized");
  }

  @Override
  public void executeOperation() throws Exception
  {
    LogUtil.debug(logger, "CMITempFromCmeMppToCatiaOperation started");
    TCSession session = (TCSession) getSession();
    if (session != null)
    {
      String status = r.getString("CMITempFromCmeMppToCatia.STATUS");
      if (status != null)
      {
        session.setStatus(status);
      }

      try
      {
        // When this returns false, no adapter call and no CMI_ADD_TEMP_READY happen; only the
        // cleanup in finally runs.
        if (StatusManager.addTempWorkingState())
        {
          // Only the non-V4 branch reads the working file path and sends CMI_ADD_TEMP_READY.
          if (CmiPreferences.isWorkWithCatiaV4())
          {
            ToCatiaAdapterFunctions.runV4AddTempFromCmeMppToCatiaCommand();
          }
          else
          {
            ToCatiaAdapterFunctions.runAddTempFromCmeMppToCatiaCommand(StatusManager.getWorkingObjMgrFileFullPath());
            CommandRunner.startApplication("CMI_ADD_TEMP_READY");
          }
        }
      }
      finally
      {
        // Placed in finally so that an exception from either adapter call still leaves
        // StatusManager in its standard state before updateStatus reads it.
        StatusManager.setStandardWorkingState();
        StatusFunctions.updateStatus();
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
      LogUtil.warn(logger, "CMITempFromCmeMppToCatiaOperation failed: no session");
    }
    LogUtil.debug(logger, "CMITempFromCmeMppToCatiaOperation finished");
  }
}
