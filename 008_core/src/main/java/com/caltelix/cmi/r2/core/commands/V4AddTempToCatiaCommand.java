package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.Activator;

/**
 * <h2>V4AddTempToCatiaCommand</h2>
 * 
 */
public class V4AddTempToCatiaCommand {

	/**
	 * <h2>run</h2>
	 * <h3>Purpose</h3>
	 * Lets the waiting V4 command continue.
	 * 
	 * @param ok_cancel - OK to go on, CANCEL to cancel the V4 command
	 **/
	public void run(state ok_cancel) {
		// The cancel state is set before v4Continue(), so the resumed command already sees it. OK
		// changes no state.
		if (ok_cancel == state.CANCEL) {
			Activator.setV4CommandState(Activator.CommandState.CANCEL);
		}
		Activator.v4Continue();
	}

	public enum state {
		OK, CANCEL;
	}
}
