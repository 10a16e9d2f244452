/*
 * Implements the user-interface callbacks of the CATIA integration on the Teamcenter desktop: busy
 * locking, message and yes/no dialogs, and a progress dialog for reading. startTransaction locks
 * the desktop, marks the session busy, clears the mapping cache and resets the soft-abort flag;
 * endTransaction unlocks the desktop and clears the busy mark. The soft-abort state combines that
 * flag with cancellation of the current read dialog, which showReadDialog creates and
 * hideReadDialog discards.
 */
package com.caltelix.cmi.extensions;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.common.Activator;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.interfaces.ITcVersionAdapter;
import com.caltelix.cmi.r2.interfaces.information.IUserInterface;
import com.caltelix.cmi.ui.dialogs.CMIReadProgressDialog;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.MappingCache;
import com.caltelix.cmi.util.ReflectionHelper;

import org.apache.log4j.Logger;

public class CMIUserInterface implements IUserInterface 
{
  private Logger logger = Logger.getLogger(this.getClass());
  private Registry registry = Registry.getRegistry(this.getClass());
  /**
   * At most one read dialog exists at a time, and its cancel state feeds isSoftAborted.
   */
  private CMIReadProgressDialog readDialog = null;
  /**
   * Reset by startTransaction, so an abort from an earlier transaction does not carry into a new
   * one.
   */
  private boolean softAbortedFlag = false;
  
  public CMIUserInterface()
  {
  }
  
  /* (non-Javadoc)
   * @see com.caltelix.cmi.r2.interfaces.information.IUserInterface#startTransaction(java.lang.String)
   */
  @Override
  public void startTransaction(String text)
  {
    LogUtil.debug(logger, "Called CMIUserInterface::startTransaction: " + text);
    
    AIFDesktop desktop = AIFDesktop.getActiveDesktop();
    if(desktop != null)
    {
      // The text argument is a registry key, not the text that is displayed.
      desktop.setBusyAndLock(registry.getString(text));
      
      Activator eclipseActivator = Activator.getDefault();
      if(eclipseActivator != null)
      {
        // SESSION_BUSY is set true here and false again in endTransaction.
        ReflectionHelper.applyToggleProperty("SESSION_BUSY", true, eclipseActivator);
      }
    }    
    
    MappingCache.clear();
    setSoftAborted(false);
  }
  
  
  /* (non-Javadoc)
   * @see com.caltelix.cmi.r2.interfaces.information.IUserInterface#endTransaction(java.lang.String)
   */
  @Override
  public void endTransaction(String text)
  {
    LogUtil.debug(logger, "Called CMIUserInterface::endTransaction");

    AIFDesktop desktop = AIFDesktop.getActiveDesktop();
    if(desktop != null)
    {
      // Unlocking leaves the soft-abort flag and the read dialog as they are; startTransaction and
      // hideReadDialog reset those.
      desktop.setIdleAndUnlock();
      
      Activator eclipseActivator = Activator.getDefault();
      if(eclipseActivator != null)
      {
        ReflectionHelper.applyToggleProperty("SESSION_BUSY", false, eclipseActivator);
      }
    }

  }
  
  
  /* (non-Javadoc)
   * @see com.caltelix.cmi.r2.interfaces.information.IUserInterface#isSoftAborted()
   */
  @Override
  public boolean isSoftAborted()
  {
    // Cancelling the current read dialog counts as a soft abort even when the flag was never set.
    if(readDialog != null && readDialog.isCanceled()) return true;
    else return softAbortedFlag;
  }
  
  @Override
  public void setSoftAborted(boolean flag)
  {
    this.softAbortedFlag = flag;
  }

  
  /* (non-Javadoc)
   * @see com.caltelix.cmi.r2.interfaces.information.IUserInterface#showMessage(java.lang.String, java.lang.String, com.caltelix.cmi.r2.interfaces.information.IUserInterface.MessageType)
   */
  @Override
  public void showMessage(String message, String title, MessageType type)
  {
    // Warning and Error map to their own MessageBox codes; Information or any other type uses 2.
    int infoType = 2;
        
    if(type == MessageType.Warning)
      infoType = 4;
    else if(type == MessageType.Error)
      infoType = 1;
    
    MessageBox.post(title, message, infoType);
  }
  
  /**
   * Reset to No on each askYesNo call and returned only when no version adapter is loaded.
   */
  IUserInterface.YesNo pendingAnswer = IUserInterface.YesNo.No;
  
  
  /* (non-Javadoc)
   * @see com.caltelix.cmi.r2.interfaces.information.IUserInterface#askYesNo(java.lang.String, java.lang.String)
   */
  @Override
  public YesNo askYesNo(String message, String title)
  {
    // Without a version adapter, the answer is always No.
    pendingAnswer = IUserInterface.YesNo.No;

    ITcVersionAdapter adapter = TcVersionAdapterLoader.getAdapter();
    if (adapter != null)
      return adapter.askYesNo(message, title);
    return pendingAnswer;
  }

  
  /* (non-Javadoc)
   * @see com.caltelix.cmi.r2.interfaces.information.IUserInterface#showReadDialog(java.lang.String)
   */
  @Override
  public void showReadDialog(String message)
  {
    // A call made while a dialog already exists is ignored, and the first message stays.
    if(readDialog == null)
    {
      readDialog = new CMIReadProgressDialog(message);
      readDialog.showReadDialog();
    }
  }

  
  /* (non-Javadoc)
   * @see com.caltelix.cmi.r2.interfaces.information.IUserInterface#updateReadDialog(java.lang.String)
   */
  @Override
  public void updateReadDialog(String message)
  {
    if(readDialog != null)
    {
      readDialog.updateMessage(message);
    }
  }

  
  /* (non-Javadoc)
   * @see com.caltelix.cmi.r2.interfaces.information.IUserInterface#hideReadDialog()
   */
  @Override
  public void hideReadDialog()
  {
    if(readDialog != null)
    {
      readDialog.hideReadDialog();
    }
    
    // Clearing the reference lets the next showReadDialog build a fresh dialog, and stops the old
    // dialog's cancel state from affecting isSoftAborted.
    readDialog = null;
    
  }

}
