/*
 * With a session, the operation sets an optional status text, passes "CMI_READ_CMD
 * SELECTED_FROM_PSE" to CommandRunner.startApplication and then restores the session's ready
 * status. It uses SELECTED_FROM_PSE where the full PSE send uses FROM_PSE. When no session is
 * found, only the debug start and finish lines are written.
 */
package com.caltelix.cmi.commands.sendselectedfrompsetocatia;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.util.CommandRunner;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

public class CMISendSelectedFromPseToCatiaOperation extends AbstractAIFOperation
{
  private final Logger logger = Logger.getLogger(getClass());
  private final Registry r = Registry.getRegistry(getClass());

  public CMISendSelectedFromPseToCatiaOperation()
  {
    super();
    LogUtil.debug(logger, getClass().getName() + " initialized");
  }

  @Override
  public void executeOperation() throws Exception
  {
    LogUtil.debug(logger, "CMISendSelectedFromPseToCatiaOperation started");
    TCSession session = (TCSession) getSession();
    if (session != null)
    {
      // If the key has no entry, the null result skips setStatus and the current status text
      // stays.
      String status = r.getString("CMISendSelectedFromPseToCatia.STATUS");
      if (status != null)
      {
        session.setStatus(status);
      }

      CommandRunner.startApplication("CMI_READ_CMD SELECTED_FROM_PSE");
      session.setReadyStatus();
    }
    LogUtil.debug(logger, "CMISendSelectedFromPseToCatiaOperation finished");
  }
}
