package com.caltelix.cmi.handlers;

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

/**
 * Base for the CMI command handlers. A subclass only supplies the registry key whose value is the
 * command class to instantiate and run.
 */
@SuppressWarnings({"unchecked","rawtypes"})
public abstract class CMIAbstractHandler extends AbstractHandler implements IHandler {

	private final Registry registry;
	private final Logger logger;

	/**
	 * Constructor.
	 */
	public CMIAbstractHandler() {
		super();
		// Both lookups use getClass(), so they follow the concrete subclass, not this base class.
		registry = Registry.getRegistry(getClass());
		logger = Logger.getLogger(getClass());
	}
	
	/**
	 * Get the command key for execution.
	 * e.g. for cmiAboutAction the command key is "cmiAboutAction.COMMAND".
	 * @return The command key.
	 */
	protected abstract String getCommandKey();
	
	/**
	 * Check if the command is available for V4 Integration. 
	 * If this method returns <code>false</code> the command is not available for V4 Integration.
	 * Otherwise the command can also be executed in V4 Integration.
	 * Default is <code>true</code>.
	 * @return <code>true</code> if available, <code>false</code> otherwise.
	 */
	protected boolean isAvailableForV4() {
		return true;
	}
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// If the command has no defined name, its id stands in for the name in messages.
		String commandId = event.getCommand().getId();
		String commandName = null;
		try {
			commandName = event.getCommand().getName();
		}
		catch (NotDefinedException e) {
			commandName = commandId;
		}
		return execute(commandId, commandName);
	}

	/**
	 * Execute the command.
	 * @param commandId
	 * @param commandName
	 * @return Result of executed command.
	 */
	public Object execute(String commandId, String commandName) {
		// Nothing runs without an active application, because it is the argument passed to the
		// command's constructor.
		AbstractAIFUIApplication application = AIFUtility.getActiveDesktop().getCurrentApplication();
		if (application == null) return null;
		
		// Checks run in order: allowed in the current status, then V4 availability. Each failed
		// check logs a warning, shows a message and returns null.
		if (!CMIPropertyTester.commandAllowed(commandId)) {
			LogUtil.warn(logger, "Command \"" + commandName + "\" is not allowed in this status.");
			MessageBox.post(MessageFormat.format(registry.getString("commandNotAllowed.MSG"), commandName),
					registry.getString("commandNotAllowed.TITLE"), MessageBox.WARNING);
			return null;
		}
		
		if (!isAvailableForV4() && CmiPreferences.isWorkWithCatiaV4()) {
			LogUtil.warn(logger, "Command \"" + commandName + "\" is not available for V4 Integration.");
			MessageBox.post(MessageFormat.format(registry.getString("commandNotAVailableForV4.MSG"), commandName),
					registry.getString("commandNotAVailableForV4.TITLE"), MessageBox.WARNING);
			return null;
		}
		
		// A missing key throws IllegalArgumentException, which the catch below shows in a message
		// box like any other failure.
		try {
			if (registry != null) {
				String commandKey = getCommandKey();
				String commandClassName = registry.getString(commandKey, null);
				if (commandClassName == null)
					throw new IllegalArgumentException("No command is defined for "+commandId+".");
				// The registered class must accept the application as its only constructor
				// argument. It is run modeless.
				AbstractAIFCommand command = (AbstractAIFCommand) registry.newInstanceFor(commandClassName, new Object[] { application });
				if (command != null)
					command.executeModeless();
			}
		} catch (Exception ex) {
			MessageBox.post(ex, true);
		}
		// Always returns null, so the command's outcome never reaches the caller.
		return null;
	}
	
}
