package com.caltelix.cmi.commands.tempfromexplorertocatia;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.extensions.CatiaLauncher;
import com.caltelix.cmi.r2.extensions.CatiaStartup;
import com.caltelix.cmi.r2.extensions.Win32AdapterProvider;
import com.caltelix.cmi.r2.implementation.CatiaSender;
import com.caltelix.cmi.r2.interfaces.win32.IWin32Adapter;
import com.caltelix.cmi.util.CommandRunner;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.ReflectionHelper;
import com.caltelix.cmi.util.SessionUtil;

import org.apache.log4j.Logger;

/**
 * Temp send from the active application; whether it is PSE or Explorer decides which CATIA open
 * call is used.
 */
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

      if (CatiaSender.isReadyToSend())
      {
        // The V4 path only starts a session and does not run CMI_ADD_TEMP_READY.
        if (CmiPreferences.isWorkWithCatiaV4())
        {
          CatiaLauncher.startExplorerSession();
        }
        else
        {
          // These defaults send the case with no active application down the PSE path.
          boolean isExplorer = false;
          boolean isPse = true;
          AbstractAIFUIApplication active = SessionUtil.getActiveUiApplication();
          if (active != null)
          {
            isExplorer = ReflectionHelper.isExplorerApplication(active);
            isPse = ReflectionHelper.isPseApplication(active);
          }
          // PSE is checked first, so it wins if both checks are true. If neither is true, nothing
          // is opened, but CMI_ADD_TEMP_READY still runs.
          if (isPse)
          {
            CatiaLauncher.openExplorerWithSelection(CatiaSender.getSelectedDatasets());
          }
          else if (isExplorer)
          {
            CatiaLauncher.openExplorerTempWithSelection(CatiaSender.getSelectedDatasets());
          }
          CommandRunner.startApplication("CMI_ADD_TEMP_READY");
        }
      }

      // These steps run whether or not anything was ready to send.
      CatiaSender.prepareTempSend();
      CatiaStartup.prepareStartup();
      // Catches Throwable, so any failure in the Win32 step, including an Error, is only logged
      // and setReadyStatus still runs.
      try
      {
        IWin32Adapter win32Adapter = Win32AdapterProvider.getAdapter();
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
    else
    {
      LogUtil.warn(logger, "CMITempFromExplorerToCatiaOperation failed: no session");
    }
    LogUtil.debug(logger, "CMITempFromExplorerToCatiaOperation finished");
  }
}
