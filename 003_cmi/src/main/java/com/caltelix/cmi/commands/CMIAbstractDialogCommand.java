/*
 * Base for commands whose work is a dialog. A subclass builds the dialog from the stored
 * application, and executeCommand shows it before handing on to the superclass.
 */
package com.caltelix.cmi.commands;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

public abstract class CMIAbstractDialogCommand extends AbstractAIFCommand {

    protected AbstractAIFApplication application = null;
    protected final Logger           logger      = Logger.getLogger(getClass());


    public CMIAbstractDialogCommand(AbstractAIFApplication application) {
        this.application = application;
        LogUtil.debug(logger, getClass().getName() + " initialized");
    }


    /**
     * May return null; then nothing is shown, but super.executeCommand still runs.
     */
    public abstract AbstractAIFDialog getDialog(AbstractAIFApplication application);


    @Override
    protected void executeCommand() throws Exception {
        AbstractAIFDialog op = getDialog(application);
        if (op != null) {
            op.showDialog();
        }
        super.executeCommand();
    }
}
