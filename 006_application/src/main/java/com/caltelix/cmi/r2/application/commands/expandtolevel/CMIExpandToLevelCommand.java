/*
 * Gives the base dialog command a new expand dialog, bound to the given application, each time
 * getDialog is called.
 */
package com.caltelix.cmi.r2.application.commands.expandtolevel;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.caltelix.cmi.commands.CMIAbstractDialogCommand;

public class CMIExpandToLevelCommand extends CMIAbstractDialogCommand{
    
    public CMIExpandToLevelCommand(AbstractAIFApplication aifapplication) {
        super(aifapplication);
    }
    
  //must return new JDialog of your dialog class
    public AbstractAIFDialog getDialog(AbstractAIFApplication aifapplication) {
        return new CMIExpandDialog(aifapplication);
    }

}
