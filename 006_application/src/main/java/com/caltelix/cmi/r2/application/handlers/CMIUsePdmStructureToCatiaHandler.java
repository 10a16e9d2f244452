/*
 * Eclipse command handler that starts the command class configured under
 * cmiUsePdmStructureToCatiaAction.COMMAND for the current AIF application. The control flow
 * matches the send-to-CATIA handler: resolve a display name, return quietly without an
 * application, and warn and stop when the CATIA V4 preference is set. It also warns and stops when
 * CMIPropertyTester rejects the command id. Otherwise it instantiates and runs the configured
 * command modelessly. Every path returns null.
 */
package com.caltelix.cmi.r2.application.handlers;

import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.extensions.CMIPropertyTester;
import com.caltelix.cmi.util.LogUtil;

import java.text.MessageFormat;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.common.NotDefinedException;

public class CMIUsePdmStructureToCatiaHandler extends AbstractHandler implements IHandler
{

    /**
     * Per-class registry that provides the V4 and not-allowed message texts and the command class
     * name.
     */
    private final Registry registry;
    private final Logger logger;


    public CMIUsePdmStructureToCatiaHandler()
    {
        super();

        registry = Registry.getRegistry(this.getClass());
        logger = Logger.getLogger(this.getClass());
    }

    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        String commandId = event.getCommand().getId();
        String commandName = null;
        try
        {
            commandName = event.getCommand().getName();
        }
        catch (NotDefinedException e1)
        {
            // The id replaces an undefined name, so both warning texts still name the command.
            commandName = commandId;
        }
        AbstractAIFUIApplication app = AIFUtility.getCurrentApplication();

        // Without an application the handler exits with no message.
        if (app == null)
        {
            return null;
        }

        // Placed before the permission check, so V4 mode always produces the V4 warning for this
        // command.
        if (CmiPreferences.isWorkWithCatiaV4())
        {
            LogUtil.warn(logger, "Command \"" + commandName + "\" is not available for V4 Integration.");
            MessageBox.post(MessageFormat.format(registry.getString("commandNotAVailableForV4.MSG"), commandName),
                    registry.getString("commandNotAVailableForV4.TITLE"), MessageBox.WARNING);
            return null;
        }

        // Reached only when V4 integration is off.
        if (!CMIPropertyTester.commandAllowed(commandId))
        {
            LogUtil.warn(logger, "Command \"" + commandName + "\" is not allowed in this status.");
            MessageBox.post(MessageFormat.format(registry.getString("commandNotAllowed.MSG"), commandName),
                    registry.getString("commandNotAllowed.TITLE"), MessageBox.WARNING);
            return null;
        }

        try
        {
            // look up the command class registered for this action
            if (registry != null)
            {
                // The null default turns a missing key into null, handled just below.
                String programClass = registry.getString("cmiUsePdmStructureToCatiaAction.COMMAND", null);
                if (programClass == null)
                {
                    // Thrown inside the try block and therefore reported by the error dialog, not
                    // to the caller.
                    throw new IllegalArgumentException("No command is defined for cmiUsePdmStructureToCatiaAction.");
                }

                // Instantiated with the current application as its single constructor argument.
                AbstractAIFCommand command = (AbstractAIFCommand) registry.newInstanceFor(programClass,
                        new Object[] { app });

                if (command != null)
                {
                    command.executeModeless();
                }
            }

        }
        catch (Exception exception)
        {
            // Errors from lookup, instantiation or execution are shown in a dialog.
            MessageBox.post(exception, true);
        }

        return null;
    }
}
