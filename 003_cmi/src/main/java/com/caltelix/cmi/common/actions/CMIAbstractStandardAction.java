package com.caltelix.cmi.common.actions;

import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.common.actions.AbstractAIFAction;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

/**
 * CMIAbstractStandardAction is the base action part for uniform command
 * implementation. The correspondent command to an action is looked up in the
 * registry.
 */
public abstract class CMIAbstractStandardAction extends AbstractAIFAction {

	private final Registry registry = Registry.getRegistry(this);
	private final Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Create the command action
	 * 
	 * @param aifapplication
	 *            the Application Framework
	 * @param name
	 *            the action name
	 */
	public CMIAbstractStandardAction(AbstractAIFUIApplication aifapplication, String name) {
		super(aifapplication, name);
		LogUtil.debug(logger, "CMIStandardAction for " + name + " initialized");
	}

	/**
	 * getCommandKey returns the registry key to the command that is to be
	 * executed. The name of the key is a combination of the action name plus
	 * '.COMMAND'. The value of the key is retrieved from the registry.
	 * 
	 * @return the command for the action
	 */
	public String getCommandKey() throws IllegalArgumentException {
		// For example, an action named sendToCatia reads the key sendToCatia.COMMAND.
		String commandKey = this.registry.getString(this.actionName + ".COMMAND", null);
		if ( commandKey == null ) {
			throw new IllegalArgumentException(this.registry.getString("noCommandEntryForAction", "No command is defined for") + " " + this.actionName);
		}
		return commandKey;
	}

	/**
	 * Create the correspondent command and execute it.
	 */
	@Override
	public void run() {
		// A missing key throws IllegalArgumentException out of run. Only an empty value reaches
		// the warning below.
		String commandKey = getCommandKey();
		if (commandKey != null && !commandKey.isEmpty()) {
			// The command class gets the application as its only constructor argument.
			AbstractAIFCommand cmd = (AbstractAIFCommand) this.registry.newInstanceFor(commandKey,
					new Object[] { this.application });
			if (cmd != null) {
				cmd.executeModeless();
			} else {
				LogUtil.warn(logger, "Could not create abstract command for: "
						+ commandKey);
			}
		} else {
			LogUtil.warn(logger, "No CommandKey found for action: "
					+ this.actionName);
		}
	}
}
