/*
 * Standard command for the add-temp-from-CME-MPP action: getOperation supplies the shared command
 * base with a new CMITempFromCmeMppToCatiaOperation.
 */
package com.caltelix.cmi.commands.tempfromcmempptocatia;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

public class CMITempFromCmeMppToCatiaCommand extends CMIAbstractStandardCommand
{
  public CMITempFromCmeMppToCatiaCommand(AbstractAIFApplication parent)
  {
    super(parent);
  }

  /**
   * A new operation is built on each call, and the parent argument is unused.
   */
  @Override
  public AbstractAIFOperation getOperation(AbstractAIFApplication parent)
  {
    return new CMITempFromCmeMppToCatiaOperation();
  }
}
