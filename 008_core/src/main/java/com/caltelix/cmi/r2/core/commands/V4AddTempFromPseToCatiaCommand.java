package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.Activator;

/**
 * <h2>V4AddTempFromPseToCatiaCommand</h2>
 * 
 */
public class V4AddTempFromPseToCatiaCommand extends V4AddTempToCatiaCommand {

	/**
	 * <h2>run</h2>
	 * <h3>Purpose</h3>
	 * Marks the source as PSE and lets the waiting V4 command continue.
	 * 
	 * @param ok_cancel - OK to go on, CANCEL to cancel the V4 command
	 **/
	@Override
	public void run(state ok_cancel) {
		// The source flag and any cancel state are set before v4Continue(), so the resumed command
		// already sees them.
		Activator.setFromPse();
		if (ok_cancel == state.CANCEL) {
			Activator.setV4CommandState(Activator.CommandState.CANCEL);
		}
		Activator.v4Continue();
	}
}
