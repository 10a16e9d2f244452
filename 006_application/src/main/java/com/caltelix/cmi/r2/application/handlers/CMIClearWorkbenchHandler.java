/*
 * Eclipse command handler that starts the command class configured under
 * cmiClearWorkbenchAction.COMMAND for the CMI application. execute resolves a display name,
 * returns quietly when CMIApplication.getCMIApplication gives null, and warns when
 * CMIPropertyTester rejects the command id. Otherwise it builds the configured command with the
 * CMI application and runs it modelessly. Every path returns null.
 */
package com.caltelix.cmi.r2.application.handlers;

import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.extensions.CMIPropertyTester;
import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.util.LogUtil;

import java.text.MessageFormat;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.common.NotDefinedException;

public class CMIClearWorkbenchHandler extends AbstractHandler implements IHandler {

    /**
     * Per-class registry that provides the warning texts and the command class name.
     */
    private final Registry registry;
    private final Logger logger;

    public CMIClearWorkbenchHandler() {
        super();

        registry = Registry.getRegistry(this.getClass());
        logger = Logger.getLogger(this.getClass());
    }

    /**
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        String commandId = event.getCommand().getId();
        String commandName = null;
        try
        {
            commandName = event.getCommand().getName();
        }
        catch (NotDefinedException e1)
        {
            // The id stands in when the command has no defined name, so the warning text always
            // has something to show.
            commandName = commandId;
        }
        // Uses the CMI application rather than the generic current AIF application, so the command
        // receives that type.
        CMIApplication cmiApp = CMIApplication.getCMIApplication();

        if (cmiApp == null) 
        {
            return null;
        }

        // Checked before the registry lookup, so a rejected command never creates a command
        // object.
        if (!CMIPropertyTester.commandAllowed(commandId))
        {
            LogUtil.warn(logger, "Command \"" + commandName + "\" is not allowed in this status.");
            MessageBox.post(MessageFormat.format(registry.getString("commandNotAllowed.MSG"), commandName), registry
                    .getString("commandNotAllowed.TITLE"), MessageBox.WARNING);
            return null;
        }

        try
        {
            // look up the command class registered for this action
            if (registry != null)
            {
                // A null default makes a missing entry produce null, which triggers the exception
                // below.
                String programClass = registry.getString("cmiClearWorkbenchAction.COMMAND", null);
                if (programClass == null)
                {
                    // Caught by the surrounding block and reported through the error dialog.
                    throw new IllegalArgumentException("No command is defined for cmiClearWorkbenchAction.");
                }

                // The configured class is instantiated with the CMI application as its only
                // constructor argument.
                AbstractAIFCommand command = (AbstractAIFCommand) registry.newInstanceFor(programClass, new Object[] { cmiApp });

                if (command != null)
                {
                    command.executeModeless();
                }
            }

        }
        catch (Exception exception)
        {
            // Errors from lookup, instantiation or execution become an error dialog; nothing is
            // thrown out of execute.
            MessageBox.post(exception, true);
        }

        return null;
    }
}
