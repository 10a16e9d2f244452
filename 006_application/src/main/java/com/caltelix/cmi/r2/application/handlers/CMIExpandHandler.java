package com.caltelix.cmi.r2.application.handlers;

import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.application.applications.CMIApplication;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;

/**
 * Runs the command configured under cmiExpandAction.COMMAND, which expands the selected rows of
 * the CMI application's tree by one level. As for the other commands of the view's context menu,
 * there is no command-status check.
 */
public class CMIExpandHandler extends AbstractHandler implements IHandler {

    private final Registry registry;

    public CMIExpandHandler() {
        super();

        registry = Registry.getRegistry(this.getClass());
    }

    /**
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {

        // Requires the CMI application, and does nothing when it is absent.
        CMIApplication app = CMIApplication.getCMIApplication();

        if (app == null) {
            return null;
        }

        try {
            // look up the command class registered for this action
            if (registry != null) {
                String programClass = registry.getString("cmiExpandAction.COMMAND", null);
                if (programClass == null) {
                    // Caught below and shown to the user.
                    throw new IllegalArgumentException("No command is defined for cmiExpandAction.");
                }

                // The configured class receives the CMI application as its only constructor
                // argument, so it works on the selection of the CMI application's tree.
                AbstractAIFCommand command = (AbstractAIFCommand) registry.newInstanceFor(programClass,
                        new Object[] { app });

                if (command != null) {
                    command.executeModeless();
                }
            }

        } catch (Exception exception) {
            MessageBox.post(exception, true);
        }

        return null;
    }
}
