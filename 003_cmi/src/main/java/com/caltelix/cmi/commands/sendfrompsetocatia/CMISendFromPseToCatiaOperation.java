/*
 * When a session exists, the operation shows an optional status text, passes the fixed string
 * "CMI_READ_CMD FROM_PSE" to CommandRunner.startApplication and then puts the session back to its
 * ready status. Without a session it only logs a warning. The debug start and finish lines are
 * logged in both cases.
 */
package com.caltelix.cmi.commands.sendfrompsetocatia;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.util.CommandRunner;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

public class CMISendFromPseToCatiaOperation extends AbstractAIFOperation
{
  private final Logger logger = Logger.getLogger(getClass());
  private final Registry r = Registry.getRegistry(getClass());

  public CMISendFromPseToCatiaOperation()
  {
    super();
    LogUtil.debug(logger, getClass().getName() + " initialized");
  }

  @Override
  public void executeOperation() throws Exception
  {
    LogUtil.debug(logger, "CMISendFromPseToCatiaOperation started");
    TCSession session = (TCSession) getSession();
    if (session != null)
    {
      String status = r.getString("CMISendFromPseToCatia.STATUS");
      // A missing registry entry gives null, which skips setStatus, so the session keeps whatever
      // status text it already had.
      if (status != null)
      {
        session.setStatus(status);
      }

      CommandRunner.startApplication("CMI_READ_CMD FROM_PSE");
      session.setReadyStatus();
    }
    else
    {
      LogUtil.warn(logger, "CMISendFromPseToCatiaOperation failed: no session");
    }
    LogUtil.debug(logger, "CMISendFromPseToCatiaOperation finished");
  }
}
